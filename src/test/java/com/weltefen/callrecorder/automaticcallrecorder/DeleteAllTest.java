/*
 * Robolectric tests of DeleteAllActivity, opened with selectionflag "0" for the inbox or "1" for
 * saved calls. The screen lists that list's calls in a sticky-header list, tracks checked rows
 * together with a check-all box, shows the checked count as the action bar title, and deletes the
 * checked calls after a confirmation. Setup seeds three inbox calls, Alice, Bob and Carol from
 * newest to oldest, and two saved ones, Sam and Sue.
 */
package com.weltefen.callrecorder.automaticcallrecorder;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;

import com.telsalor.database.DBManager;
import com.telsalor.dbmodels.Call;
import com.telsalor.dbmodels.CallType;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

import static com.weltefen.callrecorder.automaticcallrecorder.AppFixture.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DeleteAllTest {
    private DeleteAllActivity screen;
    /**
     * Call ids, also used to find rows, because each row's view id is its call id.
     */
    private long alice, bob, carol;

    @Before
    public void setUp() throws Exception {
        reset();
        long now = System.currentTimeMillis();
        alice = addCall("5551111", "Alice", now - HOUR, 1000, CallType.INCOMING, false, recording("a.amr", sound(99)));
        bob = addCall("5552222", "Bob", now - 2 * HOUR, 1000, CallType.OUTGOING, false, recording("b.amr", sound(99)));
        carol = addCall("5553333", "Carol", now - 3 * HOUR, 1000, CallType.INCOMING, false, recording("c.amr", sound(99)));
        addCall("5554444", "Sam", now - 4 * HOUR, 1000, CallType.INCOMING, true, recording("s.amr", sound(99)));
        addCall("5555555", "Sue", now - 5 * HOUR, 1000, CallType.OUTGOING, true, recording("u.amr", sound(99)));
    }

    /** Job 9: check all selects every call of the chosen list, and confirming deletes exactly those. */
    @Test
    public void checkAllDeletesTheWholeList() {
        open("1");
        // Flag "1" lists only the two saved calls.
        assertEquals(2, list().getAdapter().getCount());
        checkAll().performClick();
        assertEquals("2", title());
        delete();
        // Only the saved list is emptied; the inbox is checked later on a new screen.
        assertEquals(0, calls(true).size());

        open("0");
        checkAll().performClick();
        assertEquals("3", title());
        // The inner list's checked count must agree with the title.
        assertEquals(3, list().getCheckedItemCount());
        delete();
        assertEquals(0, calls(false).size());
        // Once the list is empty the no-data text is shown.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.noData_textView).getVisibility());
    }

    /** Job 9: tapping rows adds and removes them from the selection; only the selected are deleted. */
    @Test
    public void rowsAddAndRemoveFromTheSelection() {
        open("0");
        click(alice);
        click(bob);
        assertEquals("2", title());
        // A second tap on Bob removes him, dropping the count from 2 to 1.
        click(bob);
        assertEquals("1", title());
        delete();
        // Only Alice is deleted; the rest keep newest-first order, and the saved list is
        // untouched.
        assertEquals(Arrays.asList("Bob", "Carol"), calls(false));
        assertEquals(2, calls(true).size());
    }

    /** Job 9: unchecking a row after check all unticks check all and keeps the other rows; re-checking ticks it. */
    @Test
    public void checkAllFollowsTheRows() {
        open("0");
        checkAll().performClick();
        // After check all, tapping Alice unchecks just her and clears the check-all box while the
        // other two stay checked.
        click(alice);
        assertEquals("2", title());
        assertFalse(checkAll().isChecked());
        assertEquals(2, list().getCheckedItemCount());
        // Rechecking the last row ticks check all again.
        click(alice);
        assertEquals("3", title());
        assertTrue(checkAll().isChecked());
        // Carol alone is removed from the selection, so Alice and Bob are deleted and Carol
        // remains.
        click(carol);
        delete();
        assertEquals(Arrays.asList("Carol"), calls(false));
    }

    /** Job 9: nothing selected says "0 ..."; back returns to MultiselectionActivity. */
    @Test
    public void nothingSelectedAndBack() {
        open("1");
        shadowOf(screen).clickMenuItem(R.id.deleteall);
        // With nothing checked the menu shows a toast with count 0, and the saved calls stay.
        assertEquals("0 " + screen.getString(R.string.messageSelectedItems), ShadowToast.getTextOfLatestToast());
        assertEquals(2, calls(true).size());
        screen.onBackPressed();
        assertEquals(MultiselectionActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        assertTrue(screen.isFinishing());
    }

    private void open(String flag) {
        Intent intent = new Intent(app(), DeleteAllActivity.class).putExtra("selectionflag", flag);
        screen = Robolectric.buildActivity(DeleteAllActivity.class, intent).setup().get();
        // Idling runs posted work so the list is filled before the test reads it.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private CheckBox checkAll() {
        return screen.findViewById(R.id.chall);
    }

    private String title() {
        return String.valueOf(screen.getSupportActionBar().getTitle());
    }

    private ListView list() {
        StickyListHeadersListView list = screen.findViewById(R.id.calls_listView);
        // Measures and lays out the sticky list so rows exist, then returns the wrapped ListView
        // that holds clicks and checked state.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        return list.getWrappedList();
    }

    private void click(long callId) {
        ListView list = list();
        // The cast to int matches how the row ids are set from call ids; the id also stays right
        // when rows are in another order.
        View row = list.findViewById((int) callId);
        int position = list.getPositionForView(row);
        // Clicks by position so the list's own checked state toggles as well as the screen's.
        list.performItemClick(row, position, list.getItemIdAtPosition(position));
    }

    private void delete() {
        shadowOf(screen).clickMenuItem(R.id.deleteall);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static List<String> calls(boolean saved) {
        List<String> names = new ArrayList<>();
        // Names in the list's own order, so tests check order as well as content.
        for (Call call : saved ? DBManager.getInstance().getSavedCalls() : DBManager.getInstance().getInboxCalls()) {
            names.add(call.getName());
        }
        return names;
    }
}
