package com.weltefen.callrecorder.automaticcallrecorder;

import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceActivity;

/**
 * Settings screen. Its preferences are stored in the default shared preferences under the keys
 * that ConfigurationManager reads; it also leads to the contact lists and the cloud settings.
 */
public class PreferencesActivity extends PreferenceActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.preferences);
    }

    /**
     * MainActivity finished itself before opening the settings, so back starts it again.
     */
    @Override
    public void onBackPressed() {
        finish();
        startActivity(new Intent(this, MainActivity.class));
    }
}
