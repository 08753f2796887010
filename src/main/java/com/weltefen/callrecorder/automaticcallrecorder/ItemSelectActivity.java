/*
 * Shows one recorded call, picked from the inbox list by the "position" extra, and offers actions
 * on it: play, mark favourite, edit notes, delete, share, call back, show history and add to
 * contacts. onCreate applies the saved theme, loads the inbox calls from DBManager and fills the
 * views through init. When a Base64 key is stored in the "inapp" preferences, onCreate also builds
 * a DES/CBC decrypting cipher. Play and share run recordings ending in ".dat" through decrypt into
 * one fixed cache file, then hand that file to another app through a FileProvider URI. pauseflag
 * decides whether leaving the app deletes that file, and back navigation deletes it and may show
 * an interstitial ad based on an open counter.
 */
package com.weltefen.callrecorder.automaticcallrecorder;

import android.content.ActivityNotFoundException;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.ContactsContract;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.util.Base64;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.telsalor.core.BaseActivity;
import com.telsalor.database.DBManager;
import com.telsalor.dbmodels.Call;
import com.telsalor.dbmodels.CallType;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.spec.AlgorithmParameterSpec;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class ItemSelectActivity extends BaseActivity implements View.OnClickListener {
	private ListView ListSingleItem;
	private RelativeLayout rlplay, rlsave, rlEditCallNotes, rlDelete, rlShare, rlCall, rlContactHistory, rlAddtocontact;
	private ImageView IvPhoneStatus, IvuserIcon;
	/**
	 * Inbox calls loaded once in onCreate. pos indexes into this list, and onResume and the delete
	 * action read it again at that index.
	 */
	private ArrayList<Call> calls;
	private TextView TvCalldate, TvCalltype, TvtimeElapsed, tvnumber;
	private SeekBar seek_bar;
	private MediaPlayer mp;
	SharedPreferences shared;
	private String Inapp;
	SharedPreferences.Editor editor;
	DBManager dbManager;
	/**
	 * Base name of the single cache file that every decryption writes. Each play or share
	 * overwrites the previous plain copy, and both cleanup paths delete this same name.
	 */
	private String FileNameTemp = "123456789";
	/**
	 * Set to true just before another app is started to play or share a recording. onUserLeaveHint
	 * then keeps the decrypted file that app may still be reading, and onResume clears the flag
	 * again.
	 */
	boolean pauseflag;
	/**
	 * The selected call. It stays null when the position is out of range, and then init fills
	 * nothing and onClick ignores every tap.
	 */
	Call tempItemList;
	/**
	 * Default for reads of the "ad" open counter.
	 */
	int count=0;
	private AdRequest interstial_adRequest, banner_adRequest;
	private com.google.android.gms.ads.InterstitialAd admob_interstitial;
	private com.google.android.gms.ads.AdView admob_banner_view_bottom;
	private Toolbar toolbar;
	private int pos;
	/**
	 * Cache directory path. It is assigned only when a ".dat" recording is decrypted for playing
	 * or sharing.
	 */
	private String outpath;
	Handler seekHandler = new Handler();

	/**
	 * Decrypting cipher built in onCreate from the stored key. It is left unset when no key has
	 * been saved.
	 */
	private Cipher dcipher;
	// 8-byte initialization vector, the one EncryptService encrypts with
    private static byte[] iv = {
        (byte)0xB2, (byte)0x12, (byte)0xD5, (byte)0xB2,
        (byte)0x44, (byte)0x21, (byte)0xC3, (byte)0xC3
    };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The theme has to be set before super.onCreate and setContentView so the layout inflates
		// with it. Values 0 to 4 select AppTheme to AppTheme5, and any other value keeps the
		// default theme.
		ConfigurationManager.Init(this);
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
		setContentView(R.layout.activity_itemselect);
		// One preferences file holds the purchase flag, the "ad" open counter, the "share_count"
		// limit counter and the encryption key.
		shared = getSharedPreferences("inapp", 0);
		editor = shared.edit();

		// "no" means not purchased, so the bottom banner is loaded. Otherwise the banner view is
		// hidden.
		Inapp = shared.getString("AppPurchase", "no");
		if (Inapp.matches("no")) {

			// A failure to load the banner is only logged and does not stop the screen from
			// opening.
			try {
				admob_banner_view_bottom = (com.google.android.gms.ads.AdView) findViewById(R.id.main_adView_bottom1);
				banner_adRequest = new com.google.android.gms.ads.AdRequest.Builder().build();
				admob_banner_view_bottom.loadAd(banner_adRequest);
			} catch (Exception e) {

				Log.e("Ad mob exception ::", e.getMessage());
			}
		} else {
			findViewById(R.id.main_adView_bottom1).setVisibility(View.GONE);
		}

		toolbar();
		// The field is unset on a new activity instance, so the database singleton is initialized
		// before getInboxCalls is called.
		if (dbManager == null) {

			DBManager.initializeDB(this);

			dbManager = DBManager.getInstance();

		}
		calls = dbManager.getInboxCalls();
		Log.e("call size on create item select", "call size" + calls.size());
		// The launching intent must carry an int "position" extra. An index past the end of the
		// list closes this screen and reopens MainActivity.
		pos = getIntent().getExtras().getInt("position");
		if (pos < calls.size()) {
			tempItemList = calls.get(pos);
		} else {
			finish();
			Intent imainactvity = new Intent(this, MainActivity.class);
			startActivity(imainactvity);
		}

		init();
		// Counts how often this screen is opened, and onBackPressed reads the count. Example: a
		// stored 2 becomes 3 here, so the next back press shows an interstitial and resets the
		// counter to 0.
		int countad=shared.getInt("ad", count);
		Log.e("item select on create",""+countad);
		editor.putInt("ad",countad+1);
		editor.commit();
		Log.e("item select on create",""+shared.getInt("ad", count));

		//Encryption key
		String keystring=shared.getString("key", "no");
		// "no" is the default for a missing key, and in that case no cipher is prepared.
		if(!keystring.matches("no"))
		{
			// The fixed iv must match the one used for encryption. With CBC, a different iv
			// garbles the first decrypted block.
			AlgorithmParameterSpec paramSpec = new IvParameterSpec(iv);
			   
		try{
			
			 // create a cipher based upon Data Encryption Standard
            dcipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
			// The stored key is Base64 text. The whole decoded byte array becomes the DES key
			// material.
			byte[] encodedKey = Base64.decode(keystring, Base64.DEFAULT);
			SecretKey originalKey = new SecretKeySpec(encodedKey, 0, encodedKey.length, "DES");

			// Init errors are only printed, so a bad key leaves the cipher uninitialized and the
			// failure shows up later, when decrypt runs.
			try {
			    // Initialize the cipher for decryption
               dcipher.init(Cipher.DECRYPT_MODE, originalKey, paramSpec);
              
			} catch (InvalidKeyException e) {
				e.printStackTrace();
			}
			catch (InvalidAlgorithmParameterException e) {
				e.printStackTrace();
			}
        	}
		
            catch (java.security.NoSuchAlgorithmException e) {
                e.printStackTrace();
            }
			catch (javax.crypto.NoSuchPaddingException e) {
			    e.printStackTrace();
			}
		
		}
	}

	
	/** Decrypt the file into new file; the streams are closed, and a read or write error is thrown */
    private void decrypt(InputStream is,OutputStream os) throws IOException {
            // CipherInputStream decrypts as it is read and strips the PKCS5 padding once the
            // stream ends.
            CipherInputStream cis = new CipherInputStream(is, dcipher);
        try{
                byte[] buf = new byte[1024];

                // Read in the decrypt mode and write the decrypted data to out
                
				int numRead;
            // Copies in 1024-byte chunks until read returns -1 at the end of the stream.
            while((numRead = cis.read(buf)) >= 0){
                os.write(buf, 0, numRead);
            }
        }finally{
                // The finally block releases the source and target files even when a read or write
                // fails partway through.
                cis.close();
                is.close();
                os.close();
        }
}
	private void toolbar() {
		// The up arrow is routed by onOptionsItemSelected to onBackPressed, so it gets the same
		// cache cleanup and ad logic as the back key.
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setDisplayShowHomeEnabled(true);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result = false;
		switch (item.getItemId()) {
		case android.R.id.home: {
			onBackPressed();
			result = true;
		}
			break;

		}
		// Items other than home fall through to the default handling.
		if (!result) {
			result = super.onOptionsItemSelected(item);
		}
		return result;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reloads the selected call from the list loaded in onCreate.
		if (pos < calls.size()) {
			tempItemList = calls.get(pos);
		}

		if (tempItemList != null) {
			// Refreshes the shown name, so a contact saved through the add-to-contact action
			// appears when the user returns.
			String contactName = getContactName(tempItemList
					.getIncomingNumber());
			if (contactName != null) {
				tvnumber.setText(contactName);
			}

			Log.e("onresume", "onresume");
			// Coming back to this screen re-arms the cache-file deletion in onUserLeaveHint.
			pauseflag = false;
		}
	}

	private void init() {

		// Binds every view and makes this activity the click listener for all eight action rows.
		tvnumber = (TextView) findViewById(R.id.tvnumber);
		TvCalldate = (TextView) findViewById(R.id.TvCalldate);
		TvCalltype = (TextView) findViewById(R.id.TvCalltype);
		TvtimeElapsed = (TextView) findViewById(R.id.TvtimeElapsed);
		IvuserIcon = (ImageView) findViewById(R.id.imageView1);
		IvPhoneStatus = (ImageView) findViewById(R.id.IvPhoneStatus);
		rlplay = (RelativeLayout) findViewById(R.id.rlplay);
		rlsave = (RelativeLayout) findViewById(R.id.rlsave);
		rlEditCallNotes = (RelativeLayout) findViewById(R.id.rlEditCallNotes);
		rlDelete = (RelativeLayout) findViewById(R.id.rlDelete);
		rlShare = (RelativeLayout) findViewById(R.id.rlShare);
		rlCall = (RelativeLayout) findViewById(R.id.rlCall);
		rlContactHistory = (RelativeLayout) findViewById(R.id.rlContactHistory);
		rlAddtocontact = (RelativeLayout) findViewById(R.id.rlAddtocontact);
		rlplay.setOnClickListener(this);
		rlsave.setOnClickListener(this);
		rlEditCallNotes.setOnClickListener(this);
		rlDelete.setOnClickListener(this);
		rlShare.setOnClickListener(this);
		rlCall.setOnClickListener(this);
		rlContactHistory.setOnClickListener(this);
		rlAddtocontact.setOnClickListener(this);

		Log.e("posItemselectr", "" + pos);
		if (tempItemList != null) {

			// Full date line, for example "Monday 05-March-18 02.15.30 PM".
			SimpleDateFormat formatterdate = new SimpleDateFormat(
					"EEEE dd-MMMM-yy hh.mm.ss a ");
			TvCalldate.setText(formatterdate.format(tempItemList.getDate()));

			// Any call type other than INCOMING is shown as outgoing.
			if (tempItemList.getType().getType() == CallType.INCOMING.getType()) {
				IvPhoneStatus.setImageResource(R.drawable.incoming);
				TvCalltype.setText(getString(R.string.incomingcall));
			} else {
				IvPhoneStatus.setImageResource(R.drawable.outgoing);
				TvCalltype.setText(getString(R.string.outgoingcalls));
			}
			// The contact photo is used when one exists. Otherwise a default icon matching the
			// theme is shown, and theme 0 or an unknown theme gets the plain icon.
			InputStream photo = getContactPhoto(tempItemList.getIncomingNumber());

			if (photo != null) {
				IvuserIcon.setImageBitmap(BitmapFactory.decodeStream(photo));

			} else {
				if (ConfigurationManager.getInstance().getTheme() == 1) {
					IvuserIcon.setImageResource(R.drawable.ic_default_contact_photo_blue);
				} else if (ConfigurationManager.getInstance().getTheme() == 2) {
				IvuserIcon.setImageResource(R.drawable.ic_default_contact_photo_green);
				} else if (ConfigurationManager.getInstance().getTheme() == 3) {
					IvuserIcon.setImageResource(R.drawable.ic_default_contact_photo_yellow);
				} else if (ConfigurationManager.getInstance().getTheme() == 4) {
				IvuserIcon.setImageResource(R.drawable.ic_default_contact_photo_cyan);
			} else
				IvuserIcon.setImageResource(R.drawable.ic_default_contact_photo);
			}

			// folderName is shown for calls a day old or older. hoursstring adds the time of day
			// to the "hours ago" text.
			SimpleDateFormat formatter = new SimpleDateFormat(
					"dd-MMM-yy" + " hh.mm.ss ");
			SimpleDateFormat hoursonly = new SimpleDateFormat(
					" hh.mm.ss ");

			Date currentdate = new Date();
			String folderName = formatter.format(tempItemList.getDate());
			String hoursstring= hoursonly.format(tempItemList.getDate());

			// Splits the call's age in milliseconds into days, hours, minutes and seconds,
			// dividing and keeping the remainder at each step. Example: 12,300,000 ms is 0 days
			// and 3 hours, and the remaining 1,500,000 ms gives 25 minutes.
			long different = currentdate.getTime() - tempItemList.getDate();
			long secondsInMilli = 1000;
			long minutesInMilli = secondsInMilli * 60;
			long hoursInMilli = minutesInMilli * 60;
			long daysInMilli = hoursInMilli * 24;

			long elapsedDays = different / daysInMilli;
			different = different % daysInMilli;

			long elapsedHours = different / hoursInMilli;
			different = different % hoursInMilli;

			long elapsedMinutes = different / minutesInMilli;
			different = different % minutesInMilli;

			long elapsedSeconds = different / secondsInMilli;

			// After the days are removed, elapsedHours is below 24, so this test only checks for
			// less than a day. Under one hour shows minutes, otherwise hours plus the time of day.
			if (elapsedDays < 1 && elapsedHours <= 24) {
				if(elapsedHours <1)
				{
					TvtimeElapsed.setText("" + elapsedMinutes
							+ getString(R.string.minutes) + " " + getString(R.string.ago));	
				}
				else
				{
				TvtimeElapsed.setText("" + elapsedHours + getString(R.string.hours)
						+ " " + getString(R.string.ago)+","+hoursstring);
				}
			} else {
				
				TvtimeElapsed.setText("" + folderName);
			}

			String contactName = getContactName(tempItemList
					.getIncomingNumber());
			// A known contact shows its name and hides add-to-contact. An unknown number is shown
			// as is and gets the add option.
			if (contactName != null) {
				getSupportActionBar().setTitle(getString(R.string.Calldetails));
				tvnumber.setText("" + contactName);
				rlAddtocontact.setVisibility(View.GONE);

			} else {
				getSupportActionBar().setTitle(getString(R.string.Calldetails));
				tvnumber.setText("" + tempItemList.getIncomingNumber());
				rlAddtocontact.setVisibility(View.VISIBLE);

			}
		}

	}

	private String getContactName(String phoneNumber) {
		// Matches the number through the PhoneLookup filter URI and takes the display name of the
		// first row. The result is null when there is no cursor, no match or any exception.
		String contactName = null;
		try {
			Uri uri = Uri.withAppendedPath(
					ContactsContract.PhoneLookup.CONTENT_FILTER_URI,
					Uri.encode(phoneNumber));
			Cursor cursor = getContentResolver().query(uri,
					new String[] { ContactsContract.Data.DISPLAY_NAME }, null,
					null, null);
			if (cursor == null) {
				return null;
			}

			try {
				if (cursor.moveToFirst()) {
					contactName = cursor.getString(cursor
							.getColumnIndex(ContactsContract.Data.DISPLAY_NAME));
				}
			} finally {
				cursor.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return contactName;
	}

	private InputStream getContactPhoto(String phoneNumber) {
		InputStream photo = null;
		// Unknown numbers skip the lookup and return null. Otherwise the first matching contact
		// _ID is found, with 0 used when no row matches, and passed to the id-based overload.
		if (getContactName(phoneNumber) != null) {

			try {
				long contactId;
				Uri uri = Uri.withAppendedPath(
						ContactsContract.PhoneLookup.CONTENT_FILTER_URI,
						Uri.encode(phoneNumber));
				Cursor cursor = getContentResolver().query(uri,
						new String[] { ContactsContract.Data._ID }, null, null,
						null);
				if (cursor == null) {
					return null;
				}

				try {
					if (cursor.moveToFirst()) {
						contactId = cursor.getLong(cursor
								.getColumnIndex(ContactsContract.Data._ID));
					} else {
						contactId = 0;
					}
				} finally {
					cursor.close();
				}
				photo = getContactPhoto(contactId);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return photo;
	}

	private InputStream getContactPhoto(long contactId) {
		try {
			// Reads column 0 of the contact's photo sub-directory as a blob. The result is null
			// when there is no row, no blob or an error.
			Uri uri = ContentUris.withAppendedId(
					ContactsContract.Contacts.CONTENT_URI, contactId);
			Uri photoUri = Uri.withAppendedPath(uri,
					ContactsContract.Contacts.Photo.CONTENT_DIRECTORY);
			Cursor cursor = getContentResolver().query(
					photoUri,
					new String[] { ContactsContract.Contacts.Photo.PHOTO },
					null, null, null);
			if (cursor == null) {
				return null;
			}

			try {
				if (cursor.moveToFirst()) {
					byte[] data = cursor.getBlob(0);
					if (data != null) {
						return new ByteArrayInputStream(data);
					}
				}
			} finally {
				cursor.close();
			}

		} catch (Exception e) {
			return null;
		}
		return null;
	}

	@Override
	public void onClick(View v) {
		// Every action needs a selected call. Actions that start another app or screen run while
		// this screen stays open.
		if (tempItemList != null) {
			// Play: a missing file gives an error toast. ".dat" recordings are decrypted to the
			// cache file first. Other recordings go out as a plain file URI.
			if (v.getId() == R.id.rlplay) {
				Intent viewIntent = new Intent(Intent.ACTION_VIEW);
				File file = new File(tempItemList.getFilePath());
				if (file.exists()) {
					// Both purchase branches decrypt ".dat" files the same way. In the purchased
					// branch, plain files are opened without setting pauseflag.
					if (Inapp.matches("no")) {
						if (file.getName().endsWith(".dat")) {
							outpath = getCacheDir().getAbsolutePath();
							
							try {
								decrypt(new FileInputStream(tempItemList
										.getFilePath()), new FileOutputStream(
										new File(outpath + "/" + FileNameTemp
												+ ".mp3")));
							} catch (IOException e) {
								e.printStackTrace();
								// A failed decryption stops here, so no player is started on a
								// partial file.
								Toast.makeText(getApplicationContext(), R.string.mediaPlayingFileError, Toast.LENGTH_LONG).show();
								return;
							}
							File f = new File(outpath + "/" + FileNameTemp
									+ ".mp3");
							pauseflag = true;
							viewIntent
									.setDataAndType(FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", f), "audio/*");
							viewIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
							startActivity(Intent
									.createChooser(
											viewIntent,
											getString(R.string.Complete_action_using)));
						} else {

							pauseflag = true;
							viewIntent
									.setDataAndType(Uri.fromFile(file),
											"audio/*");
							startActivity(Intent
									.createChooser(
											viewIntent,
											getString(R.string.Complete_action_using)));
						}
					} else {
						if (file.getName().endsWith(".dat")) {
							Log.e("dat file from item select",""+"dat file from item select");
							outpath = getCacheDir().getAbsolutePath();
							try {
								decrypt(new FileInputStream(tempItemList
										.getFilePath()), new FileOutputStream(
										new File(outpath + "/" + FileNameTemp
												+ ".mp3")));
							} catch (IOException e) {
								e.printStackTrace();
								Toast.makeText(getApplicationContext(), R.string.mediaPlayingFileError, Toast.LENGTH_LONG).show();
								return;
							}

							File f = new File(outpath + "/" + FileNameTemp
									+ ".mp3");
							pauseflag = true;
							viewIntent
									.setDataAndType(FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", f), "audio/*");
							viewIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
							startActivity(Intent
									.createChooser(
											viewIntent,
											getString(R.string.Complete_action_using)));
						} else {
							viewIntent
									.setDataAndType(Uri.fromFile(file),
											"audio/*");
							startActivity(Intent
									.createChooser(
											viewIntent,
											getString(R.string.Complete_action_using)));
						}
					}

				} else {
					Toast toast = Toast.makeText(
							getApplicationContext(),
							getApplicationContext().getString(
									R.string.mediaPlayingFileError),
							Toast.LENGTH_LONG);
					toast.show();
				}

			} else if (v.getId() == R.id.rlsave) {
				ContentValues values = new ContentValues();
				// Toggles the favourite flag on the in-memory call and writes only that column
				// back to the database.
				tempItemList.setFavorite(!tempItemList.getFavorite());
				values.put("Favorite", tempItemList.getFavorite());
				Log.e("Favrit", "" + tempItemList.getFavorite());
				dbManager.updateCall(tempItemList.getId(), values);
				Toast toast = Toast.makeText(getApplicationContext(),
						 R.string.CallSaved, 1000);
				toast.show();
			} else if (v.getId() == R.id.rlEditCallNotes) {
				Intent EditNoteActivity1 = new Intent(this,
						EditNoteActivity.class);
				// The note editor receives the call id as a string, with an empty "save" extra.
				EditNoteActivity1.putExtra("id", "" + tempItemList.getId());
				EditNoteActivity1.putExtra("save", "");
				startActivity(EditNoteActivity1);
			} else if (v.getId() == R.id.rlDelete) {
				// Asks for confirmation, then deletes the call at pos from the database and goes
				// back to MainActivity.
				AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
						this);
				alertDialogBuilder
						.setMessage(getString(R.string.onalrtdelete))
						.setCancelable(false)
						.setPositiveButton(getString(R.string.postive),
								new DialogInterface.OnClickListener() {
									public void onClick(
											DialogInterface dialog, int id) {
										if (calls.size() > 0) {
											dbManager.deleteCall(calls.get(pos)
													.getId());
										}
										finish();
										Intent imainactvity = new Intent(
												ItemSelectActivity.this,
												MainActivity.class);
										startActivity(imainactvity);
									}
								})
						.setNegativeButton(getString(R.string.negative),
								new DialogInterface.OnClickListener() {
									public void onClick(
											DialogInterface dialog, int id) {
										dialog.cancel();
									}

								});
				AlertDialog alertDialogBulid = alertDialogBuilder.create();
				alertDialogBulid.show();

			} else if (v.getId() == R.id.rlShare) {
				// Reads the purchase flag again before sharing, instead of relying on the value
				// read in onCreate.
				Inapp = shared.getString("AppPurchase", "no");
				// "share_count" starts at 1, and each share by a non-purchaser adds one. Example:
				// a stored 100 still allows a share and becomes 101, after which sharing shows the
				// limit warning.
				int Sharecount = shared.getInt("share_count", 1);
				Log.e("Inapp  sharedcount itemselect", "" + Inapp
						+ "sharedcount" + Sharecount);
				File file = new File(tempItemList.getFilePath());
				if (file.exists()) {
					if (Inapp.matches("no")) {
						if (Sharecount > 100) {
							Toast.makeText(
									this,
									""+getString(R.string.ShareWarning),
									Toast.LENGTH_SHORT).show();
						} else {
							// Only an encrypted recording is decrypted first
							Uri uri = Uri.fromFile(file);
							if (file.getName().endsWith(".dat")) {
								outpath = getCacheDir().getAbsolutePath();
								try {
									decrypt(new FileInputStream(tempItemList
											.getFilePath()), new FileOutputStream(
											new File(outpath + "/" + FileNameTemp
													+ ".mp3")));
								} catch (IOException e) {
									e.printStackTrace();
									Toast.makeText(getApplicationContext(), R.string.mediaPlayingFileError, Toast.LENGTH_LONG).show();
									return;
								}
								uri = FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", new File(outpath + "/" + FileNameTemp
										+ ".mp3"));
							}
							
							pauseflag = true;
						
							Intent share = new Intent(Intent.ACTION_SEND);
							share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
							share.setType("audio/*");
							share.putExtra(Intent.EXTRA_STREAM, uri);
							startActivity(Intent
									.createChooser(
											share,
											getString(R.string.ShareSoundFile)));

							editor.putInt("share_count", Sharecount + 1);
							editor.commit();

						}

					} else {
						// Purchasers have no share limit and the counter is not updated.
						if (tempItemList.getFilePath().endsWith(".dat")) {
							outpath = getCacheDir().getAbsolutePath();

							try {
								decrypt(new FileInputStream(tempItemList
										.getFilePath()), new FileOutputStream(
										new File(outpath + "/" + FileNameTemp
												+ ".mp3")));
							} catch (IOException e) {
								e.printStackTrace();
								Toast.makeText(getApplicationContext(), R.string.mediaPlayingFileError, Toast.LENGTH_LONG).show();
								return;
							}
							pauseflag = true;
							Uri uri = FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", new File(outpath + "/" + FileNameTemp
									+ ".mp3"));
							Intent share = new Intent(Intent.ACTION_SEND);
							share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
							share.setType("audio/*");
							share.putExtra(Intent.EXTRA_STREAM, uri);
							startActivity(Intent.createChooser(share,
									getString(R.string.ShareSoundFile)));
						} else {
							Uri uri = Uri.fromFile(file);
							Intent share = new Intent(Intent.ACTION_SEND);
							share.setType("audio/*");
							share.putExtra(Intent.EXTRA_STREAM, uri);
							startActivity(Intent.createChooser(share,
									getString(R.string.ShareSoundFile)));
						}
					}
				} else {
					Toast toast = Toast.makeText(
							getApplicationContext(),
							getApplicationContext().getString(
									R.string.mediaPlayingFileError),
							Toast.LENGTH_LONG);
					toast.show();
				}

			} else if (v.getId() == R.id.rlCall) {
				try {

					// ACTION_CALL dials the number directly. Only ActivityNotFoundException is
					// caught here.
					Intent my_callIntent = new Intent(Intent.ACTION_CALL);
					my_callIntent.setData(Uri.parse("tel:"
							+ tempItemList.getIncomingNumber()));
					startActivity(my_callIntent);
				} catch (ActivityNotFoundException e) {
					Toast toast = Toast.makeText(getApplicationContext(),
							"Error in your phone call" + e.getMessage(),
							Toast.LENGTH_LONG);
					toast.show();

				}

			} else if (v.getId() == R.id.rlContactHistory) {
				// Opens the call history for this number.
				Intent Callhistory = new Intent(this, HistoryActivity.class);
				Callhistory.putExtra("number",
						"" + tempItemList.getIncomingNumber());
				startActivity(Callhistory);

			} else if (v.getId() == R.id.rlAddtocontact) {
				// Opens the system contact editor with the number filled in.
				Intent addContactIntent = new Intent(Intent.ACTION_INSERT);
				addContactIntent
						.setType(ContactsContract.Contacts.CONTENT_TYPE);
				addContactIntent.putExtra(
						ContactsContract.Intents.Insert.PHONE,
						"" + tempItemList.getIncomingNumber());
				startActivity(addContactIntent);
			}

		}
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onUserLeaveHint() {
		// This runs when the user leaves through home rather than by launching a player or share
		// target. It deletes the decrypted copy.
		if (!pauseflag) {
			Log.e("userhint ", "userhint");
			super.onUserLeaveHint();
			File file = new File(outpath + "/" + FileNameTemp + ".mp3");

			if (file.exists()) {
				boolean delete = file.delete();
				Log.e("file deleted value", " " + delete);
			}

		}
	}

	@Override
	public void onBackPressed() {
		// Deletes the decrypted copy, closes this screen and returns to MainActivity in both
		// branches.
		File file = new File(outpath + "/" + FileNameTemp + ".mp3");
		if (file.exists()) {
			boolean delete = file.delete();
			Log.e("file deleted value", " " + delete);

		}
		finish();
		int countback=shared.getInt("ad",0);
		Log.e("item select back",""+countback);
		// For non-purchasers, three or more opens reset the counter and request an interstitial
		// before MainActivity starts.
		if(countback>=3 && Inapp.matches("no"))
		{ editor.putInt("ad",0);
		editor.commit();
		showInterstitial();
		
		Intent imainactivity = new Intent(this, MainActivity.class);
		startActivity(imainactivity);
			
		}
		else
		{Intent imainactivity = new Intent(this, MainActivity.class);
		startActivity(imainactivity);}

	}

	protected void showInterstitial() {

		// A new interstitial is built and loaded on each call. It is shown only once loading
		// succeeds, and a failed load is just logged.
		admob_interstitial = new com.google.android.gms.ads.InterstitialAd(this);
		admob_interstitial
				.setAdUnitId(Global.admob_interstial_ad_unit);
		interstial_adRequest = new com.google.android.gms.ads.AdRequest.Builder().build();
		admob_interstitial
				.loadAd(interstial_adRequest);

		admob_interstitial.setAdListener(new AdListener() {

			@Override
			public void onAdLoaded() {
				Log.e("Ad mob", "Ad loading...");

				if (admob_interstitial != null) {
					admob_interstitial.show();
				}

			}

			@Override
			public void onAdFailedToLoad(int errorCode) {

				Log.e("Ad mob", "Ad Failed to Load...");

			}

		});

	}
	
}
