/*
 * Robolectric tests of ConfigurationManager settings read from the app's stored preferences, of
 * the recordings folder made by Init, and of Utilities' duration format. Init must run before
 * getInstance. Values written with AppFixture.setting after Init are seen by the next getter call,
 * but the storage folder is chosen when Init runs.
 */
package com.weltefen.callrecorder.automaticcallrecorder;

import android.os.Environment;

import com.telsalor.common.Utilities;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

@RunWith(RobolectricTestRunner.class)
public class ConfigurationManagerTest {

    @Before
    public void setUp() {
        AppFixture.reset();
    }

    /** Settings never stored read as their defaults; stored list values are parsed from strings. */
    @Test
    public void defaultsAndParsing() {
        // Init must come before getInstance.
        ConfigurationManager.Init(AppFixture.app());
        ConfigurationManager settings = ConfigurationManager.getInstance();
        assertTrue(settings.getServiceEnabled());
        assertFalse(settings.getRecentlyUsedContacts());
        assertEquals(3, settings.getAutoDeletePeriod());
        assertEquals(0, settings.getNotesDefultMode());
        assertEquals(0, settings.getLanguage());
        assertEquals(0, settings.getTheme());

        // Written after Init, yet the getters below return them, so each getter reads the stored
        // value when called.
        AppFixture.setting("PreferenceTheme", 4);
        AppFixture.setting("PreferenceAutoDeletePeriod", 1);
        AppFixture.setting("PreferenceIsServiceEnabled", false);
        assertEquals(4, settings.getTheme());
        assertEquals(1, settings.getAutoDeletePeriod());
        assertFalse(settings.getServiceEnabled());

        // A string that is not a number fails in getLanguage's parse, and the
        // NumberFormatException reaches the caller.
        AppFixture.setting("PreferenceLanguage", "x");
        try {
            settings.getLanguage();
            fail();
        } catch (NumberFormatException expected) {
        }
    }

    /** Init makes the recordings folder; a chosen location applies from the next Init. */
    @Test
    public void storageFolder() {
        ConfigurationManager.Init(AppFixture.app());
        File root = Environment.getExternalStorageDirectory();
        assertTrue(new File(root, "AutomaticCallsRecorder").isDirectory());
        // The returned path always ends with a slash.
        assertEquals(root + "/AutomaticCallsRecorder/", ConfigurationManager.getInstance().getAppFolderStorage());

        File chosen = new File(root, "chosen");
        chosen.mkdirs();
        // The "path" flag false with an "act_path" picks a custom folder; commit writes
        // synchronously, so the next Init sees it.
        AppFixture.app().getSharedPreferences("Pathpref", 0).edit()
                .putBoolean("path", false).putString("act_path", chosen.getPath()).commit();
        ConfigurationManager.Init(AppFixture.app());
        assertTrue(new File(chosen, "AutomaticCallsRecorder").isDirectory());
        // The folder named AutomaticCallsRecorder is created inside the chosen folder, not at the
        // chosen path itself.
        assertEquals(chosen + "/AutomaticCallsRecorder/", ConfigurationManager.getInstance().getAppFolderStorage());
    }

    /** Durations show as hh:mm:ss, two digits each. */
    @Test
    public void durationFormat() {
        // 3725000 ms is 1 h, 2 min and 5 s.
        assertEquals("01:02:05", Utilities.ConvertMilisecondsToHMS(3725000));
        // 59999 ms drops the leftover 999 ms rather than rounding up.
        assertEquals("00:00:59", Utilities.ConvertMilisecondsToHMS(59999));
        // 100000000 ms is 100000 s, 27 h 46 min 40 s; hours are not wrapped at 24.
        assertEquals("27:46:40", Utilities.ConvertMilisecondsToHMS(100000000));
    }
}
