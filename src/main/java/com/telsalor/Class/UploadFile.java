/*
 * Uploads each call's recording to Dropbox in a background task, one after another in list order.
 * Each file is stored under the call's name plus the recording's own extension. onPostExecute
 * shows a failure toast when the loop ends early on an error; success shows nothing. An empty list
 * uploads nothing and counts as success.
 */
package com.telsalor.Class;

import android.content.Context;
import android.os.AsyncTask;
import android.widget.Toast;

import com.dropbox.client2.DropboxAPI;
import com.dropbox.client2.exception.DropboxException;
import com.telsalor.dbmodels.Call;
import com.weltefen.callrecorder.automaticcallrecorder.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;

public class UploadFile extends AsyncTask<Void, Long, Boolean> {

    private Context context;
    private DropboxAPI<?> dropboxApi;
    /**
     * Holds the call currently being uploaded. It is overwritten on each pass of the loop.
     */
    private Call tempItemList;
    ArrayList<Call> call;


    public UploadFile(Context context, DropboxAPI<?> dropboxApi,
                      ArrayList<Call> itemList) {
        // The application context is kept rather than the one passed in, and onPostExecute uses it
        // for the toast.
        this.context = context.getApplicationContext();
        this.dropboxApi = dropboxApi;
        this.call = itemList;
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        try {
            // The first FileNotFoundException, DropboxException or IOException stops the loop and
            // returns false. Files uploaded before it stay uploaded.
            for(int i=0;i<call.size();i++){
                String ext="";
                tempItemList= call.get(i);
                String path =tempItemList.getFilePath();
                String title= tempItemList.getName();
                File f = new File(path);
                // The extension comes from the file's own name, not from a folder above it
                if(f.getName().contains(".")){
                    ext = f.getName().substring(f.getName().lastIndexOf("."));
                }
                FileInputStream inputStream = new FileInputStream(f);
                try {
                    // The call's name and extension form the Dropbox path, for example "Call1" and
                    // ".3gp" give "Call1.3gp". f.length() is passed as the byte count, with no
                    // parent revision and no progress listener.
                    dropboxApi.putFile(title +ext, inputStream, f.length(), null, null);
                } finally {
                    // The stream is closed even when putFile throws, before the exception reaches
                    // the outer catches.
                    inputStream.close();
                }
            }

            return true;

        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (DropboxException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    protected void onPostExecute(final Boolean result) {
        if (result) {

        } else {
            Toast.makeText(context, R.string.uploadFailed, Toast.LENGTH_LONG).show();
        }
    }

}
