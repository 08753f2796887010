/*
 * Shows one saved call recording, chosen by its position in the database's saved-call list, and
 * lets the user play, share, delete, annotate, call back, browse the number's history or add it as
 * a contact. onCreate applies the configured theme, shows a banner ad unless the purchase flag is
 * set, loads the saved calls and picks the entry at the "position" extra; init then fills the
 * views, and onCreate builds a DES/CBC decrypt cipher from a Base64 key held in preferences.
 * Recordings whose file name ends in ".dat" are decrypted through that cipher into one fixed cache
 * file, which is handed to another app by a FileProvider URI. That cache file is deleted on back
 * press, and on leaving the app unless pauseflag marks a just-launched player or share. A
 * preference counter, raised on each onCreate, decides when back press shows an interstitial ad.
 */
package com.weltefen.callrecorder.automaticcallrecorder;

import android.content.ActivityNotFoundException;
import android.content.ContentUris;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AlertDialog;
import android.util.Base64;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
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

public class ItemSelectSavedActivity extends BaseActivity implements View.OnClickListener {

	private TextView tvnumber;
	private TextView TvCalldate, TvCalltype, TvtimeElapsed;
	private ImageView IvuserIcon, IvPhoneStatus;
	private RelativeLayout rlplay, rlsave, rlEditCallNotes, rlDelete, rlContactHistory, rlCall, rlAddtocontact, rlShare;
	private ListView ListSingleItem;
	/**
	 * The call being shown. It stays null when the position is out of range, and onClick and init
	 * then do nothing.
	 */
	Call tempItemList;
	private ArrayList<Call> calls;
	DBManager dbManager;
	private InterstitialAd admob_interstitial;
	private AdView admob_banner_view_bottom;
	private AdRequest banner_adRequest, interstial_adRequest;
	/**
	 * Index into calls, read from the "position" intent extra.
	 */
	private int pos;
	/**
	 * The "inapp" preferences hold the purchase flag, the ad counter "ad", the "share_count" limit
	 * counter and the Base64 decryption "key".
	 */
	SharedPreferences shared;
	SharedPreferences.Editor editor;
	static SharedPreferences mPrefs;
	/**
	 * Default used when reading "ad" in onCreate; it is zero, so a missing counter starts from 0.
	 */
	int count = 0;
	/**
	 * Cache directory path, set only when a ".dat" file is decrypted; before that it is null and
	 * the concatenated cache path begins with "null", so the existence checks find no file.
	 */
	private String outpath;
	/**
	 * CBC initialization vector of 8 bytes, the DES block size.
	 */
	private static byte[] iv = {
			(byte) 0xB2, (byte) 0x12, (byte) 0xD5, (byte) 0xB2,
			(byte) 0x44, (byte) 0x21, (byte) 0xC3, (byte) 0xC3
	};
	/**
	 * Purchase flag from "AppPurchase"; the value "no" turns on ads and the share limit.
	 */
	private String Inapp;

	/**
	 * Set up once in onCreate in decrypt mode and reused by every decrypt call; CipherInputStream
	 * finishes the cipher at end of stream, which resets it to its initialized state for the next
	 * file.
	 */
	private Cipher dcipher;
	/**
	 * Base name of the single cache file, so each decryption overwrites the previous one.
	 */
	private String FileNameTemp = "123456789";
	/**
	 * True right after a player or share chooser is launched, so onUserLeaveHint keeps the cache
	 * file the other app must read; onResume clears it.
	 */
	boolean pauseflag;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		ConfigurationManager.Init(this);

		// The theme must be set before super.onCreate and setContentView so the layout inflates
		// with it; values 0 to 4 pick one of five styles, and any other value leaves the default
		// theme.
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
		shared = getSharedPreferences("inapp", Context.MODE_PRIVATE);
		editor = shared.edit();

		// Defaults to "no" when nothing is stored; matches with a plain pattern is a whole-string
		// comparison.
		Inapp = shared.getString("AppPurchase", "no");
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
		toolbar();
		// The field is null on first creation, so the database is initialized before the singleton
		// is fetched.
		if (dbManager == null) {
			DBManager.initializeDB(this);
			dbManager = DBManager.getInstance();
		}
		calls = dbManager.getSavedCalls();
		Log.e("on create item select saved", "call size" + calls.size());

		// A missing "position" key yields 0.
		pos = getIntent().getExtras().getInt("position");
		// On an out-of-range position the activity finishes and opens MainActivity, but onCreate
		// still runs to the end with tempItemList null.
		if (pos < calls.size()) {
			tempItemList = calls.get(pos);
		} else {
			finish();
			Intent imainactvity = new Intent(this, MainActivity.class);
			startActivity(imainactvity);
		}

		init();
		// Each opening raises "ad" by one: after three openings it holds 3, and onBackPressed then
		// shows an interstitial and resets it to 0.
		int countad = shared.getInt("ad",  count);
		Log.e("item saved select on create", "" + countad);
		editor.putInt("ad", ++countad);
		editor.commit();
		Log.e("item saved select on create", "" + shared.getInt("ad",  count));
		String keystring = shared.getString("key", "no");
		// When no key is stored, dcipher stays null.
		if (!keystring.matches("no")) {
			AlgorithmParameterSpec paramSpec = new IvParameterSpec(iv);
			try {
				dcipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
				byte[] encodedKey = Base64.decode(keystring, Base64.DEFAULT);
				// The whole decoded array is used as the DES key.
				SecretKey originalKey = new SecretKeySpec(encodedKey, 0, encodedKey.length, "DES");
				try {
					// Failures here are only printed, so dcipher can exist without being
					// initialized.
					dcipher.init(Cipher.DECRYPT_MODE, originalKey, paramSpec);
				} catch (InvalidKeyException e) {
					e.printStackTrace();
				} catch (InvalidAlgorithmParameterException e) {
					e.printStackTrace();
				}
			} catch (NoSuchAlgorithmException e) {
				e.printStackTrace();
			} catch (NoSuchPaddingException e) {
				e.printStackTrace();
			}
		}
		if (tempItemList != null) {
			Log.e("itemselect", " path " + tempItemList.getFilePath());
		}
	}

	private void toolbar() {

		// The up arrow's click reaches onOptionsItemSelected as android.R.id.home.
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setDisplayShowHomeEnabled(true);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result;

		switch (item.getItemId()) {

			// Routing the up arrow through onBackPressed gives it the same cache cleanup, ad logic
			// and return to MainActivity as the back key.
			case android.R.id.home:
				onBackPressed();
				result = true;
				break;
			default:
				result = super.onOptionsItemSelected(item);
				break;
		}
		return result;

	}

	@Override
	protected void onResume() {
		super.onResume();
		if (tempItemList != null) {
			// Refreshes the shown name on return, for example after the number was just saved as a
			// contact.
			String contactName = getContactName(tempItemList.getIncomingNumber());
			if (contactName != null) {
				tvnumber.setText(contactName);
			}
			// Once the user is back, later leave hints may delete the cache file again.
			pauseflag = false;
		}
		// Re-reads the entry from the list loaded in onCreate; the list itself is not reloaded
		// from the database.
		if (pos < calls.size()) {
			tempItemList = calls.get(pos);
		}

	}

	/**
	 * Binds the views, hides the save option, registers this activity as click listener for the
	 * other options and fills the details for the current call.
	 */
	private void init() {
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

		rlsave.setVisibility(View.GONE);
		rlplay.setOnClickListener(this);
		rlEditCallNotes.setOnClickListener(this);
		rlDelete.setOnClickListener(this);
		rlShare.setOnClickListener(this);
		rlCall.setOnClickListener(this);
		rlContactHistory.setOnClickListener(this);
		rlAddtocontact.setOnClickListener(this);
		Log.e("posItemselectr", "" + pos);
		if (this.tempItemList != null) {
			// Local copy read from calls at pos, shadowing the field inside this block.
			Call tempItemList = calls.get(pos);
			SimpleDateFormat formatterdate = new SimpleDateFormat("EEEE dd-MMMM-yy hh.mm.ss a ");
			TvCalldate.setText("" + formatterdate.format(tempItemList.getDate()));
			// Any type other than INCOMING is shown as outgoing.
			if (tempItemList.getType().getType() == CallType.INCOMING.getType()) {
				IvPhoneStatus.setImageResource(R.drawable.incoming);
				TvCalltype.setText(getString(R.string.incomingcall));
			} else {
				IvPhoneStatus.setImageResource(R.drawable.outgoing);
				TvCalltype.setText(getString(R.string.outgoingcalls));
			}
			// Uses the contact's photo if there is one, else a default picture tinted for the
			// current theme.
			InputStream stream = getContactPhoto(tempItemList.getIncomingNumber());
			if (stream != null) {
				final Bitmap bitmap = BitmapFactory.decodeStream(stream);
				IvuserIcon.setImageBitmap(bitmap);
			} else {
				if (ConfigurationManager.getInstance().getTheme() == 1) {
					IvuserIcon.setImageResource(R.drawable.ic_default_contact_photo_blue);
				} else if (ConfigurationManager.getInstance().getTheme() == 2) {
					IvuserIcon.setImageResource(R.drawable.ic_default_contact_photo_green);
				} else if (ConfigurationManager.getInstance().getTheme() == 3) {
					IvuserIcon.setImageResource(R.drawable.ic_default_contact_photo_yellow);
				} else if (ConfigurationManager.getInstance().getTheme() == 4) {
					IvuserIcon.setImageResource(R.drawable.ic_default_contact_photo_cyan);
				} else {
					IvuserIcon.setImageResource(R.drawable.ic_default_contact_photo);
				}
			}
			final SimpleDateFormat formatter = new SimpleDateFormat("dd-MMM-yy hh.mm.ss ");
			final SimpleDateFormat hoursonly = new SimpleDateFormat(" hh.mm.ss ");
			Date currentdate = new Date();
			String folderName = formatter.format(tempItemList.getDate());
			String hoursstring = hoursonly.format(tempItemList.getDate());
			// Splits the age of the call in milliseconds into days, hours and minutes; for example
			// 7,500,000 ms gives 0 days, 2 hours and 5 minutes, shown as 2 hours ago followed by
			// the clock time.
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
			// A day or more shows the full date, under an hour shows minutes only, and anything in
			// between shows hours plus the time of the call.
			if (elapsedDays >= 1 || elapsedHours > 24) {

				TvtimeElapsed.setText("" + folderName + "");
			} else if (elapsedHours < 1) {
				TvtimeElapsed.setText("" + elapsedMinutes + getString(R.string.minutes) + " " + getString(R.string.ago));
			} else {
				TvtimeElapsed.setText("" + elapsedHours + getString(R.string.hours) + " " + getString(R.string.ago) + "," + hoursstring);
			}
			String contactName = getContactName(tempItemList.getIncomingNumber());
			// A number already in contacts hides the add-to-contact option and shows the name
			// instead.
			if (contactName != null) {
				getSupportActionBar().setTitle(getString(R.string.Calldetails));
				rlAddtocontact.setVisibility(View.GONE);
				tvnumber.setText("" + contactName + "");
			} else {
				getSupportActionBar().setTitle(getString(R.string.Calldetails));
				tvnumber.setText("" + tempItemList.getIncomingNumber());
				rlAddtocontact.setVisibility(View.VISIBLE);
			}
		}
	}

	/** The streams are closed, and a read or write error is thrown */
	private void decrypt(InputStream in, OutputStream out) throws IOException {
		// Reads through the cipher in 1024-byte chunks until read returns -1; the padding is
		// stripped from the last block, so out receives exactly the plaintext. dcipher must have
		// been initialized in onCreate.
		CipherInputStream cis = new CipherInputStream(in, dcipher);
		try {
			// Read in the decrypted bytes and write the cleartext to out
			byte[] buf = new byte[1024];
			int numRead;
			while ((numRead = cis.read(buf)) >= 0) {
				out.write(buf, 0, numRead);
			}
		} finally {
			// Runs on success and on failure, so neither file stays open after an error.
			cis.close();
			in.close();
			out.close();
		}
	}

	/**
	 * Looks the number up in the contacts phone filter and returns the first match's display name,
	 * or null when there is no match, no cursor or any exception.
	 */
	private String getContactName(String phoneNumber) {
		String name = null;

		try {
			// The number is URI-encoded so characters such as '+' or '#' survive as one path
			// segment.
			Uri uri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(phoneNumber));
			Cursor cursor = this.getContentResolver().query(uri, new String[]{ContactsContract.PhoneLookup.DISPLAY_NAME}, null, null, null);

			if (cursor == null) {
				return null;
			} else {
				try {
					if (cursor.moveToFirst()) {
						name = cursor.getString(cursor.getColumnIndex(ContactsContract.PhoneLookup.DISPLAY_NAME));
					}
				} finally {
					cursor.close();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			name = null;
		}
		return name;
	}

	/**
	 * Confirms the number belongs to a contact by name lookup, then queries the same filter for
	 * the contact ID and loads that contact's photo; null when there is no contact, no cursor or
	 * an error.
	 */
	private InputStream getContactPhoto(String phoneNumber) {
		InputStream stream = null;

		String name = getContactName(phoneNumber);

		if (name != null) {
			try {
				// Stays 0 if the ID query returns no row, and the photo lookup then runs with ID
				// 0.
				long contactId = 0;
				Uri uri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(phoneNumber));
				Cursor cursor = this.getContentResolver().query(uri, new String[]{ContactsContract.PhoneLookup._ID}, null, null, null);
				if (cursor == null) {
					return null;
				} else {
					try {
						if (cursor.moveToFirst()) {
							contactId = cursor.getLong(cursor.getColumnIndex(ContactsContract.PhoneLookup._ID));
						}
					} finally {
						cursor.close();
					}

					stream = getContactPhoto(contactId);
				}
			} catch (Exception e) {
				e.printStackTrace();
				stream = null;
			}
		}
		return stream;
	}

	/**
	 * Reads the PHOTO blob from the contact's photo directory and wraps the bytes in a stream;
	 * null when there is no row, no blob or an error.
	 */
	private InputStream getContactPhoto(long contactId) {
		ByteArrayInputStream stream = null;

		try {
			Uri my_contact_Uri = ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, contactId);
			Uri photoUri = Uri.withAppendedPath(my_contact_Uri, ContactsContract.Contacts.Photo.CONTENT_DIRECTORY);
			Cursor cursor = this.getContentResolver().query(photoUri, new String[]{ContactsContract.Contacts.Photo.PHOTO}, null, null, null);
			if (cursor == null) {
				return null;
			} else {
				try {
					if (cursor.moveToFirst()) {
						byte[] data = cursor.getBlob(0);
						if (data != null) {
							// The bytes are already copied out of the cursor, so closing it in
							// finally does not affect the returned stream.
							return new ByteArrayInputStream(data);
						}
					}
				} finally {
					cursor.close();
				}

			}
		} catch (Exception e) {
			e.printStackTrace();
			stream = null;
		}
		return stream;
	}

	@Override
	public void onClick(View v) {
		// Every option acts on the current call, so nothing happens when it is null.
		if (tempItemList != null) {
			// Play: a missing file shows an error toast. The free and paid branches behave alike,
			// except that the paid plain-file branch does not set pauseflag.
			if (v.getId() == R.id.rlplay) {
				Intent myIntent = new Intent(android.content.Intent.ACTION_VIEW);
				File file = new File(tempItemList.getFilePath());
				if (file.exists()) {
					if (Inapp.matches("no")) {
						// An encrypted recording is decrypted into the private cache, which other
						// apps cannot read directly, so it goes out as a content URI with a read
						// grant.
						if (file.getName().endsWith(".dat")) {
							outpath = getCacheDir().getAbsolutePath();
							try {
								decrypt(new FileInputStream(tempItemList.getFilePath()),
										new FileOutputStream(new File(outpath + "/" + FileNameTemp + ".mp3")));
							} catch (IOException e) {
								e.printStackTrace();
								Toast.makeText(getApplicationContext(), R.string.mediaPlayingFileError, Toast.LENGTH_LONG).show();
								// A decryption failure shows the error and returns before any
								// player is launched.
								return;
							}
							File f = new File(outpath + "/" + FileNameTemp + ".mp3");

							pauseflag = true;
							// The authority, package name plus ".fileprovider", must match the
							// FileProvider configured for the app, or getUriForFile throws.
							myIntent.setDataAndType(FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", f), "audio/*");
							myIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
							startActivity(Intent.createChooser(myIntent, getString(R.string.Complete_action_using)));
						} else {
							pauseflag = true;
							// A plain recording is passed as a file URI to its own path.
							myIntent.setDataAndType(Uri.fromFile(file), "audio/*");
							startActivity(Intent.createChooser(myIntent, getString(R.string.Complete_action_using)));
						}
					} else {
						if (file.getName().endsWith(".dat")) {
							Log.e("dat file from item selectsaved", "dat file from item selectsaved");
							outpath = getCacheDir().getAbsolutePath();
							try {
								decrypt(new FileInputStream(tempItemList.getFilePath()),
										new FileOutputStream(new File(outpath + "/" + FileNameTemp + ".mp3")));
							} catch (IOException e) {
								e.printStackTrace();
								Toast.makeText(getApplicationContext(), R.string.mediaPlayingFileError, Toast.LENGTH_LONG).show();
								return;
							}
							File f = new File(outpath + "/" + FileNameTemp + ".mp3");
							pauseflag = true;
							myIntent.setDataAndType(FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", f), "audio/*");
							myIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
							startActivity(Intent.createChooser(myIntent, getString(R.string.Complete_action_using)));
						} else {
							myIntent.setDataAndType(Uri.fromFile(file), "audio/*");
							startActivity(Intent.createChooser(myIntent, getString(R.string.Complete_action_using)));
						}
					}
				} else {
					Toast toast = Toast.makeText(getApplicationContext(), getApplicationContext().getString(R.string.mediaPlayingFileError), Toast.LENGTH_LONG);
					toast.show();
				}
			} else if (v.getId() == R.id.rlEditCallNotes) {
				Intent EditNoteActivity = new Intent(ItemSelectSavedActivity.this, EditNoteActivity.class);
				// The call ID goes as a string, with "save" set to "edit".
				EditNoteActivity.putExtra("id", "" + tempItemList.getId());
				EditNoteActivity.putExtra("save", "edit");
				startActivity(EditNoteActivity);
			} else if (v.getId() == R.id.rlDelete) {
				AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(ItemSelectSavedActivity.this);
				alertDialogBuilder.setMessage(getString(R.string.onalrtdelete)).setCancelable(false).setPositiveButton(getString(R.string.postive), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						// Deletes the database row of calls.get(pos), then finishes and returns to
						// MainActivity so the list is rebuilt.
						if (calls.size() > 0) {
							dbManager.deleteCall(calls.get(pos).getId());
						}
						finish();
						Intent imainactvity = new Intent(ItemSelectSavedActivity.this, MainActivity.class);
						startActivity(imainactvity);

					}
				}).setNegativeButton(getString(R.string.negative), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.cancel();
					}
				});
				AlertDialog alerdialog = alertDialogBuilder.create();
				alerdialog.show();
			} else if (v.getId() == R.id.rlShare) {
				int Sharecount;
				// Re-reads the purchase flag because it may have changed since onCreate.
				Inapp = shared.getString("AppPurchase", "no");
				// The count starts at 1 when unset; a stored 100 still allows a share and becomes
				// 101, which blocks every later free share.
				Sharecount = shared.getInt("share_count", 1);
				Log.e("Inapp  sharedcount itemselect", "" + Inapp + "" + "sharedcount" + Sharecount);
				File file1 = new File(tempItemList.getFilePath());
				if (file1.exists()) {
					if (Inapp.matches("no")) {
						if (Sharecount > 100) {
							Toast.makeText(this, "" + getString(R.string.ShareWarning), Toast.LENGTH_SHORT).show();
						} else {
							// Only an encrypted recording is decrypted first
							Uri uri = Uri.fromFile(file1);
							if (file1.getName().endsWith(".dat")) {
								outpath = getCacheDir().getAbsolutePath();
								try {
									decrypt(new FileInputStream(tempItemList.getFilePath()),
											new FileOutputStream(new File(outpath + "/" + FileNameTemp + ".mp3")));
								} catch (IOException e) {
									e.printStackTrace();
									Toast.makeText(getApplicationContext(), R.string.mediaPlayingFileError, Toast.LENGTH_LONG).show();
									return;
								}
								uri = FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", new File(outpath + "/" + FileNameTemp + ".mp3"));
							}
							pauseflag = true;
							Intent share = new Intent(android.content.Intent.ACTION_SEND);
							share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
							share.setType("audio/*");
							share.putExtra(Intent.EXTRA_STREAM, uri);
							startActivity(Intent.createChooser(share, getString(R.string.ShareSoundFile)));
							// The count is raised only after the chooser is started, so shares
							// stopped by a decryption error are not counted.
							editor.putInt("share_count", (++Sharecount));
							editor.commit();
						}
					}else {
						// Paid users have no share limit and no counter.
						if (tempItemList.getFilePath().endsWith(".dat")){
							outpath = getCacheDir().getAbsolutePath();
							try {
								decrypt(new FileInputStream(tempItemList.getFilePath()),
										new FileOutputStream(new File(outpath + "/" + FileNameTemp + ".mp3")));
							} catch (IOException e) {
								e.printStackTrace();
								Toast.makeText(getApplicationContext(), R.string.mediaPlayingFileError, Toast.LENGTH_LONG).show();
								return;
							}
							pauseflag = true;
							Uri uri = FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", new File(outpath + "/" + FileNameTemp + ".mp3"));
							Intent share = new Intent(android.content.Intent.ACTION_SEND);
							share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
							share.setType("audio/*");
							share.putExtra(Intent.EXTRA_STREAM, uri);
							startActivity(Intent.createChooser(share, getString(R.string.ShareSoundFile)));
						}else {
							Uri uri = Uri.fromFile(file1);
							Intent share = new Intent(android.content.Intent.ACTION_SEND);
							share.setType("audio/*");
							share.putExtra(Intent.EXTRA_STREAM, uri);
							startActivity(Intent.createChooser(share, getString(R.string.ShareSoundFile)));
						}
					}
				} else {
					Toast toast = Toast.makeText(getApplicationContext(), getApplicationContext().getString(R.string.mediaPlayingFileError), Toast.LENGTH_LONG);
					toast.show();
				}
			} else if (v.getId() == R.id.rlCall) {
				try {
					// ACTION_CALL places the call directly instead of opening the dialer; with no
					// matching activity the error is shown in a toast.
					Intent my_callIntent = new Intent(Intent.ACTION_CALL);
					my_callIntent.setData(Uri.parse("tel:" + tempItemList.getIncomingNumber()));
					startActivity(my_callIntent);
				} catch (ActivityNotFoundException ex) {
					Toast.makeText(getApplicationContext(), "Error in your phone call" + ex.getMessage(), Toast.LENGTH_LONG).show();
				}
			} else if (v.getId() == R.id.rlContactHistory) {
				Intent Callhistory = new Intent(ItemSelectSavedActivity.this, HistorySavedActivity.class);
				// The history screen filters by this number, passed as a string.
				Callhistory.putExtra("number", "" + tempItemList.getIncomingNumber());
				startActivity(Callhistory);
			} else if (v.getId() == R.id.rlAddtocontact) {
				// Opens the contact editor with the phone field prefilled.
				Intent addContactIntent = new Intent(Intent.ACTION_INSERT);
				addContactIntent.setType(ContactsContract.Contacts.CONTENT_TYPE);
				addContactIntent.putExtra(ContactsContract.Intents.Insert.PHONE, "" + tempItemList.getIncomingNumber());
				startActivity(addContactIntent);
			}
		}
	}

	@Override
	protected void onUserLeaveHint() {
		// Deletes the decrypted cache file when the user leaves by other means, but not right
		// after launching a player or share that still needs it.
		if (!pauseflag) {
			Log.e("userhint ", "userhint");
			super.onUserLeaveHint();
			File file = new File(outpath + "/" + FileNameTemp + ".mp3");
			if (file.exists()) {
				boolean deleted = file.delete();
				Log.e("file deleted value", " " + deleted);
			}
		}
	}

	@Override
	public void onBackPressed() {

		// Removes the decrypted copy before leaving; deleting a missing file is skipped.
		File file = new File(outpath + "/" + FileNameTemp + ".mp3");
		if (file.exists()) {
			boolean deleted = file.delete();
			Log.e("file deleted value", " " + deleted);
		}
		finish();
		int countback = shared.getInt("ad", 0);
		Log.e("item select back", "" + countback);
		// Free users who have opened details three or more times get the counter reset and an
		// interstitial requested; both paths finish and open MainActivity.
		if (countback >= 3 && Inapp.matches("no")) {
			editor.putInt("ad", 0);
			editor.commit();
			showInterstitial();
			Intent imainactivity = new Intent(this, MainActivity.class);
			startActivity(imainactivity);
		} else {
			Intent imainactivity = new Intent(this, MainActivity.class);
			startActivity(imainactivity);
		}
	}

	/**
	 * Builds a fresh interstitial each time, loads it with the app's ad unit and shows it from the
	 * listener once loading succeeds; a failed load only logs.
	 */
	protected void showInterstitial() {
		admob_interstitial = new InterstitialAd(this);
		admob_interstitial.setAdUnitId(Global.admob_interstial_ad_unit);
		interstial_adRequest = new AdRequest.Builder().build();

		admob_interstitial.loadAd(interstial_adRequest);
		admob_interstitial.setAdListener(new AdListener() {
			@Override
			public void onAdLoaded() {
				// call display interstitial here
				Log.e("Ad mob", "Ad loading...");
				if (admob_interstitial != null)
					admob_interstitial.show();
			}

			@Override
			public void onAdFailedToLoad(int errorcode) {
				Log.e("Ad mob", "Ad Failed to Load...");
			}
		});
	}
}
