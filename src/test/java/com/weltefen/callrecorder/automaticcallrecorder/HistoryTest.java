/*
 * Robolectric tests for the per-number call history screens. Each test seeds calls through
 * AppFixture.addCall and launches HistoryActivity or HistorySavedActivity with a "number" extra.
 * It then checks either the rows the list adapter renders or the activity started when the screen
 * leaves. AppFixture.reset runs before every test, so calls from one test never reach the next.
 */
package com.weltefen.callrecorder.automaticcallrecorder;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.telsalor.dbmodels.CallType;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;
import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

import static com.weltefen.callrecorder.automaticcallrecorder.AppFixture.HOUR;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HistoryTest {

    @Before
    public void setUp() {
        AppFixture.reset();
    }

    /** Job 7: inbox and saved contact history list only that number's calls of their own list. */
    @Test
    public void listsOnlyThatNumbersCalls() {
        // One base time with hour offsets fixes the expected order: the list is checked newest
        // first, so "Ann new" at now comes before "Ann old" at now minus two hours.
        long now = System.currentTimeMillis();
        AppFixture.addCall("5700", "Ann new", now, 60, CallType.INCOMING, false, null);
        // The saved flag set here puts "Ann kept" only in the saved history, so the inbox history
        // must skip it although the number matches.
        AppFixture.addCall("5700", "Ann kept", now - HOUR, 60, CallType.OUTGOING, true, null);
        AppFixture.addCall("5700", "Ann old", now - 2 * HOUR, 60, CallType.OUTGOING, false, null);
        // Bob's calls use another number and must appear in neither of Ann's lists.
        AppFixture.addCall("5701", "Bob", now - HOUR / 2, 60, CallType.INCOMING, false, null);
        AppFixture.addCall("5701", "Bob kept", now - HOUR / 3, 60, CallType.INCOMING, true, null);

        assertEquals(Arrays.asList("Ann new", "Ann old"), rows(open(HistoryActivity.class, "5700")));
        assertEquals(Arrays.asList("Ann kept"), rows(open(HistorySavedActivity.class, "5700")));
    }

    /** Job 7: an empty number sends the inbox history back to the main screen. */
    @Test
    public void emptyNumberGoesBackToMain() {
        // A call with the empty number exists, so there is a matching row and the screen is still
        // expected to finish and return to MainActivity.
        AppFixture.addCall("", "Unknown", System.currentTimeMillis(), 60, CallType.INCOMING, false, null);
        Activity screen = open(HistoryActivity.class, "");
        assertTrue(screen.isFinishing());
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
    }

    /**
     * setup() drives the activity through create, start and resume, so the list is filled by the
     * time it is returned.
     */
    private static Activity open(Class<? extends Activity> screen, String number) {
        Intent intent = new Intent(AppFixture.app(), screen).putExtra("number", number);
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /**
     * Builds every row through the adapter itself rather than reading laid-out children, so rows
     * are counted even though the list is never measured. The assertions compare this text with
     * the names given to addCall.
     */
    private static List<String> rows(Activity screen) {
        StickyListHeadersListView list = screen.findViewById(R.id.calls_listView);
        StickyListHeadersAdapter adapter = list.getAdapter();
        List<String> names = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            // A null convertView makes the adapter inflate a fresh row each time, so no row is
            // reused from an earlier position.
            TextView row = adapter.getView(i, null, list.getWrappedList()).findViewById(R.id.phoneNumber_textView);
            names.add(row.getText().toString());
        }
        return names;
    }
}
