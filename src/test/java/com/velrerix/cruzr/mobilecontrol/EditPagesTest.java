/*
 * Tests the edit screen's talk and emotion pages, with the emotion message and emotion edit
 * screens, by driving their views. They check both what the screens show and what QuickChatDao
 * stores through IOFactory. openEdit builds SettingEditActivity through setup, and texts collects
 * every TextView text in a view tree. talkTitles reads the title cell of each laid-out talk row,
 * and confirmEdit fills the add or edit dialog and confirms it. The emotion test opens, renames
 * and deletes the second stored emotion. The talk test adds, edits and deletes phrases, then
 * reopens the screen to check what was saved.
 */
package com.velrerix.cruzr.mobilecontrol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.velrerix.cruzr.mobilecontrol.activity.EmotionEditActivity;
import com.velrerix.cruzr.mobilecontrol.activity.EmotionMsgActivity;
import com.velrerix.cruzr.mobilecontrol.activity.SettingEditActivity;
import com.velrerix.cruzr.mobilecontrol.bean.EmotionInfo;
import com.velrerix.cruzr.mobilecontrol.dao.IOFactory;
import com.velrerix.cruzr.mobilecontrol.dao.QuickChatDao;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

/**
 * The edit screen (SettingEditActivity, reached by its manifest entry with the Intent that
 * MenuSettingFragment.startEditAct builds) with its talk and emotion pages, and EmotionMsgActivity.
 * The methods run in name order; each starts the app anew with the statics and stores kept, so the
 * talk test also sees what an earlier start of the app saved.
 */
@RunWith(RobolectricTestRunner.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class EditPagesTest {

    /**
     * Never returns null: a null from the store becomes an empty list, so callers can use isEmpty
     * and size directly.
     */
    private static List<EmotionInfo> stored() {
        List<EmotionInfo> list = IOFactory.getIOHandler(QuickChatDao.class).queryAll();
        return list == null ? new ArrayList<EmotionInfo>() : list;
    }

    private static ActivityController<SettingEditActivity> openEdit() {
        return Robolectric.buildActivity(SettingEditActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SettingEditActivity.class)).setup();
    }

    /**
     * Depth-first: the view's own text is added before its children's, in child order, into the
     * caller's list.
     */
    private static List<String> texts(View view, List<String> out) {
        if (view instanceof TextView) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), out);
            }
        }
        return out;
    }

    /** The talk list's item titles, as its rows show them ("title:"). */
    private static List<String> talkTitles(Activity screen) {
        // Idles the looper first so pending list updates are applied. Only rows present as child
        // views are read, so long lists yield just their laid-out rows.
        ShadowLooper.idleMainLooper();
        ListView talk = (ListView) screen.findViewById(R.id.slv_edit_talk);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < talk.getChildCount(); i++) {
            titles.add(((TextView) talk.getChildAt(i).findViewById(R.id.tv_item_title)).getText().toString());
        }
        return titles;
    }

    private static void confirmEdit(Dialog dialog, String title, String content) {
        ((EditText) dialog.findViewById(R.id.et_dialog_edit_tag2)).setText(title);
        ((EditText) dialog.findViewById(R.id.et_dialog_edit_content2)).setText(content);
        dialog.findViewById(R.id.tv_dialog_edit_confirm).performClick();
        // Idling after confirming lets the dialog and the list reflect the change before the
        // caller checks them.
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void emotionMessagesListOpenEditDelete() throws Exception {
        // Emotions are seeded in the background; the test needs at least three (indices 0 to 2),
        // so it waits until the store is not empty.
        LanRig.await("quick chat seeded", 10000, () -> !stored().isEmpty());
        ActivityController<SettingEditActivity> controller = openEdit();
        SettingEditActivity screen = controller.get();
        ((RadioButton) screen.findViewById(R.id.rb_top_emotion)).setChecked(true);
        ShadowLooper.idleMainLooper();
        assertEquals("Add an emotion", ((TextView) screen.findViewById(R.id.tv_bottom_edit)).getText().toString());
        GridView grid = (GridView) screen.findViewById(R.id.gv_emtion_define);
        List<EmotionInfo> before = stored();
        // The grid shows one cell per stored emotion.
        assertEquals(before.size(), grid.getAdapter().getCount());
        assertTrue(texts(grid, new ArrayList<String>()).contains(before.get(1).getTitle()));

        // Open the second one.
        EmotionInfo chosen = before.get(1);
        // The started intent carries the emotion's id under msg_position, not its grid position.
        grid.performItemClick(grid.getChildAt(1), 1, 0);
        Intent started = shadowOf(screen).getNextStartedActivity();
        assertEquals(chosen.getId(), started.getIntExtra("msg_position", -1));
        Activity msg = AppStart.open(started);
        assertTrue(msg instanceof EmotionMsgActivity);
        List<String> shown = AppStart.texts(msg);
        assertTrue(shown.toString(), shown.contains(chosen.getTitle()));
        assertTrue(shown.contains(chosen.getDelayTime() + "s"));
        assertTrue(shown.contains(chosen.getTtsTxt()));

        // Edit it: the message screen shows the saved values.
        msg.findViewById(R.id.tv_activity_emotion_edit).performClick();
        // The edit screen is started for a result with request code 3, and that result is
        // delivered back by hand below.
        IntentForResult toEdit = shadowOf(msg).getNextStartedActivityForResult();
        assertEquals(3, toEdit.requestCode);
        Activity edit = AppStart.open(toEdit.intent);
        assertTrue(edit instanceof EmotionEditActivity);
        ((EditText) edit.findViewById(R.id.et_activity_emotion_name)).setText("Renamed");
        ((EditText) edit.findViewById(R.id.et_activity_emotion_content)).setText("New words");
        edit.findViewById(R.id.tv_emotion_top_save).performClick();
        assertTrue(edit.isFinishing());
        shadowOf(msg).receiveResult(toEdit.intent, shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());
        assertEquals("Renamed", ((TextView) msg.findViewById(R.id.tv_activity_emotion_name)).getText().toString());
        assertEquals("New words", ((TextView) msg.findViewById(R.id.tv_activity_emotion_content)).getText().toString());
        // The rename is stored at the same index 1, so saving updates the entry in place.
        assertEquals("Renamed", stored().get(1).getTitle());

        // Delete it: back on the edit screen the grid reloads without it.
        msg.findViewById(R.id.iv_emotion_top_delete).performClick();
        Dialog sure = ShadowDialog.getLatestDialog();
        assertEquals("Renamed", ((TextView) sure.findViewById(R.id.tv_dialog_delete_content)).getText().toString());
        sure.findViewById(R.id.tv_dialog_delete_sure).performClick();
        assertTrue(msg.isFinishing());
        // Pausing and resuming the edit screen makes it reload from the store. Its count drops by
        // one, and the neighbours at indices 0 and 2 remain.
        controller.pause().resume();
        ShadowLooper.idleMainLooper();
        assertEquals(before.size() - 1, stored().size());
        assertEquals(before.size() - 1, grid.getAdapter().getCount());
        List<String> gridTexts = texts(grid, new ArrayList<String>());
        assertFalse(gridTexts.contains("Renamed"));
        assertTrue(gridTexts.contains(before.get(0).getTitle()));
        assertTrue(gridTexts.contains(before.get(2).getTitle()));
    }

    @Test
    public void talkPhrasesListAddEditDelete() throws Exception {
        SettingEditActivity screen = openEdit().get();
        // The defaults, stored by the edit screen the earlier test opened.
        List<String> titles = talkTitles(screen);
        assertEquals("Greeting:", titles.get(0));
        assertEquals("Introduction:", titles.get(1));
        assertTrue(AppStart.texts(screen).contains("Hello, welcome!"));

        // Add: a title is needed first.
        screen.findViewById(R.id.tv_bottom_edit).performClick();
        Dialog add = ShadowDialog.getLatestDialog();
        // A title of a single space counts as missing: the error text shows and the dialog stays
        // open.
        confirmEdit(add, " ", "Some words");
        TextView error = (TextView) add.findViewById(R.id.tv_dialog_edit_error);
        assertEquals(View.VISIBLE, error.getVisibility());
        assertEquals("Enter a title", error.getText().toString());
        // With valid values the dialog closes, and the new phrase is appended after the existing
        // ones at index titles.size().
        confirmEdit(add, "Directions", "The lift is on the left.");
        assertFalse(add.isShowing());
        assertEquals("Directions:", talkTitles(screen).get(titles.size()));

        // Edit the first one, through its detail dialog.
        ListView talk = (ListView) screen.findViewById(R.id.slv_edit_talk);
        // A row click opens a detail dialog. Its edit button opens the edit dialog filled with the
        // title without its colon.
        talk.performItemClick(talk.getChildAt(0), 0, 0);
        Dialog detail = ShadowDialog.getLatestDialog();
        assertEquals("Hello, welcome!", ((TextView) detail.findViewById(R.id.tv_dialog_msg_content2)).getText().toString());
        detail.findViewById(R.id.tv_dialog_msg_edit).performClick();
        Dialog edit = ShadowDialog.getLatestDialog();
        assertEquals("Greeting", ((EditText) edit.findViewById(R.id.et_dialog_edit_tag2)).getText().toString());
        confirmEdit(edit, "Welcome", "Hi, nice to see you!");
        assertEquals("Welcome:", talkTitles(screen).get(0));

        // Delete the second one from its row menu.
        talk.getChildAt(1).findViewById(R.id.tv_menu_delete).performClick();
        // Idling lets the deletion reach the list and the store before the screen is finished.
        ShadowLooper.idleMainLooper();
        screen.finish();

        // Reopened, the screen shows what was saved.
        screen = openEdit().get();
        List<String> saved = talkTitles(screen);
        assertEquals("Welcome:", saved.get(0));
        assertFalse(saved.contains("Introduction:"));
        assertEquals("Directions:", saved.get(saved.size() - 1));
        assertEquals(titles.size(), saved.size());
        assertTrue(AppStart.texts(screen).contains("Hi, nice to see you!"));
    }
}
