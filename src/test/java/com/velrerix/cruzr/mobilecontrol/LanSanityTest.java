package com.velrerix.cruzr.mobilecontrol;

import static org.junit.Assert.assertEquals;

import com.velrerix.cruzr.mobilecontrol.communication.MsgManager;
import com.velrerix.cruzr.mobilecontrol.communication.StatusManager;
import com.velrerix.cruzr.mobilecontrol.communication.command.ConnectCommand;
import com.velrerix.cruzr.mobilecontrol.communication.command.RobotStatusCommand;
import com.velrerix.cruzr.mobilecontrol.communication.sessionListener.IConnectListener;
import com.velrerix.cruzr.mobilecontrol.communication.sessionListener.RobotParamInfo;
import com.velrerix.cruzr.mobilecontrol.communication.localnet.LocalNetManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.atomic.AtomicReference;

import standin.robot.RobotStandIn;

@RunWith(RobolectricTestRunner.class)
public class LanSanityTest {

    @Test
    public void connectsThroughDiscoveryAndTcp() throws Exception {
        LanRig.lanMode();
        LanRig.storeRobot(6);
        RobotStandIn robot = LanRig.startRobot(false);
        try {
            LocalNetManager.getInstance().sendChannelMsg("{\"title\":\"request_robot_status\",\"content\":{\"account\":\"x\",\"id\":\"1\",\"timestamp\":1}}");
            LanRig.await("discovery", 5000, () -> LocalNetManager.getInstance().getIp(LanRig.ROBOT) != null);
            final AtomicReference<String> got = new AtomicReference<>();
            MsgManager.getInstance().sendInstantMsg(new ConnectCommand(new IConnectListener() {
                public void onResult(RobotParamInfo info) { got.set("info:" + info.result); }
                public void onResult(String result) { }
                public void onTimeout() { got.set("timeout"); }
                public void onSendError(int status) { got.set("senderror"); }
                public void onInvalidDataFormat() { got.set("invalid"); }
                public void onCancel() { }
            }), LanRig.ROBOT, true);
            LanRig.await("connect reply", 5000, () -> got.get() != null);
            assertEquals("info:success", got.get());
        } finally {
            robot.stop();
        }
    }
}
