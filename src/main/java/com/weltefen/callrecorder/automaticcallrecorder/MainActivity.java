/*
 * Main screen of the call recorder. Before it inflates its layout, it applies the saved color
 * theme and a locale chosen from the device country or a stored language index. It then builds a
 * two-tab pager, a navigation drawer and, unless the "inapp" preferences record a purchase, a
 * bottom banner ad. The "inapp" SharedPreferences file is the shared state: onCreate, onResume,
 * the drawer click handler and both billing callbacks read or write its "AppPurchase" flag, and
 * writes go through the single editor kept in edit. Billing starts in onCreate with an
 * asynchronous inventory query whose listener syncs that flag and the upgrade row, while a
 * purchase launched from the drawer completes only through onActivityResult. onCreate also creates
 * or reloads a DES key stored base64-encoded in the same preferences and prepares a static CBC
 * encrypt cipher from it.
 */
package com.weltefen.callrecorder.automaticcallrecorder;

import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.view.GravityCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.util.Base64;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.crashlytics.android.Crashlytics;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.telsalor.Adapter.ViewPagerAdapter;
import com.telsalor.Class.Globals;
import com.telsalor.Class.SlidingTabLayout;
import com.telsalor.core.BaseActivity;
import com.telsalor.database.DBManager;
import com.telsalor.dbmodels.Call;
import com.telsalor.util.IabHelper;
import com.telsalor.util.IabResult;
import com.telsalor.util.Inventory;
import com.telsalor.util.Purchase;
import com.telsalor.util.SkuDetails;

import io.fabric.sdk.android.Fabric;

import java.io.File;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.spec.AlgorithmParameterSpec;
import java.util.ArrayList;
import java.util.Locale;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class MainActivity extends BaseActivity implements OnClickListener{

	/**
	 * Static reference to the current instance, assigned in onCreate right after the layout is
	 * set.
	 */
	public static Context globle_context;
	/**
	 * Request code passed to launchPurchaseFlow; onActivityResult hands it back to the billing
	 * helper together with the purchase result.
	 */
	protected static final int BUY_REQUEST_CODE = 12345;
	/**
	 * Base64 public key handed to the IabHelper constructor in onCreate.
	 */
	private static final String PUBKEY="MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAsJIAozYMXotbLV2UB/TMD6B3yjKAmOS6KmYJ2vVDHdkHiRVqgf3rgz/HmeIzWtKqNyhX2LB7uI/B52svCdpItrbg3zpXzrMX14Wew/rfeFr+URPL0/xDCRrf0eMoJy/aFzlpPxW15OMi8zePvicUUfdXZjF4AjYJUym6Xri68Vwgcy5QZNnSonuDt8X822bD0oBkSm1ZbxKIYYgkP8DtDDz8KLXECe+wdvGjhA0MruqsouevAoAJyFLNguhbqeJ2DMUNFBsgKSfPdfhxNeN8JUH1/3/xLys/2hk43rYAzuJFGWuwFOC/g75A301adMH5NjEVhdfStcLGScKS50asTQIDAQAB"; 
	public static String CUR_PAGE_TITLE = "Title";
	private ViewPager pager; 
	/**
	 * Product id that the inventory listener checks and that the drawer's upgrade row buys; owning
	 * it sets AppPurchase to "yes".
	 */
	protected static final String SKU = "pro_calls_infinite";
	/**
	 * Single editor for the "inapp" preferences, created in onCreate and reused by the locale, key
	 * and billing code; every write is followed by commit, so later reads see it at once.
	 */
	private SharedPreferences.Editor edit;
	private DrawerLayout mDrawerLayout;
	private ViewPagerAdapter adapter;
	private SlidingTabLayout tabLayout; 
	private RelativeLayout mDrawerList;
	private CharSequence mDrawerTitle;
	private CharSequence mTitle;
	private ActionBarDrawerToggle mDrawerToggle;
	private ImageView ivprofile;
	private ImageView ivrecentlyuseduser;
	private TextView tvrecentlyusedname;
	private RelativeLayout rlRecentlyUsedContacts;
	private View vbelowrecentlyusedcontacts;
	private SharedPreferences shared;
	Toolbar toolbar;
	private RelativeLayout rlshareapp;
	private String accountname;
	boolean tempgoogleflag;
	private RelativeLayout rlcloudaccount;  
	private RelativeLayout rlgoogledrive;
	private RelativeLayout rlSetting;
	private RelativeLayout rl_footer;
	private RelativeLayout rlinapp;
	private RelativeLayout rlsignout;
	private AdView admob_banner_view_bottom;
	private AdRequest banner_adRequest;
	private IabHelper buyHelper;
	private String Inapp;
	private String storedCountry;
	/**
	 * Static counter; when it is positive, onResume cancels notification 1234, and onResume resets
	 * it to zero on every call.
	 */
	public static int numMessages = 0;
	int Numboftabs=2;
	private DBManager dbManager = null;
	/**
	 * Static DES/CBC cipher in encrypt mode, built in onCreate only when a key is already stored
	 * under "key".
	 */
	private static Cipher ecipher;
	/**
	 * Incoming number of the call returned by dbManager.getCall(), set in initMenu and passed as
	 * the "number" extra to HistoryActivity.
	 */
	private String recentlyUsedNumber;
	private SharedPreferences AutomaticCallRecorderPreferences;
	private ConfigurationManager configurationManager = null;
	/**
	 * The "inapp" preferences file, holding "language", "languageno", "AppPurchase" and "key".
	 */
	public SharedPreferences Inappprefereneces; 
	/**
	 * Eight-byte IV for the DES/CBC cipher; DES works on 8-byte blocks, so CBC needs an IV of
	 * exactly this length.
	 */
	private static byte[] iv = new byte[]{ (byte)0xB2, 0x12, (byte)0xD5, (byte)0xB2, 0x44, 0x21, (byte)0xC3, (byte)0xC3};
	private static final int PROFILE_PIC_SIZE = 400;
	/**
	 * DES key generated on a launch where none is stored, before its encoded bytes are saved
	 * base64 under "key".
	 */
	SecretKey key;
	String TAG="mainactivity";
	int tempopeningflag;
	/**
	 * Base name of an mp3 in the external storage root that onResume deletes whenever it exists.
	 */
	private String FileNameTemp="123456789";
	  /**
	   * The order of steps matters: theme and locale are applied before super.onCreate and
	   * setContentView so the inflated views use them, and billing and the key come after the
	   * views exist.
	   */
	  @Override
	protected void onCreate(Bundle savedInstanceState) {

		  // The theme indexes 0 to 4 each select one of five styles; any other value leaves the
		  // activity's default theme.
		  ConfigurationManager.Init(this);
		  if (ConfigurationManager.getInstance().getTheme() == 0) {
				this.setTheme(R.style.AppTheme);
			} else if (ConfigurationManager.getInstance().getTheme() == 1) {
				this.setTheme(R.style.AppTheme2);
			} else if (ConfigurationManager.getInstance().getTheme() == 2) {
				this.setTheme(R.style.AppTheme3);
			} else if (ConfigurationManager.getInstance().getTheme() == 3) {
				this.setTheme(R.style.AppTheme4);
			} else if (ConfigurationManager.getInstance().getTheme() == 4) {
				this.setTheme(R.style.AppTheme5);
			}

			// conf is the resources' configuration object; the branches below change its locale,
			// and updateConfiguration pushes it.
			Resources res = getResources(); 
			Configuration conf = res.getConfiguration();
			
		
			
		    Inappprefereneces=getSharedPreferences("inapp", MODE_PRIVATE);
			edit=Inappprefereneces.edit();
			
			
			
			
			// Three cases follow. "no" means no country is stored yet. A stored country that
			// differs from the device country means the region changed. Otherwise the language
			// index from ConfigurationManager decides.
			storedCountry=Inappprefereneces.getString("language", "no");
			// On first run the device country is stored and mapped to a locale plus a "languageno"
			// index. For example, country "DE" stores "DE" and 5 and sets Locale.GERMANY, and any
			// unlisted country falls to English with 0.
			if(storedCountry.matches("no")){
				
				edit.putString("language", ""+Locale.getDefault().getCountry());
				edit.commit();
				
				if(Locale.getDefault().getCountry().matches("US")) {
					
					conf.locale= Locale.ENGLISH;
					edit.putInt("languageno", 0);
					edit.commit();
					
				}else if(Locale.getDefault().getCountry().matches("GB")){
							
					conf.locale= Locale.UK;
					edit.putInt("languageno", 3);
					edit.commit();
					
								
				}else if(Locale.getDefault().getCountry().matches("DE")){ 
					
					conf.locale= Locale.GERMANY;
					edit.putInt("languageno", 5);
					edit.commit();
					
				}else if(Locale.getDefault().getCountry().matches("TR")){ 
					
					conf.locale= new Locale("tr");
					edit.putInt("languageno", 12);
					edit.commit();
					
				}else if(Locale.getDefault().getCountry().matches("PL")){ 
					
					conf.locale= new Locale("pl"); 
					edit.putInt("languageno", 8);
					edit.commit();
					
				}else if(Locale.getDefault().getCountry().matches("NL")){ 
					
					conf.locale= new Locale("nl");  
					edit.putInt("languageno", 2);
					edit.commit();
					
				}else if(Locale.getDefault().getCountry().matches("PT")){ 
					
					conf.locale= new Locale("pt");  
					edit.putInt("languageno", 9);
					edit.commit();
					
				}else if(Locale.getDefault().getCountry().matches("IT")){ 
					
				
					conf.locale= Locale.ITALIAN; 
					edit.putInt("languageno", 7); 
					edit.commit();
					
				}else if(Locale.getDefault().getCountry().matches("FR")){ 
					
					conf.locale= new Locale("fr");  
					edit.putInt("languageno", 4);
					edit.commit();
					
				}else if(Locale.getDefault().getCountry().matches("AE")||Locale.getDefault().getCountry().matches("EG")){ 
					
					// Both "AE" and "EG" map to "ar" with index 1.
					conf.locale= new Locale("ar");  
					edit.putInt("languageno", 1);
					edit.commit();
					
				}else if(Locale.getDefault().getCountry().matches("ID")){ 
					
					conf.locale= new Locale("id");  
					edit.putInt("languageno", 6);
					edit.commit();
					
				}else if(Locale.getDefault().getCountry().matches("419")){ 
					
					// "419" and "ES" both give "es" but store different indexes, 10 and 11; the
					// third branch below maps both back to the same "es" locale.
					conf.locale= new Locale("es");  
					edit.putInt("languageno", 10);
					edit.commit();
					
				}else if(Locale.getDefault().getCountry().matches("ES")){ 
					
					conf.locale= new Locale("es");  
					edit.putInt("languageno", 11);
					edit.commit();
					
				}else { 
					
					conf.locale= Locale.ENGLISH;
					edit.putInt("languageno", 0);
					edit.commit();

				}
				
			}else if(!storedCountry.matches(""+Locale.getDefault().getCountry())){
				
				// The device region changed since the last stored value, so the new country is
				// saved and remapped with the same table. A move from "DE" to "FR" rewrites
				// "language" to "FR" and "languageno" to 4, overwriting the earlier index.
				edit.putString("language",""+ Locale.getDefault().getCountry());
				edit.commit();
				
				if(Locale.getDefault().getCountry().matches("US")) {
					
					conf.locale= Locale.ENGLISH;
					edit.putInt("languageno", 0);
					edit.commit();  
					
				}else if(Locale.getDefault().getCountry().matches("GB")){
							
					conf.locale= Locale.UK;
					edit.putInt("languageno", 3);
					edit.commit();
					
								
				}else if(Locale.getDefault().getCountry().matches("DE")){ 
					
					conf.locale= Locale.GERMANY;
					edit.putInt("languageno", 5);
					edit.commit();
					
				}else if(Locale.getDefault().getCountry().matches("TR")){ 
					
					conf.locale= new Locale("tr");
					edit.putInt("languageno", 12);
					edit.commit();
					
				}else if(Locale.getDefault().getCountry().matches("PL")){ 
					
					conf.locale= new Locale("pl"); 
					edit.putInt("languageno", 8);
					edit.commit();
					
				}else if(Locale.getDefault().getCountry().matches("NL")){ 
					
					conf.locale= new Locale("nl");  
					edit.putInt("languageno", 2);
					edit.commit();
					
				}else if(Locale.getDefault().getCountry().matches("PT")){ 
					
					conf.locale= new Locale("pt");  
					edit.putInt("languageno", 9);
					edit.commit();
					
				}else if(Locale.getDefault().getCountry().matches("IT")){ 
									
					conf.locale= Locale.ITALIAN; 
					edit.putInt("languageno", 7); 
					edit.commit();
					 
				}else if(Locale.getDefault().getCountry().matches("FR")){ 
					
					conf.locale= new Locale("fr");  
					edit.putInt("languageno", 4);
					edit.commit();
					
				}else if(Locale.getDefault().getCountry().matches("AE")||Locale.getDefault().getCountry().matches("EG")){ 
					
					conf.locale= new Locale("ar");  
					edit.putInt("languageno", 1);
					edit.commit();
					
				}else if(Locale.getDefault().getCountry().matches("ID")){ 
					
					conf.locale= new Locale("id");  
					edit.putInt("languageno", 6);
					edit.commit();
					
				}else if(Locale.getDefault().getCountry().matches("419")){ 
					
					conf.locale= new Locale("es");  
					edit.putInt("languageno", 10);
					edit.commit();
					
				}else if(Locale.getDefault().getCountry().matches("ES")){ 
					
					conf.locale= new Locale("es");  
					edit.putInt("languageno", 11);
					edit.commit();
					
				}else { 
					
					conf.locale= Locale.ENGLISH;
					edit.putInt("languageno", 0);
					edit.commit();

				}
				
			}else {
				
				// Same country as stored, so the locale comes from
				// ConfigurationManager.getLanguage(). It uses the same index table the branches
				// above write to "languageno": 0 English, 3 UK, 5 Germany, 12 "tr", and so on. An
				// index outside 0 to 12 leaves the current locale.
				Log.e("Mainactivity", ""+ConfigurationManager.getInstance().getLanguage());
					 if(ConfigurationManager.getInstance().getLanguage()==0){  
			
						conf.locale = Locale.ENGLISH;
		
					}else if(ConfigurationManager.getInstance().getLanguage()==1){  
			
						conf.locale = new Locale("ar");
			
					}else if(ConfigurationManager.getInstance().getLanguage()==2){  
			
						conf.locale = new Locale("nl");
			
					}else if(ConfigurationManager.getInstance().getLanguage()==3){  
			
						conf.locale = Locale.UK;
			
					}else if(ConfigurationManager.getInstance().getLanguage()==4){  
			
						conf.locale = new Locale("fr");
			
					}else if(ConfigurationManager.getInstance().getLanguage()==5){  
			
						conf.locale = Locale.GERMANY;
			
					}else if(ConfigurationManager.getInstance().getLanguage()==6){
						
						
						conf.locale = new Locale("id");
						
					}else if(ConfigurationManager.getInstance().getLanguage()==7){
			
					
						conf.locale = Locale.ITALIAN;
			
					}else if(ConfigurationManager.getInstance().getLanguage()==8){
			
					
						conf.locale = new Locale("pl");
			
					}else if(ConfigurationManager.getInstance().getLanguage()==9){
				
					
						conf.locale = new Locale("pt");
			
					}else if(ConfigurationManager.getInstance().getLanguage()==10){
				
					
						conf.locale = new Locale("es");
			
					}else if(ConfigurationManager.getInstance().getLanguage()==11){
				
					
						conf.locale = new Locale("es");
			
					}else if(ConfigurationManager.getInstance().getLanguage()==12){

			
						conf.locale = new Locale("tr");
			
					}
			}
				
		// Pushes the chosen locale into the base context's resources before super.onCreate and
		// setContentView, so the layout strings and the getString calls below resolve in that
		// language.
		getBaseContext().getResources().updateConfiguration(conf, null);  
		super.onCreate(savedInstanceState);  
		// Starts Crashlytics crash reporting through Fabric.
		Fabric.with(this, new Crashlytics());
		setContentView(R.layout.activity_main); 
		String Inapptemp;
		// Only the exact default "no" loads an ad; "yes" or any other stored value hides the
		// banner view.
		Inapptemp=Inappprefereneces.getString("AppPurchase", "no");
		globle_context=this;
		
		if(Inapptemp.matches("no")){
			
			
	  		// Errors while loading the ad are caught and logged, so a failure there does not stop
	  		// the rest of onCreate.
	  		try{  			
	  			
	  			admob_banner_view_bottom = (AdView) findViewById(R.id.main_adView_bottom1);		
	  			banner_adRequest = new AdRequest.Builder().build();
	  			admob_banner_view_bottom.loadAd(banner_adRequest);
	  			
	  		}catch(Exception e){
	  			
	  			
				Log.e("Ad mob exception ::",e.getMessage());
				
	  		}
		
		}else{
			
			findViewById(R.id.main_adView_bottom1).setVisibility(View.GONE);

		}


		// Caches the ConfigurationManager singleton in this field.
		if (configurationManager == null) {
			ConfigurationManager.Init(this);
			configurationManager = ConfigurationManager.getInstance();
		}

		getSupportActionBar().setIcon(R.drawable.ic_launcher);
		getSupportActionBar().setTitle(getString(R.string.MainActivity_label));

		// Assiging the Sliding Tab Layout View
		tabLayout = (SlidingTabLayout) findViewById(R.id.tabs);
		// Two page titles, Inbox and Saved, are passed to ViewPagerAdapter together with the
		// fragment manager.
		pager = (ViewPager) findViewById(R.id.pager);
		CharSequence Titles[] = new  CharSequence[2];
		Titles[0]=getString(R.string.Inbox);
		Titles[1]=getString(R.string.Saved);

		// Themes 1 to 4 tint the tab strip to match the style set above; theme 0 keeps the
		// layout's own color.
		if (ConfigurationManager.getInstance().getTheme() == 1) {
			tabLayout.setBackgroundColor(getResources().getColor(R.color.material_blue_700));
		}else if (ConfigurationManager.getInstance().getTheme() == 2) {

			tabLayout.setBackgroundColor(getResources().getColor(R.color.primaryGreen));

		}else if (ConfigurationManager.getInstance().getTheme() == 3) {

			tabLayout.setBackgroundColor(getResources().getColor(R.color.primaryYellow));

		}else if (ConfigurationManager.getInstance().getTheme() == 4) {

			tabLayout.setBackgroundColor(getResources().getColor(R.color.primaryCyan));

		}

		adapter = new ViewPagerAdapter(getSupportFragmentManager(),Titles,this);

		// Assigning ViewPager View and setting the adapter
		pager.setAdapter(adapter);

		if (ConfigurationManager.getInstance().getTheme() == 1) {
			tabLayout.setBackgroundColor(getResources().getColor(
					R.color.material_blue_700));
		} else if (ConfigurationManager.getInstance().getTheme() == 2) {
			tabLayout.setBackgroundColor(getResources().getColor(
					R.color.primaryGreen));

		} else if (ConfigurationManager.getInstance().getTheme() == 3) {
			tabLayout.setBackgroundColor(getResources().getColor(
					R.color.primaryYellow));

		} else if (ConfigurationManager.getInstance().getTheme() == 4) {
			tabLayout.setBackgroundColor(getResources().getColor(
					R.color.primaryCyan));
		}

		// Setting the ViewPager For the SlidingTabsLayout 
		tabLayout.setDistributeEvenly(true);
		// The strip is attached after setAdapter, so the pager already has its adapter and titles
		// when the strip is bound to it.
		tabLayout.setViewPager(pager);

		// mTitle and mDrawerTitle both start as the app label; the drawer callbacks below switch
		// the action bar title between them.
		mTitle = mDrawerTitle = getResources().getString(R.string.MainActivity_label);
		mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
		mDrawerList = (RelativeLayout) findViewById(R.id.left_drawer);

		 mDrawerLayout.setDrawerShadow(R.drawable.drawer_shadow, GravityCompat.START);

		// enable ActionBar app icon to behave as action to toggle nav drawer
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		// With the home button enabled, the toggle icon reaches onOptionsItemSelected as
		// android.R.id.home, which opens or closes the drawer there.
		getSupportActionBar().setHomeButtonEnabled(true);


		// Zero elevation removes the action bar's shadow, so the bar sits flush on the tab strip
		// below it.
		getSupportActionBar().setElevation(0);


		// Each open or close resets the title and calls supportInvalidateOptionsMenu, which reruns
		// onPrepareOptionsMenu to hide or show the settings item.
		mDrawerToggle = new ActionBarDrawerToggle(this, mDrawerLayout,
				R.string.drawer_open, R.string.drawer_close) {

			public void onDrawerClosed(View view) {
				getSupportActionBar().setTitle(mTitle);
				supportInvalidateOptionsMenu();
			}

			public void onDrawerOpened(View drawerView) {
				getSupportActionBar().setTitle(mDrawerTitle);
				supportInvalidateOptionsMenu();
			}
		};

		mDrawerLayout.setDrawerListener(mDrawerToggle);
		
		
		
		//menuitems of left slide bar
		initMenu();
		
		// Globals.data acts as a shown-once marker. Setting it to 2 keeps this prompt from
		// appearing again while that value stays 2.
		if(Globals.data!=2){
		
			Globals.data=2;
		
			// If the service is disabled, a non-cancelable dialog offers to enable it. The
			// positive button finishes this activity and opens PreferencesActivity; the negative
			// one only closes the dialog.
			if(!ConfigurationManager.getInstance().getServiceEnabled()){
			AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(MainActivity.this);
			// set dialog message
			alertDialogBuilder.setMessage(getString(R.string.onalrt))
			.setCancelable(false)
			.setPositiveButton(getString(R.string.enable),new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog,int id) {
			finish();
			
			Intent i=new Intent(MainActivity.this,PreferencesActivity.class);
			startActivity(i);
	
		        }
		      })
		    .setNegativeButton(getString(R.string.negative),new DialogInterface.OnClickListener() {
		      public void onClick(DialogInterface dialog,int id) {
		        dialog.cancel();
		        
		      }
		    });

		// create alert dialog
		AlertDialog alertDialog = alertDialogBuilder.create();

		// show it
		alertDialog.show();
			}
		}
		
		// Billing setup runs asynchronously. Only a successful setup, with buyHelper still set,
		// triggers the inventory query handled by mGotInventoryListener. Exceptions thrown while
		// starting setup are printed and not rethrown.
		buyHelper = new IabHelper(this,PUBKEY);
		try {
			buyHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
				@Override
				public void onIabSetupFinished(IabResult result) {
					if (!result.isSuccess() || buyHelper == null) {
						return;
					}
					buyHelper.queryInventoryAsync(mGotInventoryListener);
				}
			});
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		// Reads the cloud account name from the "AngelRecorderPreferences" file, defaulting to
		// "google".
		AutomaticCallRecorderPreferences = getSharedPreferences("AngelRecorderPreferences", MODE_PRIVATE);
		accountname=AutomaticCallRecorderPreferences.getString("account", "google");
		
		
		// A missing "key" reads as "no". In that case a new DES key is generated and stored
		// base64; otherwise the stored key is decoded to build the static cipher.
		String keystring=Inappprefereneces.getString("key", "no");
		
		 if(keystring.matches("no")){
			 
			
			try { 
				// On this launch the key is only created and saved; ecipher is built from it on a
				// later launch through the else branch.
				key=KeyGenerator.getInstance("DES").generateKey();
				Log.e("key", "key "+key);
			} catch (NoSuchAlgorithmException e1) {
				e1.printStackTrace();
			}
		    String stringKeybase64 = Base64.encodeToString(key.getEncoded(), Base64.DEFAULT);
		    edit.putString("key", stringKeybase64);
			edit.commit();
	        
		 }else{
			 
			 // The cipher is DES in CBC mode with PKCS5 padding, initialized for encryption with
			 // the stored key and the fixed iv; each checked exception is printed and not
			 // rethrown.
			 AlgorithmParameterSpec paramSpec = new IvParameterSpec(iv);	
				
				try {
					ecipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
					byte[] encodedKey = Base64.decode(keystring, Base64.DEFAULT);	 
					// SecretKeySpec wraps the whole decoded byte array as a DES key;
					// Base64.DEFAULT matches the flag used when the key was stored.
					SecretKey originalKey = new SecretKeySpec(encodedKey, 0, encodedKey.length, "DES");
					 try {
						ecipher.init(Cipher.ENCRYPT_MODE, originalKey, paramSpec);
					} catch (InvalidKeyException e1) {
						e1.printStackTrace();
					} catch (InvalidAlgorithmParameterException e1) {
						e1.printStackTrace();
					}
				} catch (NoSuchAlgorithmException e1) {
					e1.printStackTrace();
				} catch (NoSuchPaddingException e1) {
					e1.printStackTrace();	
				}
		 }
		 
		
		
	}

		/**
		 * Finds the drawer's rows, tints the profile image by theme, opens the database singleton
		 * and decides whether the recent contact row appears. It must run after setContentView
		 * because every lookup is by view id.
		 */
		private void initMenu() {

		rlcloudaccount=(RelativeLayout)findViewById(R.id.rlcloudaccount);
		rlSetting=(RelativeLayout)findViewById(R.id.rlSetting);
		rlshareapp=(RelativeLayout)findViewById(R.id.rlshareapp);
		rlRecentlyUsedContacts=(RelativeLayout)findViewById(R.id.rlRecentlyUsedContacts);
		tvrecentlyusedname=(TextView)findViewById(R.id.tvrecentlyusedname);
		vbelowrecentlyusedcontacts=findViewById(R.id.vbelowrecentlyusedcontacts);
		ivprofile=(ImageView)findViewById(R.id.ivprofile);
		ivrecentlyuseduser=(ImageView)findViewById(R.id.ivrecentlyuseduser);
		rlinapp=(RelativeLayout)findViewById(R.id.rlinapp);
		rlsignout=(RelativeLayout)findViewById(R.id.rlsignout);
	
		if (ConfigurationManager.getInstance().getTheme() == 1) {
			ivprofile.setImageResource(R.drawable.ic_default_contact_photo_blue);
		}else if (ConfigurationManager.getInstance().getTheme() == 2) {

			ivprofile.setImageResource(R.drawable.ic_default_contact_photo_green);

		}else if (ConfigurationManager.getInstance().getTheme() == 3) {

			ivprofile.setImageResource(R.drawable.ic_default_contact_photo_yellow);

		}else if (ConfigurationManager.getInstance().getTheme() == 4) {

			ivprofile.setImageResource(R.drawable.ic_default_contact_photo_cyan);

		}
		
		// Initializes the DBManager singleton with the application context and caches it in
		// dbManager.
		if (dbManager == null) {
			DBManager.initializeDB(getApplicationContext());
			dbManager = DBManager.getInstance();
		}


		// The recent contact row shows only when the setting is on and getCall returns a call. Its
		// incoming number is kept for the row's click, and its name fills the label.
		if (ConfigurationManager.getInstance().getRecentlyUsedContacts()) {

			Call recentCall =dbManager.getCall();
			
				if(recentCall==null){
					
					rlRecentlyUsedContacts.setVisibility(View.GONE); 
					vbelowrecentlyusedcontacts.setVisibility(View.GONE);
					
				}else{
					
					rlRecentlyUsedContacts.setVisibility(View.VISIBLE); 
					vbelowrecentlyusedcontacts.setVisibility(View.VISIBLE); 
					recentlyUsedNumber=recentCall.getIncomingNumber();
					tvrecentlyusedname.setText(recentCall.getName());
				
						if (ConfigurationManager.getInstance().getTheme() == 1) {
					
						ivrecentlyuseduser.setImageResource(R.drawable.ic_default_contact_photo_blue);
					}else if (ConfigurationManager.getInstance().getTheme() == 2) {

						ivrecentlyuseduser.setImageResource(R.drawable.ic_default_contact_photo_green);

					}else if (ConfigurationManager.getInstance().getTheme() == 3) {

						ivrecentlyuseduser.setImageResource(R.drawable.ic_default_contact_photo_yellow);

					}else if (ConfigurationManager.getInstance().getTheme() == 4) {

						ivrecentlyuseduser.setImageResource(R.drawable.ic_default_contact_photo_cyan);

					}
				
				
			}
			
		}else{
			
			
			rlRecentlyUsedContacts.setVisibility(View.GONE); 
			vbelowrecentlyusedcontacts.setVisibility(View.GONE);
			
		}
		
	
		
		// All six rows route their clicks to onClick, which dispatches on the view id.
		rlcloudaccount.setOnClickListener(this);
		rlSetting.setOnClickListener(this);
		rlshareapp.setOnClickListener(this);
		rlRecentlyUsedContacts.setOnClickListener(this);
		rlinapp.setOnClickListener(this);
		rlsignout.setOnClickListener(this);
		
		
	}
	
	/**
	 * Each return to the screen clears notification 1234 if numMessages counted any. It also
	 * deletes the leftover 123456789.mp3 in the external storage root and hides the banner if
	 * AppPurchase is now "yes", for example after the purchase callback.
	 */
	@Override
	  protected void onResume() {
	      super.onResume();
	      if(numMessages>0) {
	          NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
	          notificationManager.cancel(1234);
	      }
	      numMessages = 0;
	      String output= Environment.getExternalStorageDirectory().getAbsolutePath();
		  File file = new File(output+"/"+FileNameTemp+".mp3");
		  
			  if (file.exists()) {
					
					// The delete result is only logged; a file that is not deleted is tried again
					// on the next onResume.
					boolean deleted = file.delete();
					Log.e("file deleted value"," "+deleted); 
					
					
				}
			
	      
	      if(Inappprefereneces.getString("AppPurchase", "no").matches("yes")){
	    	  //hide GONE 
	    	  findViewById(R.id.main_adView_bottom1).setVisibility(View.GONE);
			}
	     
	      
	      
	  }
	  
	/**
	 * Inflates the main menu into the action bar; returning true makes the menu show.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}

	// menu according to navigation drawer

	/*
	 * Called whenever we call supportInvalidateOptionsMenu()
	 */
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {

		// Hides the settings action while the drawer is open and shows it again once the drawer
		// closes.
		boolean drawerOpen = mDrawerLayout.isDrawerOpen(mDrawerList);

		menu.findItem(R.id.action_settings).setVisible(!drawerOpen);

		return super.onPrepareOptionsMenu(menu);

	}

	// options menu 

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		// Search and multiselection both open MultiselectionActivity. Help and settings finish
		// this activity before starting theirs, so pressing back there does not return to it.
		switch (item.getItemId()) {

		case R.id.action_search: {
			Intent MultiselectionActivityIntent = new Intent(this, MultiselectionActivity.class);
			startActivity(MultiselectionActivityIntent);

			break;
		}

		case R.id.action_help: {
			finish();
			  Intent helpactivity = new Intent(this, HelpActivity.class);
			  startActivity(helpactivity);
		
			break;
		}

		case R.id.action_settings: {
			finish();
			Intent preferencesIntent = new Intent(this,
					PreferencesActivity.class);
			startActivity(preferencesIntent);

			break;
		}

		case R.id.action_multiselection: {
			Intent multiselectionIntent = new Intent(this, MultiselectionActivity.class);
			startActivity(multiselectionIntent);

			break;
		}

		}

		// The home icon toggles the drawer; this check runs after the switch for every item.
		if (item.getItemId() == android.R.id.home) {
			if (mDrawerLayout.isDrawerOpen(mDrawerList))

				mDrawerLayout.closeDrawer(mDrawerList);

			else
				mDrawerLayout.openDrawer(mDrawerList);
		
		}
		return true;

	}

	/**
	 * syncState after the restore makes the drawer indicator match whether the drawer was left
	 * open.
	 */
	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		mDrawerToggle.syncState();
	}

	/**
	 * Forwards configuration changes so the toggle can refresh its drawer indicator.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		mDrawerToggle.onConfigurationChanged(newConfig);

	}
	/**
	 * Dispatches drawer row clicks by view id; the cloud account, share and upgrade rows close the
	 * drawer first.
	 */
	@Override
	public void onClick(View v) {
		
		Bundle b=new Bundle();
		
		
		if(v.getId()==R.id.rlcloudaccount){
			// Rereads AppPurchase from the "inapp" file so a purchase recorded by the billing
			// callbacks is seen. Only "yes" opens the cloud account dialog; any other value gets
			// the Accountwarning toast.
			shared=getSharedPreferences("inapp", MODE_PRIVATE);
			Inapp=shared.getString("AppPurchase", "no");
			
			mDrawerLayout.closeDrawers();
			
			Log.e("inapp before", ""+Inapp);
			
			if(Inapp.matches("yes")){ 
				
				// custom dialog
				final Dialog dailog = new Dialog(MainActivity.this);
				dailog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				dailog.setContentView(R.layout.dailog_cloudaccount);
				dailog.setCancelable(true);
				dailog.show();
				// The rlgoogledrive row in the dialog opens CloudSettingActivity with account
				// "google" and backpress "main".
				rlgoogledrive=(RelativeLayout)dailog.findViewById(R.id.rlgoogledrive);
				rlgoogledrive.setOnClickListener(new OnClickListener() {  
					@Override
					public void onClick(View arg0) {
						dailog.dismiss();
						Intent isetting =new Intent(MainActivity.this,CloudSettingActivity.class);
						isetting.putExtra("account", "google");
						isetting.putExtra("backpress", "main");
						startActivity(isetting);
				
					}
				}); 
				
			}else{
				
				Toast.makeText(MainActivity.this, ""+getString(R.string.Accountwarning), Toast.LENGTH_SHORT).show();
				
			}
			
		
		}else if(v.getId()==R.id.rlSetting){
			
			// Settings finishes this activity before opening PreferencesActivity.
			finish();
			Intent isetting =new Intent(MainActivity.this,PreferencesActivity.class);
			startActivity(isetting);
			
			
			
		}else if(v.getId()==R.id.rlRecentlyUsedContacts){
			
			Intent historyIntent =new Intent(MainActivity.this,HistoryActivity.class);
			// "number" carries the recent call's incoming number to HistoryActivity.
			historyIntent.putExtra("number", ""+recentlyUsedNumber);
			startActivity(historyIntent);
			
			
		}else if(v.getId()==R.id.rlshareapp){
			mDrawerLayout.closeDrawers();
			// Shares the app's Play Store link, built from the package name, as plain text through
			// a chooser.
			String shareBody="http://play.google.com/store/apps/details?id=" + getPackageName();

			Intent sharingIntent = new Intent(Intent.ACTION_SEND);
			sharingIntent.setType("text/plain");

			sharingIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name));
			sharingIntent.putExtra(Intent.EXTRA_TEXT, shareBody);

			startActivity(Intent.createChooser(sharingIntent, getString(R.string.shareintent)));
			
		}else if(v.getId()==R.id.rlinapp){
			mDrawerLayout.closeDrawers();
			try {
			
				// Any exception from starting the purchase is printed; the drawer has already
				// closed.
				buyProduct(SKU);
		
				
			} catch (Exception e1) {
				e1.printStackTrace();
			}
			
		}
		
	}
	
	
	/**
	 * Starts the purchase of item_id. The listener runs only after onActivityResult passes
	 * BUY_REQUEST_CODE back to buyHelper.
	 */
	private void buyProduct(String item_id) {
		try {
			buyHelper.launchPurchaseFlow(this, item_id, BUY_REQUEST_CODE,
					new IabHelper.OnIabPurchaseFinishedListener() {
						@Override
						public void onIabPurchaseFinished(IabResult result,
								Purchase info) {
							// On success, AppPurchase is committed as "yes" first, so onResume and
							// the cloud account row see the purchase. Then the SKU details are
							// queried, a dialog points to cloud login, and InappDecryptService is
							// started.
							if (result.isSuccess()) {
		
								Toast.makeText(MainActivity.this, ""+getString(R.string.Thank_you), Toast.LENGTH_LONG).show();	
								edit.putString("AppPurchase", "yes");
								edit.commit();
								
								
								shared=getSharedPreferences("inapp", MODE_PRIVATE);
								Inapp=shared.getString("AppPurchase", "no");
								Log.e("inapp after",""+Inapp);
								
								
								updateInappDetail(item_id);
								
								
								// custom dialog
								final Dialog dialog = new Dialog(MainActivity.this);
								// A dialog without a title bar; its login text opens
								// CloudSettingActivity with the same extras the cloud account row
								// uses.
								dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
								dialog.setContentView(R.layout.caution_dailog);
								dialog.setCancelable(true);
								
								TextView tvlogin=(TextView)dialog.findViewById(R.id.login);
								
								tvlogin.setOnClickListener(new OnClickListener() {
									
									@Override
									public void onClick(View v) {
										dialog.dismiss();
										Intent isetting =new Intent(MainActivity.this,CloudSettingActivity.class);
										isetting.putExtra("account", "google");
										isetting.putExtra("backpress", "main");
										startActivity(isetting);
										
									}
								});
								
								dialog.show();
								
								Intent recordingServiceIntent = new Intent(MainActivity.this, InappDecryptService.class);
								startService(recordingServiceIntent);		
								
								
						
							} else if (result.getResponse() == 7) {
								
								// Response code 7 is handled as already owned. The same login
								// dialog is shown, but AppPurchase is not written here; the
								// inventory listener records an owned SKU when billing setup
								// completes.
								Toast.makeText(MainActivity.this, ""+getString(R.string.already_purchased), Toast.LENGTH_LONG).show();
								
								
								
								
								
								// custom dialog
								final Dialog dialog = new Dialog(MainActivity.this);
								dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
								dialog.setContentView(R.layout.caution_dailog);
								dialog.setCancelable(true);
								
								TextView tvlogin=(TextView)dialog.findViewById(R.id.login);
								
								tvlogin.setOnClickListener(new OnClickListener() {
									
									@Override
									public void onClick(View v) {
										dialog.dismiss();
										Intent isetting =new Intent(MainActivity.this,CloudSettingActivity.class);
										isetting.putExtra("account", "google");
										isetting.putExtra("backpress", "main");
										startActivity(isetting);
										
									}
								});
								
								dialog.show();
								
								
							}
						

						}

						// Queries the store for item_id's details. On success its price is read
						// from the SkuDetails; on failure a toast reports the error.
						private void updateInappDetail(String item_id) {
							try {
							
							
								ArrayList<String> moreSkus = new ArrayList<String>();
								moreSkus.add(item_id);
							
								buyHelper.queryInventoryAsync(true, moreSkus,
										new IabHelper.QueryInventoryFinishedListener() {
									@Override
									public void onQueryInventoryFinished(IabResult result, Inventory inv) {
									 

										if (result.isSuccess()) {
										
											
											SkuDetails details = inv.getSkuDetails(item_id);
											@SuppressWarnings("unused")
											String shopPrice = details.getPrice();
										
										} else {
											// handle failure
											Toast.makeText(MainActivity.this, ""+getString(R.string.Error_getting_inventory), Toast.LENGTH_SHORT).show();
										}

									}
								});
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					});
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
	
	
	
	/**
	 * Receives the inventory after billing setup. On success it makes AppPurchase match the store:
	 * "yes" with the upgrade row hidden when SKU is owned, "no" with the row shown otherwise. This
	 * overwrites whatever flag was stored locally.
	 */
	IabHelper.QueryInventoryFinishedListener mGotInventoryListener = new IabHelper.QueryInventoryFinishedListener() {
		public void onQueryInventoryFinished(IabResult result,
				Inventory inventory) {

				try {
					// A failed result changes nothing, and any exception thrown while handling the
					// inventory is only logged.
					if(buyHelper!=null){
						
						if(!result.isFailure()){
						
							
							
							Purchase fullVersionPurchase = inventory.getPurchase(SKU);
							
							if (fullVersionPurchase != null) {
								Log.e(TAG, "User HAS full version.");
								edit.putString("AppPurchase", "yes");
								edit.commit();
								
								// rlinapp is set here because initMenu runs in onCreate before
								// billing setup begins.
								rlinapp.setVisibility(View.GONE);
								
							} else {
								Log.e(TAG, "User HAS free version.");
								edit.putString("AppPurchase", "no");
								edit.commit();
						
								rlinapp.setVisibility(View.VISIBLE);
								
							}
							
							Log.e(TAG,"Initial inventory query finished; enabling main UI.");
						
					}
				}
			}catch (Exception e) {
				Log.e("onInvFinished: ", ""+e);
			}
		}
	};
	
	/**
	 * Passes every activity result to buyHelper, which is how the purchase flow started in
	 * buyProduct receives its outcome.
	 */
	@Override
		protected void onActivityResult(int requestCode, int resultCode, Intent data) {
			super.onActivityResult(requestCode, resultCode, data);
			buyHelper.handleActivityResult(requestCode, resultCode, data);
	}
	
	/**
	 * Releases the billing helper when the activity is destroyed; errors while disposing are
	 * printed and ignored.
	 */
	@Override
		protected void onDestroy() {
		  super.onDestroy();	
		  try {
			buyHelper.dispose(); 
		} catch (Exception e) {
			e.printStackTrace();
		}
			
		
	}
}
