/* Stand-in for Google Drive's DriveContents: the bytes written to its output stream are kept
 * in memory until DriveFolder.createFile stores them. */
package com.google.android.gms.drive;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class DriveContents {
    private final ByteArrayOutputStream bytes = new ByteArrayOutputStream();

    DriveContents() {
    }

    public OutputStream getOutputStream() {
        return bytes;
    }

    void writeTo(OutputStream out) throws IOException {
        bytes.writeTo(out);
    }
}
