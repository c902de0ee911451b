/*
 * Exercises the reply path without any screen. Commands are sent through MsgManager and wait in
 * WaitReplyQueue under their id; a JSON reply fed to Processor.add reaches the waiting command's
 * listener, after which the task is gone from the queue. ConnectRecorder turns the first callback
 * into a comparable string. sendConnect sends over the cloud path and checks that the command is
 * waiting. reply injects JSON the way the signalling callback would. The timeout test drives the
 * wan_net looper's clock directly. The last test switches to the local network and talks to a
 * RobotStandIn robot.
 */
package com.velrerix.cruzr.mobilecontrol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.velrerix.cruzr.mobilecontrol.agora.AgoraManager;
import com.velrerix.cruzr.mobilecontrol.communication.MsgManager;
import com.velrerix.cruzr.mobilecontrol.communication.Processor;
import com.velrerix.cruzr.mobilecontrol.communication.WaitReplyQueue;
import com.velrerix.cruzr.mobilecontrol.communication.business.ConnectBussiHandler;
import com.velrerix.cruzr.mobilecontrol.communication.command.ConnectCommand;
import com.velrerix.cruzr.mobilecontrol.communication.command.RobotStatusCommand;
import com.velrerix.cruzr.mobilecontrol.communication.command.UnBoundCommand;
import com.velrerix.cruzr.mobilecontrol.communication.localnet.LocalNetManager;
import com.velrerix.cruzr.mobilecontrol.communication.sessionListener.IConnectListener;
import com.velrerix.cruzr.mobilecontrol.communication.sessionListener.RobotParamInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
import java.util.Arrays;
import java.util.concurrent.atomic.AtomicReference;

import standin.robot.RobotStandIn;

/**
 * Replies go through Processor to their Task and on to the listener of the waiting command.
 * WaitReplyQueue is instrumented so that its System.currentTimeMillis() reads the same clock as
 * its Handler, as on a phone; the timeout then fires when Robolectric's clock is advanced.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.velrerix.cruzr.mobilecontrol.communication.WaitReplyQueue")
public class ProtocolTest {

    /** Records the first callback; a connect result as "result/account/name/lockedBy/version". */
    private static class ConnectRecorder implements IConnectListener {
        /**
         * compareAndSet(null, …) in every callback keeps only the first one, so a later timeout or
         * cancel cannot overwrite a result the test is about to check.
         */
        final AtomicReference<String> got = new AtomicReference<>();

        public void onResult(RobotParamInfo info) {
            // Absent fields print as "null"; a locked reply, for example, gives
            // "fail_locked/null/null/android_other/null".
            got.compareAndSet(null, info.result + "/" + info.robotAccount + "/" + info.robotName
                    + "/" + info.lockedBy + "/" + info.systemVersion);
        }
        public void onResult(String result) { }
        public void onTimeout() { got.compareAndSet(null, "timeout"); }
        public void onSendError(int status) { got.compareAndSet(null, "senderror"); }
        public void onInvalidDataFormat() { got.compareAndSet(null, "invalid"); }
        public void onCancel() { got.compareAndSet(null, "cancel"); }
    }

    /** Sends a connect over the cloud path, as MainActivity does; the command waits for a reply. */
    private static ConnectCommand sendConnect(ConnectRecorder recorder) {
        MsgManager.getInstance().change2WanNet();
        ConnectCommand c = new ConnectCommand(recorder);
        MsgManager.getInstance().sendInstantMsg(c, LanRig.ROBOT, true);
        // Checking the queue before any reply ensures a later missing task really means it was
        // removed, not that it was never registered.
        assertNotNull(WaitReplyQueue.getInstance().getTask(c.getId()));
        return c;
    }

    /** A reply as the signalling callback hands it to the Processor. */
    private static void reply(String json) {
        Processor.getInstance().add(json, AgoraManager.getInstance());
    }

    @Before
    public void setUp() {
        LanRig.freshProcess();
    }

    @Test
    public void connectReplyReachesTheWaitingCommandsListener() throws Exception {
        LanRig.storeRobot(6);

        ConnectRecorder ok = new ConnectRecorder();
        ConnectCommand c = sendConnect(ok);
        // The reply carries the command's own id, which ties it to the waiting task; name,
        // system_version and the absence of locked_by give "Front desk", "V2.0" and null.
        reply("{\"title\":\"response_connect_robot\",\"content\":{\"timestamp\":1,\"id\":\"" + c.getId()
                + "\",\"account\":\"" + LanRig.ROBOT + "\",\"result\":\"success\",\"name\":\"Front desk\","
                + "\"cur_speaker\":\"anna\",\"cur_volume\":\"60\",\"speaker_list\":[{\"value\":\"anna\"}],"
                + "\"hand_motion\":\"true\",\"chassic_motion\":\"true\",\"battery\":\"true\","
                + "\"system_version\":\"V2.0\",\"language\":\"en\",\"country\":\"US\"}}");
        LanRig.await("connect reply", 5000, () -> ok.got.get() != null);
        assertEquals("success/" + LanRig.ROBOT + "/Front desk/null/V2.0", ok.got.get());
        // Once the reply has been delivered, the task is removed from the queue.
        assertNull(WaitReplyQueue.getInstance().getTask(c.getId()));

        ConnectRecorder locked = new ConnectRecorder();
        c = sendConnect(locked);
        // A fail_locked reply carries only result and locked_by, so every other field of the
        // recorded string is null.
        reply("{\"title\":\"response_connect_robot\",\"content\":{\"timestamp\":1,\"id\":\"" + c.getId()
                + "\",\"account\":\"" + LanRig.ROBOT + "\",\"result\":\"fail_locked\",\"locked_by\":\"android_other\"}}");
        LanRig.await("locked reply", 5000, () -> locked.got.get() != null);
        assertEquals("fail_locked/null/null/android_other/null", locked.got.get());
    }

    @Test
    public void waitReplyQueueTimeoutReachesTheListener() throws Exception {
        LanRig.storeRobot(6);
        ConnectRecorder recorder = new ConnectRecorder();
        ConnectCommand c = sendConnect(recorder);

        // The queue's timeout runs on the looper whose thread is named wan_net; if several match,
        // the last one found is used.
        Looper wanNet = null;
        for (Looper looper : ShadowLooper.getAllLoopers()) {
            if ("wan_net".equals(looper.getThread().getName())) {
                wanNet = looper;
            }
        }
        assertNotNull(wanNet);
        // Advancing 29 s and then 1 s pins the timeout at exactly 30 s: nothing before it, a
        // timeout right at it.
        shadowOf(wanNet).idleFor(Duration.ofSeconds(29));
        assertNull(recorder.got.get());
        shadowOf(wanNet).idleFor(Duration.ofSeconds(1));
        assertEquals("timeout", recorder.got.get());
        // A timeout removes the task just as a reply does.
        assertNull(WaitReplyQueue.getInstance().getTask(c.getId()));

        // a timeout that runs late (the phone asleep past the deadline) still reaches the listener
        ConnectRecorder late = new ConnectRecorder();
        c = sendConnect(late);
        // The clock jumps 31 s past the send with no looper run in between; idle() then runs what
        // is overdue, and the listener still gets its timeout.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(31));
        shadowOf(wanNet).idle();
        assertEquals("timeout", late.got.get());
        assertNull(WaitReplyQueue.getInstance().getTask(c.getId()));
    }

    @Test
    public void unbindReplyAndChannelStatusLeaveNothingWaiting() throws Exception {
        LanRig.storeRobot(6);
        MsgManager.getInstance().change2WanNet();
        // The recorder serves only as a listener here; the test checks only that the task leaves
        // the queue.
        final UnBoundCommand unbind = new UnBoundCommand(new ConnectRecorder(), LanRig.PWD);
        MsgManager.getInstance().sendInstantMsg(unbind, LanRig.ROBOT, true);
        reply("{\"title\":\"response_unbound_robot\",\"content\":{\"timestamp\":1,\"id\":\"" + unbind.getId()
                + "\",\"account\":\"" + LanRig.ROBOT + "\",\"result\":\"success\"}}");
        // Awaited rather than asserted at once, because the reply is handled after reply()
        // returns.
        LanRig.await("unbind no longer waiting", 5000, () -> WaitReplyQueue.getInstance().getTask(unbind.getId()) == null);

        // the status poll asks every stored robot without waiting for its reply
        RobotStatusCommand status = new RobotStatusCommand();
        MsgManager.getInstance().sendChannelMsg(status, false);
        // Sent with false, the command is never queued, so nothing is found under its id even
        // before any reply could come.
        assertNull(WaitReplyQueue.getInstance().getTask(status.getId()));
    }

    @Test
    public void musicAndVideoListRepliesFillTheApplicationsLists() throws Exception {
        // Both switches put traffic on the local network before the robot is stored and started.
        LanRig.lanMode();
        MsgManager.getInstance().change2LocalNet();
        LanRig.storeRobot(6);
        RobotStandIn robot = LanRig.startRobot(false);
        try {
            // A status request on the channel lets LocalNetManager learn the robot's address; the
            // connect below needs that address and waits until it is known.
            LocalNetManager.getInstance().sendChannelMsg("{\"title\":\"request_robot_status\",\"content\":{\"account\":\"x\",\"id\":\"1\",\"timestamp\":1}}");
            LanRig.await("discovery", 5000, () -> LocalNetManager.getInstance().getIp(LanRig.ROBOT) != null);
            // The connect as the screens send it: on success ConnectBussiHandler stores the robot
            // as connected and starts MainApplication's media sync.
            assertFalse(MainApplication.musicNames.contains("rain_song.mp3"));
            MsgManager.getInstance().sendInstantMsg(new ConnectCommand(
                    new ConnectBussiHandler(RuntimeEnvironment.getApplication())), LanRig.ROBOT, true);
            LanRig.await("media lists", 5000, () -> MainApplication.musicNames.size() == 3
                    && MainApplication.videoNames.size() == 2);
            assertEquals(Arrays.asList("AnniesWonderland.mp3", "morning_walk.mp3", "rain_song.mp3"),
                    MainApplication.musicNames);
            assertEquals(Arrays.asList("welcome.mp4", "product_tour.mp4"), MainApplication.videoNames);
        } finally {
            robot.stop();
        }
    }
}
