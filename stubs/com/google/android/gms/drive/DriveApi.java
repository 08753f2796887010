/* Stand-in for Google Drive's DriveApi: the Drive account is the folder "drive" under the
 * files folder of the client's context. Operations need a connected (signed-in) client and
 * otherwise fail; results are delivered synchronously. */
package com.google.android.gms.drive;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;

import java.io.File;

public class DriveApi {

    DriveApi() {
    }

    public static class DriveContentsResult {
        private final Status status;
        private final DriveContents contents;

        DriveContentsResult(Status status, DriveContents contents) {
            this.status = status;
            this.contents = contents;
        }

        public Status getStatus() {
            return status;
        }

        public DriveContents getDriveContents() {
            return contents;
        }
    }

    public DriveFolder getRootFolder(GoogleApiClient client) {
        return new DriveFolder("");
    }

    public PendingResult<DriveContentsResult> newDriveContents(GoogleApiClient client) {
        boolean ok = client.isConnected();
        return new PendingResult<DriveContentsResult>(
                new DriveContentsResult(new Status(ok), ok ? new DriveContents() : null));
    }

    /** The device folder for a Drive path ("" is the root). */
    static File folder(GoogleApiClient client, String path) {
        File root = new File(client.getContext().getFilesDir(), "drive");
        return path.isEmpty() ? root : new File(root, path);
    }
}
