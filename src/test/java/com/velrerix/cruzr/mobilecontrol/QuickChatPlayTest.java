/*
 * Drives the remote-control screen's quick-chat page from the app's start and checks the
 * request_play_behavior contents the robot logs. Each test first calls openQuickChat, which sets
 * the screen field. page then searches that screen's fragment tree, child managers included, for
 * the view of a given fragment type. awaitResult polls the latest dialog's status text. One test
 * builds a chat by hand from a face, an action and text; the other taps a saved quick chat and
 * then taps it again after the robot's arm motion is switched off.
 */
package com.velrerix.cruzr.mobilecontrol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.velrerix.cruzr.mobilecontrol.bean.EmotionInfo;
import com.velrerix.cruzr.mobilecontrol.bean.FaceBean;
import com.velrerix.cruzr.mobilecontrol.dao.FaceBeanDao;
import com.velrerix.cruzr.mobilecontrol.dao.IOFactory;
import com.velrerix.cruzr.mobilecontrol.dao.QuickChatDao;
import com.velrerix.cruzr.mobilecontrol.remotecontrol.QCActionFragment;
import com.velrerix.cruzr.mobilecontrol.remotecontrol.QCChild1Fragment;
import com.velrerix.cruzr.mobilecontrol.remotecontrol.QCFaceFragment;
import com.velrerix.cruzr.mobilecontrol.remotecontrol.QCFragment;
import com.velrerix.cruzr.mobilecontrol.remotecontrol.RemoteControlActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import standin.robot.RobotStandIn;

/** Job 4: quick chat, typed or picked, and saved ones, played on the robot. */
@RunWith(RobolectricTestRunner.class)
public class QuickChatPlayTest {

    @Rule
    public final LanRig.StandIns standIns = new LanRig.StandIns();

    private RobotStandIn robot;
    /**
     * Set by openQuickChat, and page(Class) reads its fragment manager, so every lookup must come
     * after openQuickChat.
     */
    private RemoteControlActivity screen;

    @Before
    public void startRobot() throws Exception {
        robot = standIns.robot();
    }

    /** From the app's start: the remote-control screen, switched to its quick-chat page. */
    private void openQuickChat() throws Exception {
        // The cast fails at once if this home item leads to any screen other than
        // RemoteControlActivity.
        screen = (RemoteControlActivity) LanRig.openFromHome("android_h5", R.mipmap.icon_home_remotecontrol);
        ((TabLayout) screen.findViewById(R.id.remote_tablayout)).getTabAt(1).select();
        // Runs the main-thread work queued by the tab switch, so the quick-chat fragments are
        // attached and have views before page looks them up.
        ShadowLooper.idleMainLooper();
    }

    private View page(Class<? extends Fragment> type) {
        View page = page(screen.getSupportFragmentManager(), type);
        // A missing fragment fails with its type named, instead of a NullPointerException later at
        // findViewById.
        if (page == null) {
            throw new AssertionError("no " + type.getSimpleName());
        }
        return page;
    }

    /** The page of this type among the manager's fragments and, nested, their children. */
    private static View page(FragmentManager manager, Class<? extends Fragment> type) {
        for (Fragment f : manager.getFragments()) {
            // The search is depth-first. A fragment of the type gives its view, and if that view
            // is still null the search goes on. Any other fragment has its child manager searched,
            // and the first match in the manager's order wins.
            View page = type.isInstance(f) ? f.getView() : page(f.getChildFragmentManager(), type);
            if (page != null) {
                return page;
            }
        }
        return null;
    }

    /** Waits for the result dialog with the given text. */
    private void awaitResult(final String text) throws Exception {
        LanRig.await("result " + text, 5000, () -> {
            // A missing dialog, a hidden one or one without status_txt all count as not yet shown,
            // so the condition never throws while the request is in flight.
            Dialog d = ShadowDialog.getLatestDialog();
            TextView status = d == null ? null : (TextView) d.findViewById(R.id.status_txt);
            return d != null && d.isShowing() && status != null && text.equals(status.getText().toString());
        });
    }

    @Test
    public void typedTextWithAFaceAndTheRandomActionIsPlayed() throws Exception {
        openQuickChat();
        View qc = page(QCFragment.class);
        View send = qc.findViewById(R.id.send_content_button);
        // Nothing is chosen yet, so send starts disabled.
        assertFalse(send.isEnabled());

        // Idling after the click lets the face list lay out its rows, so getChildAt returns them.
        qc.findViewById(R.id.qc_weixiao).performClick();
        ShadowLooper.idleMainLooper();
        RecyclerView faces = (RecyclerView) page(QCFaceFragment.class).findViewById(R.id.recyclerView);
        // Row 1 is picked, and the face id check below compares it with entry 1 of
        // FaceBeanDao.queryAll, so row order is taken to follow that list.
        faces.getChildAt(1).findViewById(R.id.iv_dialog_face).performClick();
        ShadowLooper.idleMainLooper();
        // Choosing a face enables send before any text is typed.
        assertTrue(send.isEnabled());
        GridView actions = (GridView) page(QCActionFragment.class).findViewById(R.id.gv);
        // The last grid position is the random action; the same index is passed as both position
        // and id.
        int random = actions.getAdapter().getCount() - 1;
        actions.performItemClick(actions.getChildAt(random), random, random);
        ((EditText) qc.findViewById(R.id.edit_robot_info)).setText("Hello, I am here");
        send.performClick();

        // The expected text is read from the app's resources, so the check follows the current
        // locale.
        awaitResult(screen.getString(R.string.success));
        List<JSONObject> sent = LanRig.requests(robot, "request_play_behavior");
        // The single click sends exactly one play request.
        assertEquals(1, sent.size());
        JSONObject c = sent.get(0);
        assertEquals("Hello, I am here", c.getString("txt"));
        FaceBean face = (FaceBean) IOFactory.getIOHandler(FaceBeanDao.class).queryAll().get(1);
        assertEquals(face.getFaceId(), c.getString("face"));
        // "random" stands for one of the other actions, never for itself
        List<String> ids = Arrays.asList(screen.getResources().getStringArray(R.array.action_command_id));
        JSONArray played = c.getJSONArray("action_list");
        assertEquals(1, played.length());
        // The last id of action_command_id belongs to the random item, so the played id must be
        // one of the others. The id is also passed as the failure message. For example, with 5 ids
        // only the first 4 qualify.
        assertTrue(played.getString(0), ids.subList(0, ids.size() - 1).contains(played.getString(0)));
        // the text is cleared; the face and action stay chosen
        assertEquals("", ((EditText) qc.findViewById(R.id.edit_robot_info)).getText().toString());
        assertTrue(send.isEnabled());
    }

    @Test
    public void tappingASavedQuickChatPlaysIt() throws Exception {
        openQuickChat();
        // The first stored quick chat is the expected content of the list's first row.
        EmotionInfo saved = (EmotionInfo) IOFactory.getIOHandler(QuickChatDao.class).queryAll().get(0);
        RecyclerView list = (RecyclerView) page(QCChild1Fragment.class).findViewById(R.id.recyclerView);
        list.getChildAt(0).performClick();
        awaitResult(screen.getString(R.string.success));
        // get(0) is the first tap's request; the second tap adds one more.
        JSONObject c = LanRig.requests(robot, "request_play_behavior").get(0);
        assertEquals(saved.getTtsTxt(), c.getString("txt"));
        assertEquals(saved.getFaceId(), c.getString("face"));
        JSONArray played = c.getJSONArray("action_list");
        // The two lists are compared by their string forms, so both the order and the count of
        // action ids must match.
        assertEquals(Arrays.asList(saved.getActionId()).toString(), toList(played).toString());

        // arm motion switched off on the robot: the same quick chat now fails
        robot.setHandMotion(false);
        // Advances the main looper by 2.5 s so that delayed work posted after the first play runs
        // before the second tap.
        ShadowLooper.idleMainLooper(2500, TimeUnit.MILLISECONDS);
        list.getChildAt(0).performClick();
        awaitResult("forbidden");
        // The refused play still reaches the robot: two requests are logged, so the refusal comes
        // from the robot's answer and the app does not hold the request back.
        assertEquals(2, LanRig.requests(robot, "request_play_behavior").size());
    }

    /**
     * Copies the array's entries into a list so they can be compared through List.toString; for
     * example ["a","b"] becomes [a, b].
     */
    private static List<String> toList(JSONArray a) throws Exception {
        String[] out = new String[a.length()];
        for (int i = 0; i < a.length(); i++) {
            out[i] = a.getString(i);
        }
        return Arrays.asList(out);
    }
}
