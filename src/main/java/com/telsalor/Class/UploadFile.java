package com.telsalor.Class;

import android.content.Context;
import android.os.AsyncTask;

import com.dropbox.client2.DropboxAPI;
import com.dropbox.client2.exception.DropboxException;
import com.telsalor.dbmodels.Call;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.util.ArrayList;

/**
 * Uploads each call's recording to Dropbox, named with the call's name plus the file's extension.
 */
public class UploadFile extends AsyncTask<Void, Long, Boolean> {

    private Context context;
    private DropboxAPI<?> dropboxApi;
    private Call tempItemList;
    ArrayList<Call> call;


    public UploadFile(Context context, DropboxAPI<?> dropboxApi,
                      ArrayList<Call> itemList) {
        // Keeps the application context so the task does not hold on to an Activity.
        this.context = context.getApplicationContext();
        this.dropboxApi = dropboxApi;
        this.call = itemList;
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        String ext="";
        try {
            // The first FileNotFoundException or DropboxException stops the loop and returns
            // false. Files uploaded before it stay uploaded.
            for(int i=0;i<call.size();i++){
                tempItemList= call.get(i);
                String path =tempItemList.getFilePath();
                String title= tempItemList.getName();
                File f = new File(path);
                if(path.contains(".")){
                    ext = path.substring(path.lastIndexOf("."));
                }
                FileInputStream inputStream = new FileInputStream(f);
                // The length passed to putFile comes from f.length(), read before the stream is
                // sent.
                dropboxApi.putFile(title +ext, inputStream, f.length(), null, null);
            }

            return true;

        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (DropboxException e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    protected void onPostExecute(final Boolean result) {
        if (result) {

        }
    }

}
