package com.weltefen.callrecorder.automaticcallrecorder;

import android.content.Intent;
import android.os.Looper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HelpTest {

    @Before
    public void setUp() {
        AppFixture.reset();
    }

    private static HelpActivity open() {
        return Robolectric.buildActivity(HelpActivity.class,
                new Intent(AppFixture.app(), HelpActivity.class)).setup().get();
    }

    private static void assertLeftFor(HelpActivity help, Class<?> screen) {
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(help.isFinishing());
        assertEquals(screen.getName(), shadowOf(help).getNextStartedActivity().getComponent().getClassName());
    }

    /** Help: both links open the settings. */
    @Test
    public void bothLinksOpenSettings() {
        for (int link : new int[]{R.id.tv1, R.id.tv2}) {
            HelpActivity help = open();
            help.findViewById(link).performClick();
            assertLeftFor(help, PreferencesActivity.class);
        }
    }

    /** Help: back (also on the visit that shows an ad) and the up arrow return to the main screen. */
    @Test
    public void backReturnsToMainScreen() {
        for (int visit = 1; visit <= 3; visit++) {
            HelpActivity help = open();
            help.onBackPressed();
            assertLeftFor(help, MainActivity.class);
        }
        HelpActivity help = open();
        assertTrue(shadowOf(help).clickMenuItem(android.R.id.home));
        assertLeftFor(help, MainActivity.class);
    }

    /** Help: visits left by the up arrow count too; a back past the third visit requests the ad and restarts the count. */
    @Test
    public void adCountRestartsPastThreeVisits() {
        for (int visit = 1; visit <= 4; visit++) {
            shadowOf(open()).clickMenuItem(android.R.id.home);
        }
        open().onBackPressed();
        assertEquals(0, AppFixture.app().getSharedPreferences("inapp", 0).getInt("help", -1));
    }
}
