/*
 * Shows the help screen. Before inflating the layout it applies one of five themes from
 * ConfigurationManager, then loads a bottom banner ad unless the "inapp" preferences record a
 * purchase, and sets up the action bar. Each onCreate adds one to a "help" counter in those
 * preferences. onBackPressed reads that counter and, once it reaches 3 on an unpurchased install,
 * resets it and requests an interstitial ad. Tapping either help text closes this screen and opens
 * PreferencesActivity, while Up and Back both open MainActivity.
 */
package com.weltefen.callrecorder.automaticcallrecorder;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.telsalor.core.BaseActivity;

public class HelpActivity extends BaseActivity {
    private TextView tv1;
    private TextView tv2;
    private AdRequest interstial_adRequest;
    private AdView admob_banner_view_bottom;
    private AdRequest banner_adRequest;
    private InterstitialAd admob_interstitial;
    /**
     * onCreate sets both this preferences file and its editor, and onBackPressed relies on them,
     * so Back only works after onCreate has run.
     */
    SharedPreferences shared;
    SharedPreferences.Editor editor;
    /**
     * Purchase flag read in onCreate. Only the exact value "no" counts as not purchased; any other
     * value hides the banner and suppresses the interstitial.
     */
    private String Inapp;
    /**
     * Default for the "help" counter when the key is missing, so the first visit ever stores 1.
     */
    int count = 0;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        ConfigurationManager.Init(this);
        // The theme has to be set before super.onCreate and setContentView so that the inflated
        // views pick it up. A value outside 0 to 4 leaves the theme already in effect.
        if (ConfigurationManager.getInstance().getTheme() == 0) {
            setTheme(R.style.AppTheme);
            Log.e("defult", "sefult" + ConfigurationManager.getInstance().getTheme());
        } else if (ConfigurationManager.getInstance().getTheme() == 1) {
            Log.e("defult", "sefult" + ConfigurationManager.getInstance().getTheme());
            setTheme(R.style.AppTheme2);
        } else if (ConfigurationManager.getInstance().getTheme() == 2) {
            Log.e("defult", "sefult" + ConfigurationManager.getInstance().getTheme());
            setTheme(R.style.AppTheme3);
        } else if (ConfigurationManager.getInstance().getTheme() == 3) {
            Log.e("defult", "sefult" + ConfigurationManager.getInstance().getTheme());
            setTheme(R.style.AppTheme4);
        } else if (ConfigurationManager.getInstance().getTheme() == 4) {
            Log.e("defult", "sefult" + ConfigurationManager.getInstance().getTheme());
            setTheme(R.style.AppTheme5);

        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help);
        shared = getSharedPreferences("inapp", 0);
        editor = shared.edit();
        Inapp = shared.getString("AppPurchase", "no");
        // matches treats "no" as a pattern that must cover the whole string, so only the exact
        // string "no" matches. That string is also the default when no purchase was ever stored.
        if (Inapp.matches("no")) {
            try {
                admob_banner_view_bottom = (AdView) findViewById(R.id.main_adView_bottom1);
                banner_adRequest = new AdRequest.Builder().build();
                admob_banner_view_bottom.loadAd(banner_adRequest);
            } catch (Exception e) {
                Log.e("Ad mob exception ::", e.getMessage());
            }
        } else {
            findViewById(R.id.main_adView_bottom1).setVisibility(View.GONE);
        }
        getSupportActionBar().setTitle(getString(R.string.help));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        // Visit counter. For example, a stored 2 is read here and written back as 3, which makes
        // the next Back press eligible for an interstitial.
        int countad = shared.getInt("help", count);
        Log.e("item select on create", "" + countad + "");
        //admob intial ad counter
        editor.putInt("help", countad + 1);
        editor.commit();
        Log.e("item select on create", "" + shared.getInt("ad", count) + "");
        tv1 = (TextView) findViewById(R.id.tv1);
        tv2 = (TextView) findViewById(R.id.tv2);
        tv1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // finish() only schedules destruction, so the intent below can still be started
                // from this activity.
                finish();
                Intent isetting = new Intent(HelpActivity.this, PreferencesActivity.class);
                startActivity(isetting);
            }
        });
        tv2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                Intent isetting = new Intent(HelpActivity.this, PreferencesActivity.class);
                startActivity(isetting);
            }
        });

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // Up navigation explicitly starts MainActivity instead of returning through the back
            // stack.
            case android.R.id.home:
                finish();
                Intent imainactvity = new Intent(HelpActivity.this, MainActivity.class);
                startActivity(imainactvity);
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Replaces the default Back behaviour without calling super. The screen finishes itself and
     * always launches MainActivity, sometimes after requesting an interstitial.
     */
    public void onBackPressed() {
        finish();
        int countback = shared.getInt("help", 0);
        Log.e("item select back", "" + countback + "");
        //Counter for calling ads on back press
        if (countback >= 3 && Inapp.matches("no")) {
            editor.putInt("help", 0);
            editor.commit();
            showInterstitial();
            Intent imainactvity = new Intent(HelpActivity.this, MainActivity.class);
            startActivity(imainactvity);
        } else {
            Intent imainactvity = new Intent(HelpActivity.this, MainActivity.class);
            startActivity(imainactvity);
        }

    }

    //Admob interstitial ad
    protected void showInterstitial() {
        // A fresh InterstitialAd is built on each call. Loading is asynchronous, so show() runs
        // later in onAdLoaded, after the caller has already started MainActivity.
        admob_interstitial = new InterstitialAd(this);
        admob_interstitial.setAdUnitId(Global.admob_interstial_ad_unit);
        interstial_adRequest = new AdRequest.Builder().build();
        admob_interstitial.loadAd(interstial_adRequest);
        admob_interstitial.setAdListener(new AdListener() {
            public void onAdLoaded() {
                Log.e("Ad mob", "Ad loading...");
                if (admob_interstitial != null) {
                    admob_interstitial.show();
                }
            }

            // A failed load is only logged; navigation has already happened either way.
            public void onAdFailedToLoad(int errorCode) {
                Log.e("Ad mob", "Ad Failed to Load...");
            }
        });
    }

}
