/*
 * Covers the quick-chat list and its add and edit round trips through EmotionEditActivity and
 * ChoiceActionActivity. Each test checks both the shown rows and what QuickChatDao stores. A
 * screen started for a result is opened by hand from the caller's recorded Intent (openStarted);
 * returnResult hands its result back to the caller. Tests start from the entries the app start
 * seeds, and the pin and delete tests need at least three of them. row scrolls before reading a
 * row, because the RecyclerView lays out only visible positions.
 */
package com.velrerix.cruzr.mobilecontrol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.velrerix.cruzr.mobilecontrol.activity.ChoiceActionActivity;
import com.velrerix.cruzr.mobilecontrol.activity.EmotionEditActivity;
import com.velrerix.cruzr.mobilecontrol.activity.QuickChatActivity;
import com.velrerix.cruzr.mobilecontrol.bean.EmotionInfo;
import com.velrerix.cruzr.mobilecontrol.dao.DatabaseHelper;
import com.velrerix.cruzr.mobilecontrol.dao.IOFactory;
import com.velrerix.cruzr.mobilecontrol.dao.QuickChatDao;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/**
 * Quick-chat entries on QuickChatActivity, opened with the Intent the drawer's edit item builds
 * (MenuSettingFragment.startQuickChat), with EmotionEditActivity and ChoiceActionActivity.
 */
@RunWith(RobolectricTestRunner.class)
public class QuickChatEntriesTest {

    /**
     * A null result from queryAll is treated as no rows, so callers can always use size and
     * isEmpty.
     */
    private static List<EmotionInfo> stored() {
        List<EmotionInfo> list = IOFactory.getIOHandler(QuickChatDao.class).queryAll();
        return list == null ? new ArrayList<EmotionInfo>() : list;
    }

    /**
     * Titles come back in stored order; the pin and delete tests compare this order with the rows
     * after reopening.
     */
    private static List<String> storedTitles() {
        List<String> titles = new ArrayList<>();
        for (EmotionInfo info : stored()) {
            titles.add(info.getTitle());
        }
        return titles;
    }

    /** Waits for the seeding the app start runs, then opens the list as the drawer does. */
    private static QuickChatActivity openList() throws Exception {
        // The seeding finishes later than the app start, so the list is opened only once the table
        // holds a row, waiting up to 10 s.
        LanRig.await("quick chat seeded", 10000, () -> !stored().isEmpty());
        return (QuickChatActivity) AppStart.open(
                new Intent(RuntimeEnvironment.getApplication(), QuickChatActivity.class));
    }

    /** The row of the list at position, scrolled into view. */
    private static View row(QuickChatActivity list, int position) {
        RecyclerView rv = (RecyclerView) list.findViewById(R.id.recyclerView);
        // findViewByPosition returns null for a row that is not laid out, so scrolling and idling
        // come first.
        rv.scrollToPosition(position);
        ShadowLooper.idleMainLooper();
        return rv.getLayoutManager().findViewByPosition(position);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static void tap(View view) {
        // A down and an up at the same point 50 ms apart make a short tap, delivered to the view
        // itself in its own coordinates.
        long t = SystemClock.uptimeMillis();
        MotionEvent down = MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0);
        MotionEvent up = MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 10, 10, 0);
        view.dispatchTouchEvent(down);
        view.dispatchTouchEvent(up);
        ShadowLooper.idleMainLooper();
    }

    /** Opens the screen the caller started for a result. */
    private static Activity openStarted(Activity caller, IntentForResult[] started) {
        // The one-element array hands the recorded request back to the caller, which later needs
        // its requestCode and its Intent for returnResult.
        started[0] = shadowOf(caller).getNextStartedActivityForResult();
        assertNotNull("nothing started", started[0]);
        return AppStart.open(started[0].intent);
    }

    /** Hands the finished screen's result back to its caller, as the system does. */
    private static void returnResult(Activity caller, IntentForResult started, Activity child) {
        // The child must have finished; its result code and Intent then go to the caller, and
        // idling lets the caller redraw.
        assertTrue(child.isFinishing());
        shadowOf(caller).receiveResult(started.intent, shadowOf(child).getResultCode(),
                shadowOf(child).getResultIntent());
        ShadowLooper.idleMainLooper();
    }

    /** Save shows white when the screen's rule allows saving, grey otherwise. */
    private static boolean saveEnabled(Activity screen, int id) {
        // Only the text colour is read: white counts as enabled and any other colour as disabled.
        return ((TextView) screen.findViewById(id)).getCurrentTextColor()
                == screen.getResources().getColor(R.color.white);
    }

    private static boolean saveEnabled(Activity edit) {
        return saveEnabled(edit, R.id.tv_emotion_top_save);
    }

    /**
     * setText replaces the whole field at once, unlike the character-by-character typing in
     * delayAndNameTakeWhatIsTyped.
     */
    private static void type(Activity screen, int id, String value) {
        ((EditText) screen.findViewById(id)).setText(value);
    }

    @Test
    public void listsStoredEntriesAndEmptyViewWhenNone() throws Exception {
        QuickChatActivity list = openList();
        List<EmotionInfo> entries = stored();
        RecyclerView rv = (RecyclerView) list.findViewById(R.id.recyclerView);
        // The adapter shows exactly the stored rows, and the first row shows that entry's title,
        // text and face name.
        assertEquals(entries.size(), rv.getAdapter().getItemCount());
        View first = row(list, 0);
        assertEquals(entries.get(0).getTitle(), text(first, R.id.title));
        assertEquals(entries.get(0).getTtsTxt(), text(first, R.id.tts_name));
        assertEquals(entries.get(0).getFaceName(), text(first, R.id.face_name));
        // With entries present, the empty view is INVISIBLE rather than GONE.
        assertEquals(View.INVISIBLE, list.findViewById(R.id.ll_quick_chat_empty).getVisibility());
        list.finish();

        // The table is emptied directly and the list opened without openList, which would
        // otherwise wait forever for a non-empty table.
        DatabaseHelper.getHelper(RuntimeEnvironment.getApplication()).getWritableDatabase()
                .delete("tbl_emotion", null, null);
        list = (QuickChatActivity) AppStart.open(new Intent(RuntimeEnvironment.getApplication(), QuickChatActivity.class));
        assertEquals(0, ((RecyclerView) list.findViewById(R.id.recyclerView)).getAdapter().getItemCount());
        assertEquals(View.VISIBLE, list.findViewById(R.id.ll_quick_chat_empty).getVisibility());
        assertTrue(AppStart.texts(list).contains("No quick chat yet"));
    }

    @Test
    public void addsEntryWithActionsFaceClampedDelayAndText() throws Exception {
        QuickChatActivity list = openList();
        int before = stored().size();
        list.findViewById(R.id.bt_add_chat).performClick();
        IntentForResult[] toEdit = new IntentForResult[1];
        Activity edit = openStarted(list, toEdit);
        // The add button starts the edit screen for a result with the add request code.
        assertEquals(QuickChatActivity.REQUEST_CODE_START_ADD_CHAT, toEdit[0].requestCode);
        type(edit, R.id.et_activity_emotion_name, "Wave hello");

        // Actions: ten are taken, the eleventh is refused with a toast.
        edit.findViewById(R.id.tv_activity_emotion_action).performClick();
        IntentForResult[] toChoice = new IntentForResult[1];
        Activity choice = openStarted(edit, toChoice);
        assertTrue(choice instanceof ChoiceActionActivity);
        // With no actions chosen yet, the choice screen's save starts out grey.
        assertFalse(saveEnabled(choice, R.id.tv_action_top_save));
        GridView canSelect = (GridView) choice.findViewById(R.id.gv_can_select);
        // Positions 0 to 10 make eleven clicks with no view; the eleventh is refused, so the count
        // stops at 10/10.
        for (int i = 0; i <= 10; i++) {
            canSelect.performItemClick(null, i, i);
        }
        assertEquals("At most 10 actions can be chosen", ShadowToast.getTextOfLatestToast());
        assertEquals("Chosen actions: 10/10", text(choice.getWindow().getDecorView(), R.id.tv_hasselect_num));
        choice.findViewById(R.id.tv_action_top_save).performClick();
        returnResult(edit, toChoice[0], choice);
        // The edit screen shows the ten chosen names joined by ";" in the order they were clicked.
        String actions = "Wave;Nod;Shake head;Handshake;Bow;Hug;Welcome;Goodbye;Clap;Raise hand";
        assertEquals(actions, text(edit.getWindow().getDecorView(), R.id.tv_activity_emotion_action));

        // Face: picked from the dialog's grid.
        edit.findViewById(R.id.tv_activity_emotion_face).performClick();
        final Dialog faces = ShadowDialog.getLatestDialog();
        GridView faceGrid = (GridView) faces.findViewById(R.id.gv_dialog_face);
        assertTrue(faceGrid.getAdapter().getCount() > 1);
        // Position 1 is the face shown as "Laugh", which is stored as face_laugh; the await covers
        // the text update and the dialog closing.
        faceGrid.performItemClick(null, 1, 1);
        final TextView face = (TextView) edit.findViewById(R.id.tv_activity_emotion_face);
        LanRig.await("face chosen", 5000, () -> "Laugh".equals(face.getText().toString()) && !faces.isShowing());

        // Delay: clamped to 0..60 as typed.
        EditText delay = (EditText) edit.findViewById(R.id.et_activity_emotion_delay);
        // Each value is clamped as it is set: -3 becomes 0 and 75 becomes 60.
        delay.setText("-3");
        assertEquals("0", delay.getText().toString());
        delay.setText("75");
        assertEquals("60", delay.getText().toString());
        type(edit, R.id.et_activity_emotion_content, "Hello, nice to meet you");

        assertTrue(saveEnabled(edit));
        edit.findViewById(R.id.tv_emotion_top_save).performClick();
        // The new entry is appended, so it appears at index before, the old end of the list.
        returnResult(list, toEdit[0], edit);

        assertEquals(before + 1, stored().size());
        View added = row(list, before);
        assertEquals("Wave hello", text(added, R.id.title));
        assertEquals("Hello, nice to meet you", text(added, R.id.tts_name));
        assertEquals("Laugh", text(added, R.id.face_name));
        // In the list row each action is followed by ";", so the last one is too, unlike on the
        // edit screen.
        assertEquals(actions + ";", text(added, R.id.action_name));
        EmotionInfo saved = stored().get(before);
        // The delay stored is 60, from the last clamp.
        assertEquals(60, saved.getDelayTime());
        assertEquals("face_laugh", saved.getFaceId());
        assertEquals("wave", saved.getActionId()[0]);
        assertEquals(10, saved.getActionId().length);

        // The next start of the app seeds the table again only when it is empty.
        IOFactory.getIOHandler(QuickChatDao.class).initDatas();
        list.finish();
        list = openList();
        assertEquals(before + 1, stored().size());
        assertEquals("Wave hello", text(row(list, before), R.id.title));
    }

    @Test
    public void saveNeedsNameAndOneOfActionFaceOrText() throws Exception {
        // Save needs a non-blank name plus a non-blank action, face or text; whitespace counts as
        // blank. The sequence is: nothing gives grey, a name alone gives grey, a name with spaces
        // gives grey, a name with words gives white, and a blank name with words gives grey.
        QuickChatActivity list = openList();
        int before = stored().size();
        list.findViewById(R.id.bt_add_chat).performClick();
        Activity edit = openStarted(list, new IntentForResult[1]);
        assertFalse(saveEnabled(edit));
        type(edit, R.id.et_activity_emotion_name, "Only a name");
        assertFalse(saveEnabled(edit));
        type(edit, R.id.et_activity_emotion_content, "   ");
        assertFalse(saveEnabled(edit));
        type(edit, R.id.et_activity_emotion_content, "Some words");
        assertTrue(saveEnabled(edit));
        type(edit, R.id.et_activity_emotion_name, "   ");
        assertFalse(saveEnabled(edit));

        // Pressing a grey save neither closes the screen nor stores a row.
        edit.findViewById(R.id.tv_emotion_top_save).performClick();
        assertFalse(edit.isFinishing());
        assertEquals(before, stored().size());
    }

    @Test
    public void delayAndNameTakeWhatIsTyped() throws Exception {
        QuickChatActivity list = openList();
        list.findViewById(R.id.bt_add_chat).performClick();
        Activity edit = openStarted(list, new IntentForResult[1]);
        EditText delay = (EditText) edit.findViewById(R.id.et_activity_emotion_delay);
        // A lone "-" becomes 0; 99999999999, beyond the int range, is clamped to 60 instead of
        // failing.
        delay.setText("-");
        assertEquals("0", delay.getText().toString());
        delay.setText("99999999999");
        assertEquals("60", delay.getText().toString());

        // Typed one character at a time at the cursor: the space stays between the words.
        EditText name = (EditText) edit.findViewById(R.id.et_activity_emotion_name);
        // Each character is inserted at the cursor as a keyboard would; the result must be "ab c",
        // with the space kept in place.
        for (String c : new String[]{"a", "b", " ", "c"}) {
            name.getText().insert(name.getSelectionStart(), c);
        }
        assertEquals("ab c", name.getText().toString());
    }

    @Test
    public void editsChosenEntry() throws Exception {
        QuickChatActivity list = openList();
        EmotionInfo chosen = stored().get(0);
        int count = stored().size();
        // Tapping a row opens the edit screen with the edit request code, filled with that entry's
        // stored title and text.
        tap(row(list, 0));
        IntentForResult[] toEdit = new IntentForResult[1];
        Activity edit = openStarted(list, toEdit);
        assertEquals(QuickChatActivity.REQUEST_CODE_START_EDIT_CHAT, toEdit[0].requestCode);
        assertEquals(chosen.getTitle(), ((EditText) edit.findViewById(R.id.et_activity_emotion_name)).getText().toString());
        assertEquals(chosen.getTtsTxt(), ((EditText) edit.findViewById(R.id.et_activity_emotion_content)).getText().toString());

        type(edit, R.id.et_activity_emotion_name, "Edited entry");
        type(edit, R.id.et_activity_emotion_content, "Edited words");
        edit.findViewById(R.id.tv_emotion_top_save).performClick();
        returnResult(list, toEdit[0], edit);

        assertEquals("Edited entry", text(row(list, 0), R.id.title));
        assertEquals("Edited words", text(row(list, 0), R.id.tts_name));
        // Editing updates the entry in place: the count and the first row's id are unchanged.
        assertEquals(count, stored().size());
        assertEquals(chosen.getId(), stored().get(0).getId());
        assertEquals("Edited entry", stored().get(0).getTitle());
    }

    @Test
    public void pinToTopKeptAfterReopening() throws Exception {
        QuickChatActivity list = openList();
        List<String> titles = storedTitles();
        String third = titles.get(2);
        // Pinning the third row moves it to the top; the others shift down one place and keep
        // their order, and this still holds after reopening from storage.
        row(list, 2).findViewById(R.id.set2top).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(third, text(row(list, 0), R.id.title));
        list.finish();

        list = openList();
        assertEquals(third, text(row(list, 0), R.id.title));
        assertEquals(titles.get(0), text(row(list, 1), R.id.title));
        assertEquals(titles.get(1), text(row(list, 2), R.id.title));
    }

    @Test
    public void deletesChosenEntry() throws Exception {
        QuickChatActivity list = openList();
        List<String> titles = storedTitles();
        String chosen = titles.get(1);
        // Delete first asks for confirmation, in a dialog that shows the entry's title.
        row(list, 1).findViewById(R.id.set2del).performClick();
        Dialog sure = ShadowDialog.getLatestDialog();
        assertEquals(chosen, ((TextView) sure.findViewById(R.id.tv_dialog_delete_content)).getText().toString());
        sure.findViewById(R.id.tv_dialog_delete_sure).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(sure.isShowing());
        // After confirming, the dialog closes and the former third entry moves up to row 1.
        assertEquals(titles.get(2), text(row(list, 1), R.id.title));
        list.finish();

        list = openList();
        // After reopening, storage holds the old titles minus index 1, in the same order, and the
        // adapter shows the same count.
        titles.remove(1);
        assertEquals(titles, storedTitles());
        assertEquals(titles.size(), ((RecyclerView) list.findViewById(R.id.recyclerView)).getAdapter().getItemCount());
        assertEquals(titles.get(1), text(row(list, 1), R.id.title));
    }
}
