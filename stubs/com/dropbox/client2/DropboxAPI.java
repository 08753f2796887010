/* Stand-in for the Dropbox API: a local folder stands for the Dropbox account, and putFile
 * stores the uploaded bytes under the given name in it. */
package com.dropbox.client2;

import com.dropbox.client2.exception.DropboxException;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class DropboxAPI<SESS_T> {
    private final File folder;

    /** folder stands for the account; only tests create one. */
    public DropboxAPI(File folder) {
        this.folder = folder;
    }

    /** Stores up to length bytes read from is as path in the folder; the stream is not closed. */
    public void putFile(String path, InputStream is, long length, String parentRev, Object listener)
            throws DropboxException {
        File target = new File(folder, path);
        try {
            File parent = target.getParentFile();
            if (!parent.isDirectory() && !parent.mkdirs()) {
                throw new IOException("Cannot create " + parent);
            }
            try (OutputStream out = new FileOutputStream(target)) {
                byte[] buffer = new byte[8192];
                long left = length;
                int read;
                while (left > 0 && (read = is.read(buffer, 0, (int) Math.min(buffer.length, left))) != -1) {
                    out.write(buffer, 0, read);
                    left -= read;
                }
            }
        } catch (IOException e) {
            throw new DropboxException(e);
        }
    }
}
