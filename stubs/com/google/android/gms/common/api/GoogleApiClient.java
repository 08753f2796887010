/* Stand-in for Google Play services' GoogleApiClient, as a plain account picker: connect()
 * reports onConnected once an account has been chosen and onConnectionFailed (with a
 * resolution) before that; resolving stands for the user picking an account, after which the
 * client connects. The choice is kept in the SharedPreferences file "GoogleApiClient"
 * (boolean "account"), so a client built later is still signed in. Connecting is synchronous. */
package com.google.android.gms.common.api;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.google.android.gms.common.ConnectionResult;

import java.util.ArrayList;
import java.util.List;

public class GoogleApiClient {
    private static final String PREFS = "GoogleApiClient";
    private static final String KEY_ACCOUNT = "account";
    private static final int SIGN_IN_REQUIRED = 4;

    public interface ConnectionCallbacks {
        void onConnected(Bundle connectionHint);

        void onConnectionSuspended(int cause);
    }

    public interface OnConnectionFailedListener {
        void onConnectionFailed(ConnectionResult result);
    }

    public static class Builder {
        private final Context context;
        private final List<ConnectionCallbacks> callbacks = new ArrayList<ConnectionCallbacks>();
        private final List<OnConnectionFailedListener> failedListeners =
                new ArrayList<OnConnectionFailedListener>();

        public Builder(Context context) {
            this.context = context;
        }

        public Builder addConnectionCallbacks(ConnectionCallbacks callback) {
            callbacks.add(callback);
            return this;
        }

        public Builder addOnConnectionFailedListener(OnConnectionFailedListener listener) {
            failedListeners.add(listener);
            return this;
        }

        public Builder addApi(String api) {
            return this;
        }

        public Builder addScope(String scope) {
            return this;
        }

        public GoogleApiClient build() {
            return new GoogleApiClient(this);
        }
    }

    private final Context context;
    private final List<ConnectionCallbacks> callbacks;
    private final List<OnConnectionFailedListener> failedListeners;
    private boolean connected;

    private GoogleApiClient(Builder builder) {
        context = builder.context;
        callbacks = new ArrayList<ConnectionCallbacks>(builder.callbacks);
        failedListeners = new ArrayList<OnConnectionFailedListener>(builder.failedListeners);
    }

    public void connect() {
        if (prefs().getBoolean(KEY_ACCOUNT, false)) {
            connected = true;
            for (ConnectionCallbacks callback : callbacks) {
                callback.onConnected(null);
            }
        } else {
            connected = false;
            ConnectionResult result = new ConnectionResult(SIGN_IN_REQUIRED, new Runnable() {
                @Override
                public void run() {
                    // The user picked an account.
                    prefs().edit().putBoolean(KEY_ACCOUNT, true).commit();
                    connect();
                }
            });
            for (OnConnectionFailedListener listener : failedListeners) {
                listener.onConnectionFailed(result);
            }
        }
    }

    public void disconnect() {
        connected = false;
    }

    public boolean isConnected() {
        return connected;
    }

    public boolean isConnecting() {
        return false;
    }

    /** Forgets the chosen account and connects again, which then fails until one is chosen. */
    public void clearDefaultAccountAndReconnect() {
        prefs().edit().remove(KEY_ACCOUNT).commit();
        connected = false;
        connect();
    }

    /** The context the client was built with; the Drive stand-in keeps its files under it. */
    public Context getContext() {
        return context;
    }

    private SharedPreferences prefs() {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
