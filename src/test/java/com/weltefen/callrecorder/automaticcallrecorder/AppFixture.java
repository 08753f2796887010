package com.weltefen.callrecorder.automaticcallrecorder;

import android.content.ContentValues;
import android.content.Context;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.support.v4.content.FileProvider;

import com.telsalor.Class.Globals;
import com.telsalor.database.DBManager;
import com.telsalor.dbmodels.CallType;
import com.telsalor.util.IabHelper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.Map;

/**
 * What the tests share: a fresh app state, calls in the app's own database (through the schema
 * that DBManager creates) and recordings in the app's storage folder.
 */
public final class AppFixture {
    public static final long HOUR = 3600000L;

    private AppFixture() {
    }

    public static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * Clears the state that static fields keep between tests.
     */
    public static void reset() {
        Globals.data = 0;
        CloudSettingActivity.isSignedInflag = false;
        IabHelper.resetForTest();
        try {
            // FileProvider keeps the cache folder of the test that first used it
            Field paths = FileProvider.class.getDeclaredField("sCache");
            paths.setAccessible(true);
            ((Map<?, ?>) paths.get(null)).clear();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Stores a call as the recorder would, and returns its id.
     */
    public static long addCall(String number, String name, long date, long duration, CallType type,
                               boolean saved, File recording) {
        DBManager.initializeDB(app());
        ContentValues values = new ContentValues();
        values.put("IncomingNumber", number);
        values.put("Name", name);
        values.put("Date", date);
        values.put("Duration", duration);
        values.put("Type", type.getType());
        values.put("FilePath", recording == null ? null : recording.getAbsolutePath());
        values.put("Favorite", saved);
        return DBManager.getInstance().getWritableDatabase().insert("Calls", null, values);
    }

    /**
     * Writes a recording into the app's storage folder.
     */
    public static File recording(String fileName, byte[] content) throws IOException {
        File folder = new File(Environment.getExternalStorageDirectory(), "AutomaticCallsRecorder");
        folder.mkdirs();
        File file = new File(folder, fileName);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(content);
        }
        return file;
    }

    /**
     * Some bytes that span several DES blocks and do not repeat.
     */
    public static byte[] sound(int length) {
        byte[] bytes = new byte[length];
        for (int i = 0; i < length; i++) {
            bytes[i] = (byte) (i * 31 + i / 7);
        }
        return bytes;
    }

    /**
     * Sets a setting the way the settings screen stores it.
     */
    public static void setting(String key, Object value) {
        if (value instanceof Boolean) {
            PreferenceManager.getDefaultSharedPreferences(app()).edit().putBoolean(key, (Boolean) value).commit();
        } else {
            PreferenceManager.getDefaultSharedPreferences(app()).edit().putString(key, String.valueOf(value)).commit();
        }
    }

    /**
     * The user owns the full version at the store, and the app has learnt so at its start.
     */
    public static void paidThroughStore() {
        IabHelper.setOwnedForTest(MainActivity.SKU);
        Robolectric.buildActivity(MainActivity.class).setup().pause().stop().destroy();
    }
}
