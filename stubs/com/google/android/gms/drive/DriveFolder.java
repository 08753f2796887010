/* Stand-in for Google Drive's DriveFolder: a folder under the device folder that stands for the
 * Drive account. A created folder is a sub-folder named by the change set's title; a created
 * file holds exactly the bytes written to its contents, stored under the title. */
package com.google.android.gms.drive;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class DriveFolder {
    private final String path;

    /** path is relative to the Drive root, "/"-separated, "" for the root itself. */
    DriveFolder(String path) {
        this.path = path;
    }

    public static class DriveFolderResult {
        private final Status status;
        private final DriveFolder folder;

        DriveFolderResult(Status status, DriveFolder folder) {
            this.status = status;
            this.folder = folder;
        }

        public Status getStatus() {
            return status;
        }

        public DriveFolder getDriveFolder() {
            return folder;
        }
    }

    public static class DriveFileResult {
        private final Status status;

        DriveFileResult(Status status) {
            this.status = status;
        }

        public Status getStatus() {
            return status;
        }
    }

    public DriveId getDriveId() {
        return new DriveId(path);
    }

    public PendingResult<DriveFolderResult> createFolder(GoogleApiClient client,
            MetadataChangeSet changeSet) {
        String child = path.isEmpty() ? changeSet.getTitle() : path + "/" + changeSet.getTitle();
        File dir = DriveApi.folder(client, child);
        boolean ok = client.isConnected() && (dir.isDirectory() || dir.mkdirs());
        return new PendingResult<DriveFolderResult>(
                new DriveFolderResult(new Status(ok), ok ? new DriveFolder(child) : null));
    }

    public PendingResult<DriveFileResult> createFile(GoogleApiClient client,
            MetadataChangeSet changeSet, DriveContents contents) {
        boolean ok = false;
        if (client.isConnected()) {
            File dir = DriveApi.folder(client, path);
            if (path.isEmpty()) {
                dir.mkdirs();
            }
            try (FileOutputStream out =
                         new FileOutputStream(new File(dir, changeSet.getTitle()))) {
                contents.writeTo(out);
                ok = true;
            } catch (IOException e) {
                // the file could not be written: the status reports failure
            }
        }
        return new PendingResult<DriveFileResult>(new DriveFileResult(new Status(ok)));
    }
}
