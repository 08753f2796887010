/*
 * Holds the AdMob interstitial ad unit identifier as a static field on the Application subclass.
 */
package com.weltefen.callrecorder.automaticcallrecorder;

import android.app.Application;

public class Global  extends Application {
    public static String admob_interstial_ad_unit = "ca-app-pub-0000000000000000/0000000000";
}
