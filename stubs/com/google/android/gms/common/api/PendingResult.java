/* Stand-in for Google Play services' PendingResult: the operation has already finished, so the
 * result is handed to the callback at once, inside setResultCallback. */
package com.google.android.gms.common.api;

public class PendingResult<R> {
    private final R result;

    public PendingResult(R result) {
        this.result = result;
    }

    public void setResultCallback(ResultCallback<R> callback) {
        callback.onResult(result);
    }
}
