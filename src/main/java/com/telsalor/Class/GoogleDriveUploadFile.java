/*
 * Uploads a list of recorded calls to a Google Drive folder from a background task. doInBackground
 * reads the saved folder id from the "MyPref" preferences under "fid". If none is saved, it first
 * creates a folder in the Drive root and saves its id. Then, or directly when an id exists, it
 * requests one new contents object per call. Each successful contents result takes the next call
 * by nextCallIndex and, on its own thread, reads the recording into memory, writes it into the
 * contents and creates a file in the folder. The task returns before any of these asynchronous
 * callbacks complete.
 */
package com.telsalor.Class;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.util.Log;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.drive.Drive;
import com.google.android.gms.drive.DriveApi;
import com.google.android.gms.drive.DriveFolder;
import com.google.android.gms.drive.DriveId;
import com.google.android.gms.drive.MetadataChangeSet;
import com.telsalor.dbmodels.Call;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

public class GoogleDriveUploadFile extends AsyncTask<Void, Long, Boolean>{
    /**
     * Loop counter kept as a field and reused by both request loops, the one in doInBackground and
     * the one in the folder callback.
     */
    int i;
    GoogleApiClient googleapiclient;
    ArrayList<Call> call;
    SharedPreferences prefs;
    Context c = null;
    String Folderid;
    DriveFolder folder;
    private String TAG = "googledrive";
    /**
     * Static, so it keeps the id of the folder created by the most recent successful creation
     * across instances.
     */
    public static DriveId mFolderDriveId;
    /**
     * Position in call of the next recording to upload. It starts at 0 and is never reset, so one
     * instance serves one batch.
     */
    int nextCallIndex=0;
    public GoogleDriveUploadFile(Context applicationContext, GoogleApiClient mGoogleApiClient, ArrayList<Call> calls) {

        c = applicationContext;
        googleapiclient = mGoogleApiClient;
        call = calls;
        // Used by the folder callback to save the new folder id under "fid".
        prefs = applicationContext.getSharedPreferences("MyPref",Context.MODE_PRIVATE);

    }

    @Override
    protected Boolean doInBackground(Void... arg0) {

        MetadataChangeSet changeSet = new MetadataChangeSet.Builder().setTitle("Automatic Calls Recorder").build();
        SharedPreferences prefs = c.getSharedPreferences("MyPref",Context.MODE_PRIVATE);
        // "0" is the default returned when no folder id has been saved, and it selects the
        // folder-creation path.
        Folderid = prefs.getString("fid","0");
        Log.e("back", Folderid);
        if(Folderid.matches("0")) {
            // Folder creation is asynchronous. Uploads are requested only from its callback after
            // success, so a failed creation uploads nothing and saves no id.
            Drive.DriveApi.getRootFolder(googleapiclient).createFolder(
                    googleapiclient, changeSet).setResultCallback(callback);
        }
        else{

            // Sends one contents request per call. Each result picks its Call by advancing
            // nextCallIndex, so calls are consumed in the order results arrive, not by i.
            for(i=0;i<call.size();i++){
                Drive.DriveApi.newDriveContents(googleapiclient).setResultCallback(driveContentsCallback);
            }
        }
        // True is returned as soon as the requests are sent, whatever happens to the uploads
        // afterwards.
        return true;
    }


    final ResultCallback<DriveFolder.DriveFolderResult> callback = new ResultCallback<DriveFolder.DriveFolderResult>() {

        @Override
        public void onResult(DriveFolder.DriveFolderResult result) {
            if(result.getStatus().isSuccess()) {
                 mFolderDriveId = result.getDriveFolder().getDriveId();
                SharedPreferences.Editor editor1 = prefs.edit();
                // Concatenating with "" stores the DriveId's string form, which
                // driveContentsCallback later reads back with DriveId.decodeFromString.
                editor1.putString("fid","" + mFolderDriveId);
                editor1.commit();
                Log.e("callbackeditor",""+ mFolderDriveId);
                // One contents request per call, the same as the direct path in doInBackground.
                for(i=0;i<call.size();i++){
                    Drive.DriveApi.newDriveContents(googleapiclient).setResultCallback(driveContentsCallback);
                }
            }

        }
    };


    private final ResultCallback<DriveApi.DriveContentsResult> driveContentsCallback = new ResultCallback<DriveApi.DriveContentsResult>() {
        @Override
        public void onResult(final DriveApi.DriveContentsResult result) {
            // A failed request takes no call from the list.
            if (!result.getStatus().isSuccess()) {
                return;
            }
            else {
                SharedPreferences prefs = c.getSharedPreferences("MyPref",Context.MODE_PRIVATE);
                Folderid = prefs.getString("fid","0");
                // The folder is re-read from preferences on each result, so the same code serves a
                // newly created folder and a previously saved one.
                folder = DriveId.decodeFromString(Folderid).asDriveFolder();
                result.getDriveContents();
                // The call is picked here, on the callback's thread, so that no two upload
                // threads take the same call. Reading the file and writing it to Drive run on a
                // separate thread.
                final Call item = call.get(nextCallIndex++);
                new Thread() {
                    @Override
                    public void run() {
                        String ext = "";
                        String path = item.getFilePath();
                        String      title= item.getName();
                        File f = new File(path);
                        if(f.getName().contains(".")){
                            // The extension is taken from the last dot of the file name:
                            // "/rec/call1.3gp" gives ".3gp", and a name with no dot gives "".
                            ext = f.getName().substring(f.getName().lastIndexOf("."));
                        }

                        InputStream fileInputStream = null;
                        // The whole recording is copied into memory in 8192-byte reads before
                        // anything is written to Drive.
                        byte[] buffer = null;
                        try {
                            fileInputStream = new FileInputStream(f);
                            ByteArrayOutputStream bos = new ByteArrayOutputStream();
                            byte[] b = new byte[8192];
                            int bytesRead = 0;
                            while ((bytesRead = fileInputStream.read(b)) != -1) {
                                bos.write(b, 0, bytesRead);
                            }
                            buffer = bos.toByteArray();
                            fileInputStream.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                            // A recording that cannot be read is not uploaded
                            return;
                        }

                        OutputStream outputStream = result.getDriveContents().getOutputStream();
                        try {
                            outputStream.write(buffer);
                            outputStream.close();
                        } catch (IOException e) {
                            // A write failure is only logged; the file is still created in the
                            // next step.
                            Log.e(TAG, e.getMessage());
                        }

                        MetadataChangeSet changeSet = new MetadataChangeSet.Builder()
                                    .setTitle(title +ext)
                                    .setMimeType("audio/*")
                                    .setStarred(true)
                                    .build();

                            folder.createFile(googleapiclient, changeSet, result.getDriveContents())
                                    .setResultCallback(fileCallback);



                    }
                }.start();

            }
        }
    };

    /**
     * Receives file-creation results and takes no action on either success or failure.
     */
    private final ResultCallback<DriveFolder.DriveFileResult> fileCallback = new ResultCallback<DriveFolder.DriveFileResult>() {
        @Override
        public void onResult(DriveFolder.DriveFileResult result) {
            if (!result.getStatus().isSuccess()) {
                return;
            }

        }
    };

}
