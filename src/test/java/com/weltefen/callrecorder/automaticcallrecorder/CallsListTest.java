/*
 * Robolectric tests that fill the app's database and storage through AppFixture, start
 * MainActivity and drain the main looper. They then check the inbox and saved pages: which calls
 * each lists and in what order, the row and header contents, the no-data message, what a tap
 * opens, and auto-delete trimming each list to its newest five. Every test starts from
 * AppFixture.reset, so static state does not carry over.
 */
package com.weltefen.callrecorder.automaticcallrecorder;

import android.content.ContentValues;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.telsalor.database.DBManager;
import com.telsalor.dbmodels.Call;
import com.telsalor.dbmodels.CallType;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;
import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CallsListTest {
    /**
     * JUnit builds a new instance for each test, so this is set once per test and all dates in one
     * test share the same clock.
     */
    private final long now = System.currentTimeMillis();

    @Before
    public void setUp() {
        AppFixture.reset();
    }

    /**
     * Same time of day, moved back by the given days, at the given hour and minute 0; seconds are
     * left as they are.
     */
    private static long daysAgoAt(int days, int hour) {
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_MONTH, -days);
        day.set(Calendar.HOUR_OF_DAY, hour);
        day.set(Calendar.MINUTE, 0);
        return day.getTimeInMillis();
    }

    /** Three calls of one kind, stored oldest first: one two hours old, two on the same day three days ago. */
    private void addThree(String prefix, boolean saved) throws Exception {
        // Insertion order is old, new, mid, unlike the date order, so the list order checked later
        // must come from the dates and not from insertion.
        add(prefix + "-old", daysAgoAt(3, 10), CallType.INCOMING, saved);
        // Two hours and five minutes old, which the check expects to read as 2 hours ago.
        add(prefix + "-new", now - 2 * AppFixture.HOUR - 300000, CallType.INCOMING, saved);
        add(prefix + "-mid", daysAgoAt(3, 12), CallType.OUTGOING, saved);
    }

    private static File add(String name, long date, CallType type, boolean saved) throws Exception {
        File file = AppFixture.recording(name + ".3gp", AppFixture.sound(64));
        // 3,723,000 ms is 1 h, 2 min and 3 s, the 01:02:03 the rows are checked for; the number
        // field is 555- plus the name.
        AppFixture.addCall("555-" + name, name, date, 3723000, type, saved, file);
        return file;
    }

    private static MainActivity start() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Runs what is still queued on the main looper, so work posted during start-up is done
        // before the checks.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static View page(MainActivity activity, Class<? extends Fragment> type) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return fragment.getView();
            }
        }
        fail("no page " + type.getSimpleName());
        return null;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static int icon(View row) {
        // The resource id the row's drawable was loaded from, so rows compare by icon resource.
        return shadowOf(((ImageView) row.findViewById(R.id.phone_imageView)).getDrawable()).getCreatedFromResId();
    }

    /** The page lists the three calls newest first with name, icon, duration, age and day headers; a tap opens that row. */
    private static void checkListAndTap(MainActivity activity, View page, String prefix, Class<?> detail) {
        assertEquals(View.GONE, page.findViewById(R.id.noData_textView).getVisibility());
        StickyListHeadersListView list = (StickyListHeadersListView) page.findViewById(R.id.calls_listView);
        StickyListHeadersAdapter adapter = list.getAdapter();
        assertEquals(3, adapter.getCount());
        View[] rows = new View[3];
        for (int i = 0; i < 3; i++) {
            rows[i] = adapter.getView(i, null, list.getWrappedList());
        }
        assertEquals(prefix + "-new", text(rows[0], R.id.phoneNumber_textView));
        assertEquals(prefix + "-mid", text(rows[1], R.id.phoneNumber_textView));
        assertEquals(prefix + "-old", text(rows[2], R.id.phoneNumber_textView));
        assertEquals(R.drawable.incoming, icon(rows[0]));
        assertEquals(R.drawable.outgoing, icon(rows[1]));
        assertEquals("01:02:03", text(rows[0], R.id.callDetails_textView));
        assertTrue(text(rows[0], R.id.date_textView).startsWith("2 hours ago,"));
        // The three-day-old row is expected to show a date without a relative age.
        assertFalse(text(rows[1], R.id.date_textView).contains("ago"));

        // Mid and old fall on the same day, so they share a header; new is on another day.
        assertEquals(adapter.getHeaderId(1), adapter.getHeaderId(2));
        assertNotEquals(adapter.getHeaderId(0), adapter.getHeaderId(1));
        View header = adapter.getHeaderView(1, null, list.getWrappedList());
        // The header is expected to read the weekday, month, two-digit day and year of that day,
        // in the default locale.
        assertEquals(new SimpleDateFormat("EEEE, MMMM dd, yyyy").format(daysAgoAt(3, 12)), text(header, R.id.text1));

        // Taps the second row, mid, which is expected to finish the main screen and open the
        // detail screen with position 1.
        assertTrue(shadowOf(list.getWrappedList()).performItemClick(1));
        assertTrue(activity.isFinishing());
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(detail.getName(), opened.getComponent().getClassName());
        assertEquals(1, opened.getIntExtra("position", -1));
    }

    /** Inbox tab: unsaved calls newest first under day headers; a tap opens the call. */
    @Test
    public void inboxListsUnsavedCallsAndOpensTappedOne() throws Exception {
        addThree("in", false);
        // Saved calls are added too, so the inbox must leave them out.
        addThree("sv", true);
        MainActivity activity = start();
        checkListAndTap(activity, page(activity, Inbox.class), "in", ItemSelectActivity.class);
    }

    /** Saved tab: saved calls newest first under day headers; a tap opens the saved call. */
    @Test
    public void savedListsSavedCallsAndOpensTappedOne() throws Exception {
        addThree("in", false);
        addThree("sv", true);
        MainActivity activity = start();
        ((ViewPager) activity.findViewById(R.id.pager)).setCurrentItem(1);
        // Lets the work queued by the switch to the second tab run before the saved page is
        // checked.
        shadowOf(Looper.getMainLooper()).idle();
        checkListAndTap(activity, page(activity, Saved.class), "sv", ItemSelectSavedActivity.class);
    }

    /** An empty tab shows the no-data message instead of the list. */
    @Test
    public void emptyTabShowsNoDataMessage() throws Exception {
        // Both calls are saved, so the inbox starts empty while the saved tab has two.
        add("a", now - AppFixture.HOUR, CallType.INCOMING, true);
        add("b", now - 2 * AppFixture.HOUR, CallType.OUTGOING, true);
        MainActivity activity = start();
        assertEquals(View.VISIBLE, page(activity, Inbox.class).findViewById(R.id.noData_textView).getVisibility());
        assertEquals(View.GONE, page(activity, Inbox.class).findViewById(R.id.calls_listView).getVisibility());
        assertEquals(View.GONE, page(activity, Saved.class).findViewById(R.id.noData_textView).getVisibility());

        ContentValues unsave = new ContentValues();
        unsave.put("Favorite", false);
        for (Call call : DBManager.getInstance().getSavedCalls()) {
            DBManager.getInstance().updateCall(call.getId(), unsave);
        }
        // A new activity reloads both tabs from the changed rows: now saved is empty and the inbox
        // is not.
        activity = start();
        assertEquals(View.VISIBLE, page(activity, Saved.class).findViewById(R.id.noData_textView).getVisibility());
        assertEquals(View.GONE, page(activity, Inbox.class).findViewById(R.id.noData_textView).getVisibility());
    }

    /** Auto-delete "0" keeps the newest 5 calls of each tab and removes the rest with their recordings. */
    @Test
    public void autoDeleteKeepsNewestFiveWithTheirRecordings() throws Exception {
        // Stored before start(), so it is in place when the activity launches.
        AppFixture.setting("PreferenceAutoDeletePeriod", "0");
        List<File> files = new ArrayList<>();
        for (int i = 0; i < 14; i++) {
            // Odd i are saved and even i go to the inbox, and each pair i = 2k, 2k+1 is k+1 hours
            // old. So the inbox holds c0, c2, ..., c12 and saved holds c1, ..., c13, seven each,
            // newest first.
            files.add(add("c" + i, now - (i / 2 + 1) * AppFixture.HOUR, CallType.INCOMING, i % 2 == 1));
        }
        start();
        ArrayList<Call> inbox = DBManager.getInstance().getInboxCalls();
        ArrayList<Call> saved = DBManager.getInstance().getSavedCalls();
        assertEquals(5, inbox.size());
        // Fifth newest inbox call: c0, c2, c4, c6 and c8 stay, and c10 and c12 go.
        assertEquals("c8", inbox.get(4).getName());
        assertEquals(5, saved.size());
        // Saved keeps c1 to c9 and loses c11 and c13.
        assertEquals("c9", saved.get(4).getName());
        for (int i = 0; i < 14; i++) {
            // Recordings c0 to c9 belong to kept calls and must remain; c10 to c13 must be gone.
            assertEquals("recording " + i, i < 10, files.get(i).exists());
        }
    }
}
