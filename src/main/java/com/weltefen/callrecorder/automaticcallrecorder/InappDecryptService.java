/*
 * Decrypts stored recordings. On each start it walks the AutomaticCallsRecorder folder on external
 * storage and decrypts every ".dat" file it finds into an ".mp3" beside it. It then deletes the
 * ".dat" and hands the new path to DBManager.updateFilepath. onCreate prepares one DES/CBC cipher
 * from a Base64 key stored under "key" in the "inapp" preferences and a fixed IV, and every
 * decrypt call uses it. getListFiles does the work while it collects files, passing each output
 * path to decrypt through the tempfilepath field, so files are handled strictly one after another.
 * onStartCommand stops the service once the walk returns, and binding is not supported.
 */
package com.weltefen.callrecorder.automaticcallrecorder;

import android.app.Service;
import android.content.ContentValues;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Environment;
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
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.spec.AlgorithmParameterSpec;
import java.util.ArrayList;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * InappDecryptService class
 *
 */
public class InappDecryptService extends Service {
    SharedPreferences shared;

    DBManager dbManager = null;
    /**
     * Null when no key is stored; otherwise created in onCreate and initialised for decryption
     * with the stored key and iv.
     */
    private Cipher dcipher;
    /**
     * Path of the current .dat file without its extension. getListFiles sets it just before
     * calling decrypt, which reads it to name the .mp3 and the value given to the database.
     */
    private String tempfilepath;
    /**
     * Eight bytes, matching the DES block size that CBC mode needs for its initialisation vector.
     */
    private static byte[] iv = new byte[]{(byte) 0xB2, 0x12, (byte) 0xD5, (byte) 0xB2,
            0x44, 0x21, (byte) 0xC3, (byte) 0xC3};
    private String outpath;

    /**
     * onCreate()
     * <p>
     * Initializes the decryption cipher from the stored key
     */
    public void onCreate() {
        super.onCreate();

        if (dbManager == null) {
            DBManager.initializeDB(getApplicationContext());
            dbManager = DBManager.getInstance();
        }
        shared = getSharedPreferences("inapp", MODE_PRIVATE);
        // The default "no" marks "no key stored". matches needs an exact whole-string match, so
        // any other string is decoded as Base64 key material.
        String keystring = shared.getString("key", "no");
        if (!keystring.matches("no")) {
            AlgorithmParameterSpec paramSpec = new IvParameterSpec(iv);
            try {
                dcipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
                byte[] result = Base64.decode(keystring, Base64.DEFAULT);
                // The decoded bytes are used whole, from offset 0 to their full length, as the DES
                // key.
                SecretKey originalKey = new SecretKeySpec(result, 0, result.length,
                        "DES");
                try {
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
    }

    /**
     * @param intent : issued by a context and directed to the Android system.
     * @return null, binding is not supported
     */
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * onStartCommand(Intent intent, int flags, int startId)
     *
     * @param intent : issued by a context and directed to the Android system
     * @param flags  : additional data about the start request
     * @param startId: unique integer id
     * @return onStartCommand() defines how the system should continue the service if it is killed
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The walk runs synchronously on the main thread and decrypts as it goes. stopSelf then
        // ends the service after this single pass.
        List<File> files = getListFiles(new File(String.format("%s/AutomaticCallsRecorder/", Environment.getExternalStorageDirectory())));
        stopSelf();
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * List files
     *
     * @parentDir : parent directory
     * @return filename
     */
    private List<File> getListFiles(File parentDir) {
        ArrayList<File> inFiles = new ArrayList<File>();
        File[] files = parentDir.listFiles();
        // Directory missing or unreadable
        if (files == null) {
            return inFiles;
        }
        for (File file : files) {
            if (file.isDirectory()) {
                // Recursion merges each subdirectory's .dat files into this list, so nested
                // folders are processed as well.
                inFiles.addAll(getListFiles(file));
            } else {
                if (file.getName().endsWith(".dat")) {
                    Log.e("onStartCommand", "onStartCommand" + file.getAbsolutePath());
                    String extension = "";
                    // The path ends in ".dat", so it always contains a dot and extension becomes
                    // ".dat" here.
                    if (file.getAbsolutePath().contains(".")) {
                        extension = file.getAbsolutePath().substring(file.getAbsolutePath().lastIndexOf("."));
                    }
                    // indexOf finds the first occurrence of ".dat". For example,
                    // …/AutomaticCallsRecorder/rec1.dat yields …/AutomaticCallsRecorder/rec1, and
                    // decrypt writes rec1.mp3.
                    tempfilepath = file.getAbsolutePath().substring(0, file.getAbsolutePath().indexOf(extension));
                    Log.e("tempfilepath", "tempfilepath" + tempfilepath);
                    try {
                        // The output file is created before decryption starts, and decrypt closes
                        // these streams once it finishes copying.
                        decrypt(new FileInputStream(file.getAbsolutePath()), file.getAbsolutePath(),
                                new FileOutputStream(new File(tempfilepath + ".mp3")));
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    }
                    // The file is added to the result even when opening its streams failed.
                    inFiles.add(file);
                }
            }
        }
        return inFiles;
    }


    /**
     * decrypt(InputStream is, String path, OutputStream os)
     *
     * @is:   input stream data from path
     * @path: file path in which the files are stored
     * @os:   output stream data to path
     */
    private void decrypt(InputStream is, String path, OutputStream os) {
        try {
            // Copies in 1024-byte chunks. CipherInputStream decrypts as it reads, and read returns
            // -1 at the end of the stream, which ends the loop.
            byte[] buf = new byte[1024];

            CipherInputStream cis = new CipherInputStream(is, dcipher);
            while (true) {
                int numRead = cis.read(buf);
                if (numRead < 0) {
                    break;
                }
                os.write(buf, 0, numRead);
            }
            cis.close();
            is.close();
            os.close();
            // The .dat is deleted and the database updated only after the whole stream was copied
            // without an IOException; an IOException skips both.
            File file = new File(path);
            boolean deleted = file.delete();
            Log.e("file deleted", "file deleted" + deleted);
            File f = new File(tempfilepath + ".mp3");
            ContentValues values = new ContentValues();
            values.put("FilePath", f.getAbsolutePath());
            Log.e("FilePath", "" + f.getAbsolutePath());
            // Receives the original .dat path together with the new FilePath value pointing at the
            // .mp3.
            dbManager.updateFilepath(path, values);
            Log.e("decry", "decry " + f.getAbsolutePath());

        } catch (IOException e) {
            System.out.println("I/O Error:" + e.getMessage());
        }
    }

    /**
     * onDestroy()
     */
    public void onDestroy() {
        super.onDestroy();
    }

}
