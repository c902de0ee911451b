/*
 * Checks the app's stored data without opening any screen. It covers how RobotBeanDao.update turns
 * a robot's reported result into the stored status. It also covers how the seed data written at
 * application start links each system emotion to an action row and a face row. Rows are read back
 * through the DAOs and compared with the app's string arrays.
 */
package com.velrerix.cruzr.mobilecontrol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.content.res.Resources;

import com.velrerix.cruzr.mobilecontrol.bean.ActionBean;
import com.velrerix.cruzr.mobilecontrol.bean.EmotionInfo;
import com.velrerix.cruzr.mobilecontrol.bean.FaceBean;
import com.velrerix.cruzr.mobilecontrol.communication.sessionListener.RobotParamInfo;
import com.velrerix.cruzr.mobilecontrol.dao.ActionBeanDao;
import com.velrerix.cruzr.mobilecontrol.dao.FaceBeanDao;
import com.velrerix.cruzr.mobilecontrol.dao.IOFactory;
import com.velrerix.cruzr.mobilecontrol.dao.QuickChatDao;
import com.velrerix.cruzr.mobilecontrol.dao.RobotBeanDao;
import com.velrerix.cruzr.mobilecontrol.utils.SpUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class DataTest {

    @Test
    public void statusUpdateMapsResultsToStoredStatus() {
        // The phone's account, as the cloud login stores it; commands carry it and robots report
        // it as locked_by.
        String phone = "android_h2";
        // The status depends on whether locked_by equals this stored account.
        SpUtils.getSpUtils(RuntimeEnvironment.getApplication()).setValueToSP("account", phone);
        // A row for the robot is stored first, with status 6, for update to act on.
        LanRig.storeRobot(6);

        // Per the table, "locked" gives 1 when locked by this phone and 3 when locked by another;
        // "unlocked" gives 2; "offline" and both fail_ results give 6. Code "11" turns "locked" by
        // this phone into 4, and "19" turns "unlocked" into 5. The cases run in order on the same
        // row, so each one starts from the status the previous case left.
        String[][] cases = {
                // result, locked_by, status code, expected status
                {"locked", phone, null, "1"},
                {"locked", "android_other", null, "3"},
                {"unlocked", null, null, "2"},
                {"offline", null, null, "6"},
                {"locked", phone, "11", "4"},
                {"fail_timeout", null, null, "6"},
                {"unlocked", null, "19", "5"},
                {"fail_send_error", null, null, "6"},
        };
        for (String[] c : cases) {
            RobotParamInfo info = new RobotParamInfo();
            info.robotAccount = LanRig.ROBOT;
            info.result = c[0];
            info.lockedBy = c[1];
            info.statusCode = c[2];
            RobotBeanDao.getInstance().update(info);
            // The failure message names the case by its result, locked_by and code.
            assertEquals(c[0] + " " + c[1] + " " + c[2], Integer.parseInt(c[3]),
                    RobotBeanDao.getInstance().findBy(LanRig.ROBOT).status);
        }

        RobotParamInfo unbound = new RobotParamInfo();
        unbound.robotAccount = LanRig.ROBOT;
        // "fail_not_bound" removes the robot's row altogether, so findBy returns null.
        unbound.result = "fail_not_bound";
        RobotBeanDao.getInstance().update(unbound);
        assertNull(RobotBeanDao.getInstance().findBy(LanRig.ROBOT));
    }

    @Test
    public void seedsFillTheTablesWithMatchedActionAndFaceIds() throws Exception {
        Resources res = RuntimeEnvironment.getApplication().getResources();
        // The number of system emotion titles is the number of emotion rows the seeding must
        // produce.
        final int emotions = res.getStringArray(R.array.emotion_system_title_cn).length;
        // MainApplication.onCreate seeds actions, faces and emotions, in that order, on the io
        // scheduler.
        LanRig.await("seeding", 10000, () -> {
            List<EmotionInfo> rows = IOFactory.getIOHandler(QuickChatDao.class).queryAll();
            return rows != null && rows.size() == emotions;
        });

        String[] actionIds = res.getStringArray(R.array.action_command_id);
        List<ActionBean> actions = IOFactory.getIOHandler(ActionBeanDao.class).queryAll();
        assertEquals(actionIds.length, actions.size());
        Map<String, ActionBean> actionById = new HashMap<>();
        for (ActionBean a : actions) {
            actionById.put(a.getActionId(), a);
        }
        // The map and list having equal sizes shows that no two action rows share an id.
        assertEquals(actionIds.length, actionById.size());

        String[] faceIds = res.getStringArray(R.array.face_love_command_ids);
        String[] kjFaceIds = res.getStringArray(R.array.face_kj_command_ids);
        Map<String, FaceBean> faceById = new HashMap<>();
        for (FaceBean f : IOFactory.getIOHandler(FaceBeanDao.class).queryAll()) {
            // Face rows without an id are skipped; the count of distinct face ids must equal the
            // lengths of both face id arrays together.
            if (f.getFaceId() != null) {
                faceById.put(f.getFaceId(), f);
            }
        }
        assertEquals(faceIds.length + kjFaceIds.length, faceById.size());

        // Every system emotion names one stored action and one stored face, in all three
        // languages: the ids found by name point at rows whose cn/en/tw names are the emotion's.
        for (EmotionInfo e : IOFactory.getIOHandler(QuickChatDao.class).queryAll()) {
            assertNotNull(e.getTitleEN() + " action id", e.getActionId());
            // Only an emotion's first action id, and the first action name in each language, is
            // checked.
            ActionBean action = actionById.get(e.getActionId()[0]);
            assertNotNull(e.getTitleEN() + " action", action);
            assertEquals(e.getActionCN()[0], action.getActionNameCN());
            assertEquals(e.getActionEN()[0], action.getActionNameEN());
            assertEquals(e.getActionTW()[0], action.getActionNameTW());

            // Each emotion's face id must match a stored face whose three names equal the
            // emotion's face names.
            FaceBean face = faceById.get(e.getFaceId());
            assertNotNull(e.getTitleEN() + " face", face);
            assertEquals(e.getFaceNameCN(), face.getFaceNameCN());
            assertEquals(e.getFaceNameEN(), face.getFaceNameEN());
            assertEquals(e.getFaceNameTW(), face.getFaceNameTW());
        }
    }
}
