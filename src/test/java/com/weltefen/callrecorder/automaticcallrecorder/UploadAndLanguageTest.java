/*
 * Covers two areas. `UploadFile` sends recordings to the `DropboxAPI` shown here, which writes
 * each file into a local folder, so uploads are checked by reading that folder.
 * `Language.SetLanguageValue` is checked by setting the JVM default locale, then reading the
 * `inapp` preferences and the resources' configuration locale. The default locale is saved when
 * the instance is made and restored after each test, because changing it affects the whole JVM.
 */
package com.weltefen.callrecorder.automaticcallrecorder;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;

import com.dropbox.client2.DropboxAPI;
import com.telsalor.Class.Language;
import com.telsalor.Class.UploadFile;
import com.telsalor.database.DBManager;
import com.telsalor.dbmodels.Call;
import com.telsalor.dbmodels.CallType;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class UploadAndLanguageTest {
    /**
     * This is captured at construction, before any test body changes the default locale.
     */
    private final Locale before = Locale.getDefault();
    private final Context app = AppFixture.app();

    @Before
    public void setUp() {
        AppFixture.reset();
    }

    @After
    public void restoreLocale() {
        Locale.setDefault(before);
    }

    /** Job 19: each call's recording reaches Dropbox byte for byte as name plus extension; a missing file stops with false and says so. */
    @Test
    public void uploadsEveryRecordingToDropbox() throws Exception {
        long now = System.currentTimeMillis();
        byte[] ann = AppFixture.sound(3000);
        byte[] bob = AppFixture.sound(77);
        AppFixture.addCall("5901", "Ann", now, 60, CallType.INCOMING, false, AppFixture.recording("rec1.mp3", ann));
        AppFixture.addCall("5902", "Bob", now - 1, 60, CallType.OUTGOING, false, AppFixture.recording("rec2.dat", bob));
        // This cache sub-folder stands for the Dropbox account.
        File dropbox = new File(app.getCacheDir(), "dropbox");

        // Both seeded calls are expected in the upload. Each lands as the caller's name plus its
        // recording's extension, so `rec2.dat` arrives as `Bob.dat`.
        assertTrue(upload(dropbox, DBManager.getInstance().getInboxCalls()));
        assertArrayEquals(ann, Files.readAllBytes(new File(dropbox, "Ann.mp3").toPath()));
        assertArrayEquals(bob, Files.readAllBytes(new File(dropbox, "Bob.dat").toPath()));

        // Cid's recording path does not exist on disk, which makes the saved-calls upload fail.
        AppFixture.addCall("5903", "Cid", now, 60, CallType.INCOMING, true, new File("/nowhere/rec3.mp3"));
        assertFalse(upload(dropbox, DBManager.getInstance().getSavedCalls()));
        // On failure, the `uploadFailed` string must have been shown as a toast.
        assertEquals(app.getString(R.string.uploadFailed), ShadowToast.getTextOfLatestToast());
    }

    /** Job 20: a new country maps to its locale and stored index. */
    @Test
    public void newCountryPicksItsLanguage() {
        // For example, `tr_TR` maps to index 12 and a country-less `tr` locale. `JAPAN` maps to
        // index 0 and English, and `es-419` maps to index 10 and `es`.
        assertLanguage(Locale.GERMANY, 5, Locale.GERMANY);
        assertLanguage(new Locale("tr", "TR"), 12, new Locale("tr"));
        assertLanguage(Locale.JAPAN, 0, Locale.ENGLISH);
        assertLanguage(new Locale("es", "419"), 10, new Locale("es"));
    }

    /** Job 20: in the stored country, the language setting decides and the stored index stays. */
    @Test
    public void knownCountryUsesTheLanguageSetting() {
        // The first call stores Germany with index 5. After language setting `"4"` is stored and
        // the manager is re-initialised, the same country keeps index 5 but the locale becomes
        // `fr`.
        assertLanguage(Locale.GERMANY, 5, Locale.GERMANY);
        AppFixture.setting("PreferenceLanguage", "4");
        ConfigurationManager.Init(app);
        assertLanguage(Locale.GERMANY, 5, new Locale("fr"));
    }

    private boolean upload(File dropbox, ArrayList<Call> calls) throws Exception {
        UploadFile task = new UploadFile(app, new DropboxAPI<Object>(dropbox), calls);
        // `get` waits up to five seconds and throws `TimeoutException` if the task has not
        // finished. The idle that follows runs main-thread work the task posted, such as the toast
        // checked afterwards.
        boolean result = task.execute().get(5, TimeUnit.SECONDS);
        shadowOf(Looper.getMainLooper()).idle();
        return result;
    }

    private void assertLanguage(Locale device, int index, Locale expected) {
        Locale.setDefault(device);
        new Language().SetLanguageValue(app);
        SharedPreferences inapp = app.getSharedPreferences("inapp", 0);
        // The device's country code must be stored under `language` and the index under
        // `languageno`. The default of -1 makes a missing index fail the check.
        assertEquals(device.getCountry(), inapp.getString("language", null));
        assertEquals(index, inapp.getInt("languageno", -1));
        assertEquals(expected, app.getResources().getConfiguration().locale);
    }
}
