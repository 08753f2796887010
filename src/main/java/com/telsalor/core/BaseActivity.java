package com.telsalor.core;

import android.support.v7.app.AppCompatActivity;

/**
 * Base of the app's screens: an AppCompat activity with the support action bar.
 */
public class BaseActivity extends AppCompatActivity {
}
