/*
 * Holds the app's settings behind a singleton that Init must create before getInstance is used.
 * Init caches several SharedPreferences files in static fields and reads whether the default
 * storage location is in force. It then makes the AutomaticCallsRecorder folder either under
 * external storage or under a saved custom path. Most getters read the default preference screen,
 * parsing list values stored as strings into ints. The phone number and call direction are read
 * and written in the same named file that CloudSettingActivity uses.
 */
package com.weltefen.callrecorder.automaticcallrecorder;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.preference.PreferenceManager;

import java.io.File;

public class ConfigurationManager {
    public static final String PREFRENCE_ISSERVICEENABLED = "PreferenceIsServiceEnabled";
    public static final String PREFRENCE_ARE_NOTIFICATIONS_ENABLED = "PreferenceAreNotificationsEnabled";
    public static final String PREFRENCE_RAISETOSPEAKER = "PreferenceSpeakers";
    public static final String PREFRENCE_BLUETHOOTH = "PreferenceBluethooth";
    public static final String PREFRENCE_RECORDINGVOLUME = "PreferenceRecordingVolume";
    public static final String PREFRENCE_AUDIOSOURCE = "PreferenceAudioSource";
    public static final String PREFRENCE_AUDIOFORMAT = "PreferenceAudioFormat";
    public static final String PREFRENCE_RECENTCALLSONLY = "PreferenceRecentalyUsedContacts";
    public static final String PREFRENCE_AUTODELETEPERIOD = "PreferenceAutoDeletePeriod";
    private static final String PREFRENCE_ISLOCKSERVICEENABLED = "PreferenceIsLockServiceEnabled";
    private static final String PREFRENCE_DEFULTMODE = "PreferenceDefultMode";
    private static final String PREFRENCE_NOTESDEFULTMODE = "PreferenceSaveRecording";
    private static final String PREFRENCE_LANGUAGE = "PreferenceLanguage";
    private static final String PREFRENCE_THEME = "PreferenceTheme";
    private static final String PREFRENCE_PHONE_NUMBER = "PhoneNumber";
/**
 * Custom storage root from the "act_path" key in Pathpref, used only when pathflag is false.
 */
private static String path;
    private static ConfigurationManager configurationManager = null;
    private static SharedPreferences shared;
    private static String Inapp;
    private static SharedPreferences AutomaticCallRecorderPreferences;
    private static SharedPreferences.Editor editor;
    public static SharedPreferences preferences;
    public static SharedPreferences pathprefence;
    /**
     * True by default, meaning recordings go under the external storage root rather than under
     * path.
     */
    private static boolean pathflag;


    /**
     * Throws IllegalStateException until Init has run in the process.
     */
    public static ConfigurationManager getInstance() {

        if (configurationManager == null) {
            throw new IllegalStateException(
                    String.format("%s is not initialized, call initializeDB(..) method first.", ConfigurationManager.class.getSimpleName()));
        }

        return configurationManager;
    }

    /**
     * Initializes ConfigurationManager
     *
     * @param context Application context
     */
    public static void Init(Context context) {

        // Each call replaces the instance and reloads every static field, so values refresh
        // whenever a screen such as CloudSettingActivity calls it in onCreate.
        configurationManager = new ConfigurationManager();
        preferences = PreferenceManager.getDefaultSharedPreferences(context);
        AutomaticCallRecorderPreferences = context.getSharedPreferences("AngelRecorderPreferences", Context.MODE_PRIVATE);
        editor = AutomaticCallRecorderPreferences.edit();
        pathprefence = context.getSharedPreferences("Pathpref", Context.MODE_PRIVATE);
        pathflag  = pathprefence.getBoolean("path",true);
        // Defaults to the external storage directory when no custom path was saved.
        path = pathprefence.getString("act_path", ""+Environment.getExternalStorageDirectory());
        shared = context.getSharedPreferences("inapp", 0);
        Inapp   = shared.getString("AppPurchase", "no");
        // mkdir creates only the final folder, so the chosen base directory must already exist for
        // it to succeed.
        if(pathflag) {
            File storageFolder = new File(String.format("%s/AutomaticCallsRecorder", Environment.getExternalStorageDirectory()));
            if (!storageFolder.exists()) {
                storageFolder.mkdir();
            }
        }
        else{
            File storageFolder = new File(String.format("%s/AutomaticCallsRecorder", path));
            if (!storageFolder.exists()) {
                storageFolder.mkdir();
            }

        }
    }

  /**
     * Gets user settings - is the recording service enabled or not
     *
     * @return true if the service is enabled in settings; otherwise - false
     */
    public boolean  getServiceEnabled() {
        return preferences.getBoolean(PREFRENCE_ISSERVICEENABLED, true);
    }

    /**
     * Gets user settings - are notifications enabled or not
     *
     * @return true if notifications are enabled in settings; otherwise - false
     */
    public boolean getNotificationsEnabled() {
        return preferences.getBoolean(PREFRENCE_ARE_NOTIFICATIONS_ENABLED, true);
    }
    /**
     * Gets user settings - is raisetospeaker Enabled
     *
     * @return true if Speaker enabled in settings; otherwise - false
     */
    public boolean getSpeakerEnabled() {
        return preferences.getBoolean(PREFRENCE_RAISETOSPEAKER, false);
    }
    /**
     * Gets user settings - is Bluethooth Enabled
     *
     * @return true if Bluethooth enabled in settings; otherwise - false
     */
    public boolean getbluetoothEnabled() {
        return preferences.getBoolean(PREFRENCE_BLUETHOOTH, true);
    }

    /**
     * Gets user settings - is the recording volume option enabled
     *
     * @return true if volume need to maximize when call recording launched
     */
    public boolean getRecordingVolumeEnabled() {
        return preferences.getBoolean(PREFRENCE_RECORDINGVOLUME, true);
    }

    public int getAudioSource() {

        // List preferences store their values as strings, so each one is parsed; a missing key
        // gives 1, and a non-numeric stored value would make parseInt throw NumberFormatException.
        return  Integer.parseInt(preferences.getString(PREFRENCE_AUDIOSOURCE, String.format("%s",
                1)));
    }

    public int getAudioFormat() {

        return  Integer.parseInt(preferences.getString(PREFRENCE_AUDIOFORMAT, String.format("%s",
               0  )));
    }
    public boolean  getRecentlyUsedContacts() {
        return preferences.getBoolean(PREFRENCE_RECENTCALLSONLY, false );
    }

    public int getAutoDeletePeriod() {
        // Defaults to 3 when the user never chose a period.
        return Integer.parseInt(preferences.getString(PREFRENCE_AUTODELETEPERIOD, String.format("%s", 3)));
    }
    public int getDefultMode() {
        return Integer.parseInt(preferences.getString(PREFRENCE_DEFULTMODE, String.format("%s", 0)));
    }
    public Boolean getLockapp() {
        return preferences.getBoolean(PREFRENCE_ISLOCKSERVICEENABLED, false);
    }
    public int getNotesDefultMode() {
        return Integer.parseInt(preferences.getString(PREFRENCE_NOTESDEFULTMODE, String.format("%s", 0)));
    }
    public int getLanguage() {
        return Integer.parseInt(preferences.getString(PREFRENCE_LANGUAGE, String.format("%s", 0)));
    }
    public int getTheme() {
        // CloudSettingActivity maps 0 to 4 onto its five themes; the default 0 selects AppTheme.
        return Integer.parseInt(preferences.getString(PREFRENCE_THEME, String.format("%s", 0)));
    }
    public String getPhoneNumber() {
        return AutomaticCallRecorderPreferences.getString(PREFRENCE_PHONE_NUMBER, "");
    }
    /**
     * Gets path to the App storage folder
     *
     * @return Path to the App storage folder
     */
    public String getAppFolderStorage() {
        // Ends with a slash so callers can append a file name; with pathflag false and path "/x"
        // this returns "/x/AutomaticCallsRecorder/".
        return  pathflag ?String.format("%s/AutomaticCallsRecorder/", Environment.getExternalStorageDirectory()) : String.format("%s/AutomaticCallsRecorder/", path) ;
    }
    /**
     * Returns approximate available local storage space in bytes
     *
     * @return Approximate available local storage space in bytes
     */
    public long getAvailableLocalStorageSpace() {

        StatFs status = new StatFs(String.format("%s", Environment.getExternalStorageDirectory().getPath()));

        long availableCallLocalFilesStorageBytes = 0;

        // API 18 and later read available bytes from StatFs on the external root; older releases
        // fall back to File.getFreeSpace on the app folder. The second test always holds when the
        // first fails.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            availableCallLocalFilesStorageBytes = status.getAvailableBytes();
        } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {

            availableCallLocalFilesStorageBytes = new File(getAppFolderStorage()).getFreeSpace();
        }

        return availableCallLocalFilesStorageBytes;
    }
    public int getCallDirection() {
        // Returns 0 until setCallDirection has stored a value.
        return AutomaticCallRecorderPreferences.getInt("CallState", 0);
    }
    public void setPhoneNumber(String PhoneNumber) {

        // commit writes synchronously before returning, so a following read sees the new number.
        editor.putString(PREFRENCE_PHONE_NUMBER, PhoneNumber);
        editor.commit();
    }
    public void setCallDirection(int CallSate) {

        editor.putInt("CallState", CallSate);
        editor.commit();
    }
}
