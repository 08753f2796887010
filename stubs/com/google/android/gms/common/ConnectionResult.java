/* Stand-in for Google Play services' ConnectionResult: a failed connection, whose resolution
 * (when there is one) stands for the user picking an account. */
package com.google.android.gms.common;

import android.app.Activity;
import android.content.IntentSender;

public class ConnectionResult {
    private final int errorCode;
    private final Runnable resolution;

    /** resolution is run by startResolutionForResult; null means the error has none. */
    public ConnectionResult(int errorCode, Runnable resolution) {
        this.errorCode = errorCode;
        this.resolution = resolution;
    }

    public boolean hasResolution() {
        return resolution != null;
    }

    public int getErrorCode() {
        return errorCode;
    }

    /** Resolves at once (no screen is started), so onActivityResult is not called. */
    public void startResolutionForResult(Activity activity, int requestCode)
            throws IntentSender.SendIntentException {
        if (resolution == null) {
            throw new IntentSender.SendIntentException("No resolution for error " + errorCode);
        }
        resolution.run();
    }
}
