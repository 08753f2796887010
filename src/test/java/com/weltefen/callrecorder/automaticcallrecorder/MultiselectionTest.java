/*
 * Robolectric tests for the multiselection screen over four calls with recordings: Alice and Bob
 * unsaved, Sam and Sue saved, each an hour apart. setUp opens the screen, and the helpers drive it
 * as a user would. show() picks the list through the action bar navigation (0 inbox, 1 saved),
 * search() types into the SearchView, and check() clicks a row found by its call id. Deletion is
 * confirmed or declined through the latest dialog, then checked both in DBManager and in the
 * adapter.
 */
package com.weltefen.callrecorder.automaticcallrecorder;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.view.menu.ActionMenuItemView;
import android.support.v7.widget.SearchView;
import android.view.MenuItem;
import android.view.View;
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
public class MultiselectionTest {
    private MultiselectionActivity screen;
    /**
     * Call ids returned by addCall. check() finds each row by a view id equal to its call id.
     */
    private long alice, bob, sam, sue;

    @Before
    public void setUp() throws Exception {
        reset();
        long now = System.currentTimeMillis();
        alice = addCall("5551111", "Alice", now - HOUR, 1000, CallType.INCOMING, false, recording("a.amr", sound(99)));
        bob = addCall("5552222", "Bob", now - 2 * HOUR, 1000, CallType.OUTGOING, false, recording("b.amr", sound(99)));
        sam = addCall("5553333", "Sam", now - 3 * HOUR, 1000, CallType.INCOMING, true, recording("s.amr", sound(99)));
        sue = addCall("5554444", "Sue", now - 4 * HOUR, 1000, CallType.OUTGOING, true, recording("u.amr", sound(99)));
        open();
    }

    /** Job 8: checked inbox calls, then checked saved calls, are deleted after confirming. */
    @Test
    public void deletesTheCheckedCallsOfEachList() {
        // The inbox is shown first, newest first, and without the saved calls.
        assertEquals(Arrays.asList("Alice", "Bob"), shown());
        check(alice);
        deleteSelected(true);
        assertEquals(Arrays.asList("Bob"), names(DBManager.getInstance().getInboxCalls()));
        assertEquals(Arrays.asList("Bob"), shown());

        // Index 1 of the action bar navigation switches to the saved list.
        show(1);
        assertEquals(Arrays.asList("Sam", "Sue"), shown());
        check(sue);
        deleteSelected(true);
        assertEquals(Arrays.asList("Sam"), names(DBManager.getInstance().getSavedCalls()));
        assertEquals(Arrays.asList("Sam"), shown());
        show(0);
        assertEquals(Arrays.asList("Bob"), shown());
    }

    /** Job 8: no checked call (none, unchecked again, or dialog declined) deletes nothing. */
    @Test
    public void nothingCheckedDeletesNothing() {
        // With nothing checked, the delete action reports a count of 0 in a toast.
        shadowOf(screen).clickMenuItem(R.id.action_deleteSelected);
        assertEquals("0 " + screen.getString(R.string.messageSelectedItems), ShadowToast.getTextOfLatestToast());
        check(alice);
        // A second click on the same row unchecks it, so the count is 0 again.
        check(alice);
        // Clears the earlier toast, so the assertion below sees only a toast raised by the second
        // delete.
        ShadowToast.reset();
        shadowOf(screen).clickMenuItem(R.id.action_deleteSelected);
        assertEquals("0 " + screen.getString(R.string.messageSelectedItems), ShadowToast.getTextOfLatestToast());
        check(bob);
        // Declining the dialog leaves both inbox calls in place.
        deleteSelected(false);
        assertEquals(2, DBManager.getInstance().getInboxCalls().size());
    }

    /** Job 8: only calls shown checked are deleted, not ones hidden by switching lists or searching. */
    @Test
    public void hiddenCheckedCallsAreNotDeleted() {
        // Alice is checked in the inbox and then hidden by the switch to saved. Only Sam, checked
        // on the shown list, may be deleted.
        check(alice);
        show(1);
        check(sam);
        deleteSelected(true);
        assertEquals(Arrays.asList("Alice", "Bob"), names(DBManager.getInstance().getInboxCalls()));
        assertEquals(Arrays.asList("Sue"), names(DBManager.getInstance().getSavedCalls()));

        show(0);
        check(alice);
        // The search for "Bob" hides the checked Alice, so only Bob is deleted and Alice remains.
        search("Bob");
        check(bob);
        deleteSelected(true);
        assertEquals(Arrays.asList("Alice"), names(DBManager.getInstance().getInboxCalls()));
    }

    /** Job 8: typing in the search box narrows the shown list by name or number; no match shows the message. */
    @Test
    public void searchNarrowsTheCurrentList() {
        // A lowercase "ali" finds "Alice", so a name matches without regard to case. "2222" finds
        // Bob by part of his number.
        search("ali");
        assertEquals(Arrays.asList("Alice"), shown());
        search("2222");
        assertEquals(Arrays.asList("Bob"), shown());
        // Sam is a saved call and is not in the inbox, so the list is hidden and the no-data
        // message shown.
        search("Sam");
        assertEquals(View.VISIBLE, screen.findViewById(R.id.noData_textView).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.calls_listView).getVisibility());
        // After the switch to saved, a search for Sue's number finds her, and the no-data message
        // is hidden again.
        show(1);
        search("4444");
        assertEquals(Arrays.asList("Sue"), shown());
        assertEquals(View.GONE, screen.findViewById(R.id.noData_textView).getVisibility());
    }

    /** Job 8: "delete all" opens DeleteAllActivity for the shown list; back (with or without the ad) returns to MainActivity. */
    @Test
    public void leavesForDeleteAllOrMain() {
        show(1);
        shadowOf(screen).clickMenuItem(R.id.action_delete);
        Intent started = shadowOf(screen).getNextStartedActivity();
        assertEquals(DeleteAllActivity.class.getName(), started.getComponent().getClassName());
        // The flag passed is the index of the shown list as a string: "1" for saved here and "0"
        // for the inbox below.
        assertEquals("1", started.getStringExtra("selectionflag"));
        assertTrue(screen.isFinishing());

        // A fresh screen starts on the inbox list.
        open();
        shadowOf(screen).clickMenuItem(R.id.action_delete);
        assertEquals("0", shadowOf(screen).getNextStartedActivity().getStringExtra("selectionflag"));

        // The count starts at 3 because setUp and the reopen above are the first two visits. Back
        // must return to MainActivity on both the third and the fourth visit.
        for (int visit = 3; visit <= 4; visit++) {
            open();
            screen.onBackPressed();
            assertEquals(MainActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
            assertTrue(screen.isFinishing());
        }
    }

    /**
     * Replaces the screen field, so the helpers after it act on the new activity.
     */
    private void open() {
        screen = Robolectric.buildActivity(MultiselectionActivity.class,
                new Intent(app(), MultiselectionActivity.class)).setup().get();
        idle();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The idle lets the list reload before any assertion reads it.
     */
    private void show(int list) {
        screen.getSupportActionBar().setSelectedNavigationItem(list);
        idle();
    }

    /**
     * The search item is reached through its action bar view. Expanding it creates the SearchView,
     * and setQuery with submit false only types the text, with the filter running on the idle.
     */
    private void search(String text) {
        MenuItem item = ((ActionMenuItemView) screen.findViewById(R.id.action_search)).getItemData();
        item.expandActionView();
        ((SearchView) item.getActionView()).setQuery(text, false);
        idle();
    }

    /**
     * The list is given a fixed 480 by 800 size and laid out so it creates its row views. Without
     * layout, findViewById would find no row for the call id. The click then uses the row's
     * adapter position and item id, as a real tap would.
     */
    private void check(long callId) {
        StickyListHeadersListView list = screen.findViewById(R.id.calls_listView);
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        ListView wrapped = list.getWrappedList();
        View row = wrapped.findViewById((int) callId);
        int position = wrapped.getPositionForView(row);
        wrapped.performItemClick(row, position, wrapped.getItemIdAtPosition(position));
    }

    /**
     * Opens the delete confirmation and presses Yes or No on it. The idle lets the deletion and
     * the list refresh run.
     */
    private void deleteSelected(boolean confirm) {
        shadowOf(screen).clickMenuItem(R.id.action_deleteSelected);
        ((AlertDialog) ShadowDialog.getLatestDialog())
                .getButton(confirm ? DialogInterface.BUTTON_POSITIVE : DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
    }

    /**
     * Reads the Call objects from the adapter rather than rendered rows, so no measure or layout
     * is needed.
     */
    private List<String> shown() {
        StickyListHeadersListView list = screen.findViewById(R.id.calls_listView);
        List<Call> calls = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            calls.add((Call) list.getAdapter().getItem(i));
        }
        return names(calls);
    }

    private static List<String> names(List<Call> calls) {
        List<String> names = new ArrayList<>();
        for (Call call : calls) {
            names.add(call.getName());
        }
        return names;
    }
}
