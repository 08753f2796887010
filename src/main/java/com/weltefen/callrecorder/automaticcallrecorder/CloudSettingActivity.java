/*
 * Shows a cloud settings screen where the user signs in to or out of Google Drive through a
 * GoogleApiClient and uploads saved calls on demand. onCreate applies the theme from
 * ConfigurationManager, shows a banner ad unless the "inapp" preferences record a purchase, and
 * reads the "account" and "backpress" intent extras; init then binds three checkboxes to booleans
 * in a shared preferences file. The client is built only when the account extra is "google". It is
 * connected in onStart and disconnected in onStop, and its callbacks drive updateUI, which shows
 * the sync row once connected. Tapping sync picks an upload path from the Wi-Fi flag, the live
 * network state and the mobile-data prompt flag.
 */
package com.weltefen.callrecorder.automaticcallrecorder;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.drive.Drive;
import com.telsalor.Class.GoogleDriveUploadFile;
import com.telsalor.core.BaseActivity;
import com.telsalor.database.DBManager;
import com.telsalor.dbmodels.Call;

import java.util.ArrayList;

/**
 * Serves as the click listener for the two setting rows and as the client's connection and failure
 * callback target.
 */
public class CloudSettingActivity extends BaseActivity implements View.OnClickListener,GoogleApiClient.ConnectionCallbacks , GoogleApiClient.OnConnectionFailedListener{
	public static final String PREFRENCE_AutoSaved = "AutoSave";
	/**
	 * Static, so every instance shares them; each onCreate reassigns them before init's listeners
	 * write through the editor.
	 */
	private static SharedPreferences AutomaticCallRecorderPreferences = null;
	private static SharedPreferences.Editor editor = null;
	private DBManager dbManager = null;
	/**
	 * Static and overwritten from the intent on every onCreate; lifecycle methods and onClick call
	 * matches on it, so the launching intent must supply the extra.
	 */
	public static String accountname;
	private ArrayList<Call> calls = null;
	/**
	 * Set true in onConnected and false in signOutFromGplus; onClick reads it to decide whether a
	 * tap on the cloud row signs in or out.
	 */
	public static boolean  isSignedInflag ;
	boolean autosaveflag;
	private boolean isUserLoggedIn;
	private TextView TvloginSummary,TvLoginTitle,TvTVSynchronizedSummary;
	private RelativeLayout rlcloud,rlsync;
	private CheckBox chAutosave;
	private CheckBox chCellularDataWarning;
	private CheckBox chWiFionly;
	/**
	 * Passed to startResolutionForResult and matched again in onActivityResult to recognise the
	 * resolution's return.
	 */
	private static final int RC_SIGN_IN = 0;
	/**
	 * The last failure that has a resolution, stored by onConnectionFailed while no resolution
	 * intent is running and consumed by resolveSignInError.
	 */
	private ConnectionResult mConnectionResult;
	/* Client used to interact with Google APIs. */
	public static GoogleApiClient mGoogleApiClient;
	/* A flag indicating that a PendingIntent is in progress and prevents
	 * us from starting further intents.
	 */
	private boolean mIntentInProgress;
	
	/* Track whether the sign-in button has been clicked so that we know to resolve
	 * all issues preventing sign-in without waiting.
	 */
	private boolean mSignInClicked;
	private ConnectivityManager connMgr ;
	private AdView admob_banner_view_bottom;
	private AdRequest banner_adRequest;
	SharedPreferences shared;
	private String backpressvalue;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Init must run before getInstance, which throws otherwise, and the theme has to be set
		// before super.onCreate and setContentView so that it takes effect.
		ConfigurationManager.Init(this);
		// Theme values 0 to 4 select AppTheme through AppTheme5, so a stored "2" gives AppTheme3;
		// any other value leaves the manifest theme in place.
		if (ConfigurationManager.getInstance().getTheme() == 0){
			this.setTheme(R.style.AppTheme);
			Log.e("defult", "sefult" +ConfigurationManager.getInstance().getTheme());

		}
		else if(ConfigurationManager.getInstance().getTheme() == 1){
			Log.e("defult", "sefult" +ConfigurationManager.getInstance().getTheme());
			this.setTheme(R.style.AppTheme2);
		}
		else if(ConfigurationManager.getInstance().getTheme() == 2){
			Log.e("defult", "sefult" +ConfigurationManager.getInstance().getTheme());
			this.setTheme(R.style.AppTheme3);
		}
		else if(ConfigurationManager.getInstance().getTheme() == 3){
			Log.e("defult", "sefult" +ConfigurationManager.getInstance().getTheme());
			this.setTheme(R.style.AppTheme4);
		}
		else if(ConfigurationManager.getInstance().getTheme() == 4){
			Log.e("defult", "sefult" +ConfigurationManager.getInstance().getTheme());
			this.setTheme(R.style.AppTheme5);
		}
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cloudsetting);
		shared = getSharedPreferences("inapp", 0);
		// matches tests the whole string, so the ad loads whenever the key is missing (default
		// "no") or still holds exactly "no".
		if (shared.getString("AppPurchase", "no").matches("no")) {
			try{
				admob_banner_view_bottom = (AdView) findViewById(R.id.main_adView_bottom1);
				banner_adRequest = new AdRequest.Builder().build();
				admob_banner_view_bottom.loadAd(banner_adRequest);

			}
			catch(Exception e)
			{
				// An ad failure is only logged, so the settings screen still opens.
				Log.e("Ad mob exception ::",e.getMessage());
			}
		}
		else{
			findViewById(R.id.main_adView_bottom1).setVisibility(View.GONE);
		}
		getSupportActionBar().setTitle(getString(R.string.action_settings));
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setDisplayShowHomeEnabled(true);
		Intent i = getIntent();
		// backpress is read later by onBackPressed to choose which screen to reopen.
		accountname = i.getStringExtra("account");
		backpressvalue = i.getStringExtra("backpress");
		// The same named file that ConfigurationManager uses for the phone number and call
		// direction, so the AutoSave, wifi and mobiledata keys sit beside them.
		AutomaticCallRecorderPreferences = getSharedPreferences("AngelRecorderPreferences", MODE_PRIVATE);
		editor = AutomaticCallRecorderPreferences.edit();
		
		// dbManager starts null on every new instance, so the database is initialised on each
		// creation before getInstance is called.
		if (dbManager == null) {
			DBManager.initializeDB(CloudSettingActivity.this);
			dbManager = DBManager.getInstance();
		}
		// Runs after the editor is assigned because the checkbox listeners it installs write
		// through that editor.
		init();
		connMgr = (ConnectivityManager)
				getSystemService(Context.CONNECTIVITY_SERVICE);
		Log.e("accountname cloudsetting",""+accountname);
		// Only the "google" account builds a client, asking for the Drive API with file scope;
		// onStart, onStop and onClick guard their client calls with the same test.
		if(accountname.matches("google")) {
			mGoogleApiClient = new GoogleApiClient.Builder(this)
					.addConnectionCallbacks(this)
					.addOnConnectionFailedListener(this)
					.addApi(Drive.API)
					.addScope(Drive.SCOPE_FILE)
					.build();
			Log.e("mGoogleApiClient cloudsetting",""+mGoogleApiClient);
		}
	}
	@Override
	protected void onResume() {
		super.onResume();
		if (accountname.matches("google")) {
		}
		
	}
	private void init() {
		TvloginSummary = (TextView) findViewById(R.id.TvloginSummary);
		chCellularDataWarning = (CheckBox) findViewById(R.id.chCellularDataWarning);
		chWiFionly = (CheckBox) findViewById(R.id.chWiFionly);
		chAutosave = (CheckBox) findViewById(R.id.chAutosave);
		rlcloud = (RelativeLayout) findViewById(R.id.rlcloud);
		rlsync = (RelativeLayout) findViewById(R.id.rlsync);
		TvTVSynchronizedSummary = (TextView) findViewById(R.id.TvTVSynchronizedSummary);
		TvLoginTitle = (TextView) findViewById(R.id.TvLoginTitle);
		// All three flags default to true, so on a first run every box shows checked.
		autosaveflag = AutomaticCallRecorderPreferences.getBoolean(PREFRENCE_AutoSaved, true);
		wififlag = AutomaticCallRecorderPreferences.getBoolean("wifi",true);
		mobiledata = AutomaticCallRecorderPreferences.getBoolean("mobiledata",true);
		 // States are restored before the listeners are attached below, so restoring them does not
		 // write the preferences back.
		 if(autosaveflag) {
				chAutosave.setChecked(true);
			}
			else {
				chAutosave.setChecked(false);
			}
		 if(wififlag) {
				chWiFionly.setChecked(true);
			}
			else {
				chWiFionly.setChecked(false);
			}
		 if(mobiledata) {
				chCellularDataWarning.setChecked(true);
			}
			else {
				chCellularDataWarning.setChecked(false);
			}
			
			// Each listener commits at once and stores exactly the checked state under its key.
			chAutosave.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					if (isChecked) {
						editor.putBoolean("AutoSave", true);
						editor.commit();
					} else {

						editor.putBoolean("AutoSave", false);
						editor.commit();
					}
				}
			});
			// This flag decides in onClick whether an upload over mobile data first asks the user.
			chCellularDataWarning.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					if (isChecked) {
						editor.putBoolean("mobiledata", true);
						editor.commit();
					} else {

						editor.putBoolean("mobiledata", false);
						editor.commit();
					}
				}
			});
			// When set, onClick uploads only over Wi-Fi and otherwise shows a toast.
			chWiFionly.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					if (isChecked) {
						editor.putBoolean("wifi", true);
						editor.commit();
					} else {

						editor.putBoolean("wifi", false);
						editor.commit();
				
					}
				}
			});
			 
    	// Initial text only; updateUI replaces it once the client reports a connection state.
    	if(accountname.matches("google")) {
    		TvloginSummary.setText(getString(R.string.LoginToGoogleDrive));
    	}
    	rlcloud.setOnClickListener(this);
    	rlsync.setOnClickListener(this);

	}
	
	private void loggedIn(boolean loggedIn) {
		if(loggedIn) {
			editor.putString("account", accountname);
			editor.commit();
		}
		else {
			editor.putString("account", "google");
			editor.commit();
		}
        isUserLoggedIn = loggedIn;
		TvLoginTitle.setText(getString(loggedIn?R.string.Logout:R.string.Login));
		TvloginSummary.setText(getString(loggedIn?R.string.LogOutFromDropBox:R.string.LoginToDropBox));
		
		
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result = false;

		// The up arrow goes through onBackPressed, so the same "backpress" rule picks the screen
		// to return to.
		switch (item.getItemId()) {

		case android.R.id.home:

			onBackPressed();
			result =  true;

			break;


		default:

			result = super.onOptionsItemSelected(item);

			break;

		}

		return result;
	}

	@Override
	public void onClick(View v) {
		// The cloud row acts as a toggle: signed out starts sign-in, signed in signs out.
		if(v.getId() == R.id.rlcloud) {
			if(accountname.matches("google")) {
				if(!isSignedInflag) {
					Log.e("signInWithGplus ",""+isSignedInflag);
					signInWithGplus();
					Log.e("signInWithGplus after ", "signInWithGplus "+isSignedInflag);
				} else {
					Log.e("signOutFromGplus", "signOutFromGplus"+isSignedInflag);
					signOutFromGplus();
					Log.e("signOutFromGplus after", "signOutFromGplus "+isSignedInflag);
				}
			} 
		}
		else if(v.getId() == R.id.rlsync) {
			Toast.makeText(getApplicationContext(), getString(R.string.SyncHeader), Toast.LENGTH_SHORT).show();
			// Network state is queried on every tap, and the flags are reread because the checkbox
			// listeners update only the preferences, not these fields.
			NetworkInfo wifi = connMgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
			NetworkInfo mobile = connMgr.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
			wififlag = AutomaticCallRecorderPreferences.getBoolean("wifi",true);
			mobiledata = AutomaticCallRecorderPreferences.getBoolean("mobiledata",true);
			
		// With the Wi-Fi flag set, uploads run only on Wi-Fi. With it clear, Wi-Fi is tried first,
		// then a mobile connection, which prompts if the mobiledata flag is set and otherwise
		// uploads at once. Example: Wi-Fi off, mobile on and mobiledata true shows the dialog.
		// With no connection and the flag clear, nothing further happens.
		if(accountname.matches("google")) {
				if(wififlag) {
					if(wifi.isConnectedOrConnecting()) {
						// Every upload path loads the saved calls and hands them with the shared
						// client to GoogleDriveUploadFile, then calls execute.
						calls = dbManager.getSavedCalls();
						GoogleDriveUploadFile uploadFile = new GoogleDriveUploadFile(getApplicationContext(), mGoogleApiClient,calls);
						uploadFile.execute();
					}
					else {
						Toast.makeText(getApplicationContext(), getString(R.string.wifinotavailable), Toast.LENGTH_SHORT).show();
					}
					
				}
				else {
					if(wifi.isConnectedOrConnecting()) {
						
						calls = dbManager.getSavedCalls();
						GoogleDriveUploadFile uploadFile = new GoogleDriveUploadFile(getApplicationContext(), mGoogleApiClient,calls);
						uploadFile.execute();
					}
					else if (mobile != null && mobile.isConnectedOrConnecting()) {
						if(mobiledata) {
							// The dialog cannot be cancelled by tapping outside, so the user must
							// choose; the positive button runs the same upload as the other paths.
							AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
			  
					        // set title
					        alertDialogBuilder.setTitle(getString(R.string.mobiledataalert));
					  
					        // set dialog message
					        alertDialogBuilder.setMessage(getString(R.string.mobiledataalertmessage))
					            .setCancelable(false)
					            .setPositiveButton(getString(R.string.postive),new DialogInterface.OnClickListener() {
					                public void onClick(DialogInterface dialog,int id) {
					                	calls = dbManager.getSavedCalls();
										GoogleDriveUploadFile uploadFile = new GoogleDriveUploadFile(getApplicationContext(), mGoogleApiClient,calls);
										uploadFile.execute();
					                }
					              })
					            .setNegativeButton(getString(R.string.negative),new DialogInterface.OnClickListener() {
					                public void onClick(DialogInterface dialog,int id) {
					                	dialog.cancel();
					                }
					            });
					            AlertDialog alertDialog = alertDialogBuilder.create();
					 
					        // show it
					            alertDialog.show();
						}
						else {
							calls = dbManager.getSavedCalls();
							GoogleDriveUploadFile uploadFile = new GoogleDriveUploadFile(getApplicationContext(), mGoogleApiClient,calls);
							uploadFile.execute();
						}
						
						
					}
				}
			}
    	}
	}
	/**
	 * Cached copies of the wifi and mobiledata preferences, filled by init and refreshed on each
	 * sync tap.
	 */
	private boolean wififlag,mobiledata;


	/**
	 * Called when activity gets visible. A connection to Drive services needs to
	 * be initiated as soon as the activity is visible.
	 */
	@Override
	protected void onStart() {
		super.onStart();
		Log.e("start cloudsetting",""+mGoogleApiClient);
		if(accountname.matches("google")) {
			// Connects on every start; success arrives in onConnected and failure in
			// onConnectionFailed.
			mGoogleApiClient.connect();
		}
	}


	/**
	 * Called when activity gets invisible. Connection to Drive service needs to
	 * be disconnected as soon as an activity is invisible.
	 */
	@Override
	protected void onStop() {
		super.onStop();
		if(accountname.matches("google")) {
			// Disconnects only a connected client.
			if (mGoogleApiClient.isConnected()) {
				mGoogleApiClient.disconnect();
			}
		}
	}

	/* A helper method to resolve the current ConnectionResult error. */
	private void resolveSignInError() {
		// Does nothing until onConnectionFailed has stored a result, or when that result has no
		// resolution.
		if (mConnectionResult != null && mConnectionResult.hasResolution()) {
			try {
				// Set before launching so that onConnectionFailed ignores further results while
				// the resolution screen is open.
				mIntentInProgress = true;
				mConnectionResult.startResolutionForResult(this, RC_SIGN_IN);
			} catch (IntentSender.SendIntentException e) {
				// The intent was canceled before it was sent.  Return to the default
				// state and attempt to connect to get an updated ConnectionResult.
				mIntentInProgress = false;
				mGoogleApiClient.connect();
			}
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int responseCode,
			Intent intent) {
		// A non-OK result clears mSignInClicked so later failures stop launching resolutions by
		// themselves; the flag is reset in either case and the client reconnects unless a connect
		// is already under way.
		if (requestCode == RC_SIGN_IN) {
			if (responseCode != RESULT_OK) {
				mSignInClicked = false;
			}

			mIntentInProgress = false;

			if (!mGoogleApiClient.isConnecting()) {
				mGoogleApiClient.connect();
			}
		}
	}
	@Override
	public void onConnectionFailed(ConnectionResult result) {
		// A failure with no resolution shows the platform error dialog and is not stored.
		if (!result.hasResolution()) {
			// show the localized error dialog.
			GooglePlayServicesUtil.getErrorDialog(result.getErrorCode(), this, 0).show();
		    return;
		  }
		// While a resolution intent is running, new results are dropped.
		if (!mIntentInProgress) {
			 // Store the ConnectionResult for later usage
			mConnectionResult = result;
				 
			
			if (mSignInClicked) {
			      // The user has already clicked 'sign-in' so we attempt to
			      // resolve all
			      // errors until the user is signed in, or they cancel.
			      resolveSignInError();
			    }
			  }
		
	}

	@Override
	public void onConnected(Bundle arg0) {
		// Clearing mSignInClicked here ends the resolve loop that signInWithGplus started.
		isSignedInflag = true;
		Log.e("onconnected cloudsetting",""+isSignedInflag);
		mSignInClicked = false;
		updateUI(true);
	
	}
	/**
	 * On sign-in it stores accountname under "account" and shows the sync row; on sign-out it
	 * stores "google" and hides the row. Both branches switch the login title and summary text.
	 */
	private void updateUI(boolean isSignedIn) {
		if(isSignedIn) {
			editor.putString("account", accountname);
			editor.commit();
			TvTVSynchronizedSummary.setText(getString(R.string.SynchronizeSummaryGoogleDrive));
			rlsync.setVisibility(View.VISIBLE);
		}
		else {
			
			editor.putString("account", "google");
			editor.commit();
			rlsync.setVisibility(View.GONE);
		
		}
		TvLoginTitle.setText(getString(isSignedIn?R.string.Logout:R.string.Login));
		TvloginSummary.setText(getString(isSignedIn?R.string.LogOutFromGoogleDrive:R.string.LoginToGoogleDrive));
	}

	@Override
	public void onConnectionSuspended(int arg0) {
		// Starts reconnecting and shows the signed-out state until onConnected fires again.
		mGoogleApiClient.connect();
		updateUI(false);
		
	}
	/**
	 * Sign-in into google
	 * */
	private void signInWithGplus() {
		// Skips while a connect is in progress; otherwise it marks the click and resolves any
		// stored failure, or lets the next onConnectionFailed resolve it because mSignInClicked is
		// now true.
		if (!mGoogleApiClient.isConnecting()) {
			mSignInClicked = true;
			resolveSignInError();
		}
	}

	/**
	 * Sign-out from google
	 * */
	private void signOutFromGplus() {
		 isSignedInflag = false ;
		// Clearing the default account makes the reconnect ask for an account again, and the UI is
		// shown signed out right away.
		mGoogleApiClient.clearDefaultAccountAndReconnect();
		Log.e("sign out", "signout");
		updateUI(false);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Finishes this screen and explicitly starts PreferencesActivity for "pref", otherwise
		// MainActivity.
		if(backpressvalue.matches("pref")){
			this.finish();
			Intent i = new Intent(this,PreferencesActivity.class);
			startActivity(i);
		}else{
			this.finish();
			Intent i = new Intent(this,MainActivity.class);
			startActivity(i);
		}


	}

}
