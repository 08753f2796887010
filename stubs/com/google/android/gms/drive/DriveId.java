/* Stand-in for Google Drive's DriveId: names a folder by its path under the Drive root; its
 * string form is "DriveId:" + path, which decodeFromString reads back. */
package com.google.android.gms.drive;

public class DriveId {
    private static final String PREFIX = "DriveId:";
    private final String path;

    DriveId(String path) {
        this.path = path;
    }

    public DriveFolder asDriveFolder() {
        return new DriveFolder(path);
    }

    public static DriveId decodeFromString(String s) {
        return new DriveId(s.substring(PREFIX.length()));
    }

    @Override
    public String toString() {
        return PREFIX + path;
    }
}
