/*
 * Encrypts a recorded call file with a DES key, kept Base64-encoded in the "inapp" preferences,
 * and points that call's database row at the encrypted copy. onCreate loads the stored key, or
 * generates and saves one on first use, then prepares an encrypting cipher in CBC mode with PKCS5
 * padding. onStartCommand takes the "path" and "callid" extras, writes the ciphertext next to the
 * original with a .dat extension, and stops the service. encrypt deletes the original and updates
 * the FilePath column only after all data has been written.
 */
package com.weltefen.callrecorder.automaticcallrecorder;

import android.app.Service;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.IBinder;
import android.util.Base64;
import android.util.Log;

import com.telsalor.database.DBManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.GeneralSecurityException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.spec.AlgorithmParameterSpec;

import javax.crypto.Cipher;
import javax.crypto.CipherOutputStream;
import javax.crypto.KeyGenerator;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class EncryptService extends Service {
    /**
     * Holds the key generated on first use; it stays null when a stored key is found.
     */
    SecretKey key ;
    SharedPreferences shared;
    DBManager dbManager = null;
    private SharedPreferences.Editor edit;
    private Cipher ecipher;
    private String filepath;
    private String tempfilepath;
    private long call_id;
    /**
     * Fixed eight-byte IV, the DES block size, used for every file; decryption needs the same
     * bytes.
     */
    private static byte[] iv = { (byte) 0xB2, 0x12, (byte) 0xD5, (byte) 0xB2,
            0x44, 0x21, (byte) 0xC3, (byte) 0xC3 };
    @Override
    public void onCreate() {
        super.onCreate();
        if (dbManager == null) {
            DBManager.initializeDB(getApplicationContext());
            dbManager = DBManager.getInstance();
        }
        shared = getSharedPreferences("inapp", Context.MODE_PRIVATE);
        String keystring =shared.getString("key","no");
        edit = shared.edit();
        Log.e("oncreate", "oncreate ");


        // "no" is the default returned when no key has been stored yet, so this branch runs on
        // first use.
        if (keystring.matches("no")) {
            KeyGenerator keygenerator = null;
            try {
                keygenerator = KeyGenerator.getInstance("DES");
                key = keygenerator.generateKey();
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
            }

            // commit writes synchronously, so the key is stored before any file is encrypted with
            // it.
            String stringKeybase64 = Base64.encodeToString( key.getEncoded(), Base64.DEFAULT);
            edit.putString("key", stringKeybase64);
            edit.commit();

            // the freshly generated key is used for this run as well
            try {
                ecipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
                ecipher.init(Cipher.ENCRYPT_MODE, key, new IvParameterSpec(iv));
            } catch (GeneralSecurityException e) {
                e.printStackTrace();
            }
        } else {

            AlgorithmParameterSpec paramSpec = new IvParameterSpec(iv);

            try {
                ecipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
                // Reverses the encoding above: the Base64 string is decoded back into the raw key
                // bytes and wrapped as a DES key.
                byte[] encodedKey = Base64.decode(keystring,Base64.DEFAULT);
                SecretKey originalKey = new SecretKeySpec(encodedKey, 0, encodedKey.length, "DES");
                try {
                    ecipher.init(Cipher.ENCRYPT_MODE, originalKey, paramSpec);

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

    }


    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
    }
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
         filepath = intent.getStringExtra("path");
        String callid = intent.getStringExtra("callid");
        call_id = Long.parseLong(callid);
        Log.e("onStartCommand", "onStartCommand");
        Log.e("EncryptService", "EncryptService id "+filepath);
        String extension = "";

        // For example, "/rec/call1.amr" gives extension ".amr", tempfilepath "/rec/call1" and
        // output "/rec/call1.dat".
        if (filepath.contains(".")) {
            extension = filepath.substring(filepath.lastIndexOf("."));
        }
       tempfilepath = filepath.substring(0, filepath.indexOf(extension));
        Log.e("tempfilepath", "tempfilepath " + tempfilepath);

        // Encryption runs synchronously inside onStartCommand; if the input file is missing,
        // nothing is written to the database.
        try {
            encrypt(new FileInputStream(filepath), new FileOutputStream(
                    new File(tempfilepath + ".dat")));
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        // Ends the service after one file; the next start creates it again and reruns onCreate.
        stopSelf();
        return super.onStartCommand(intent, flags, startId);

    }
    private void encrypt(InputStream is, OutputStream os) {
        // Both streams are closed, also after an error
        try (InputStream in = is; OutputStream out = new CipherOutputStream(os, ecipher)) {
            byte[] buf = new byte[1024];
            int numRead = 0;
            // read returns -1 at end of stream, which ends the loop, and each pass writes only the
            // bytes actually read.
            while ((numRead = in.read(buf)) >= 0) {
                out.write(buf, 0, numRead);
            }
            // Closing the cipher stream writes the final padded block, so this must happen before
            // the original is deleted and the row updated.
            out.close();

            File file = new File(filepath);
            boolean deleted = file.delete();

            Log.e("file deleted", "file deleted" + deleted);
            File datFile = new File(tempfilepath + ".dat");
            ContentValues values = new ContentValues();
            values.put("FilePath", datFile.getAbsolutePath());
            Log.e("FilePath", datFile.getAbsolutePath() + "");
            // If an IOException skips this line, the row keeps pointing at the original path.
            dbManager.updateCall(call_id, values);
        } catch (java.io.IOException e) {
            System.out.println("I/O Error:" + e.getMessage());
        }


    }
}
