/* Stand-in for Google Drive's entry point: the API and scope names the client is built with,
 * and the DriveApi. The "Drive account" is a folder on this device (see DriveApi). */
package com.google.android.gms.drive;

public final class Drive {
    public static final String API = "drive";
    public static final String SCOPE_FILE = "drive.file";
    public static final DriveApi DriveApi = new DriveApi();

    private Drive() {
    }
}
