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
        if (s == null || !s.startsWith(PREFIX)) {
            throw new IllegalArgumentException("Not a DriveId: " + s);
        }
        String path = s.substring(PREFIX.length());
        if (!path.isEmpty()) {
            for (String segment : path.split("/", -1)) {
                if (segment.isEmpty() || segment.equals(".") || segment.equals("..")) {
                    throw new IllegalArgumentException("Not a DriveId: " + s);
                }
            }
        }
        return new DriveId(path);
    }

    @Override
    public String toString() {
        return PREFIX + path;
    }
}
