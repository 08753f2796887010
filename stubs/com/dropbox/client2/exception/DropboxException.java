/* Stand-in for the Dropbox API's DropboxException: an upload that failed. */
package com.dropbox.client2.exception;

public class DropboxException extends Exception {
    private static final long serialVersionUID = 1L;

    public DropboxException(Throwable cause) {
        super(cause);
    }
}
