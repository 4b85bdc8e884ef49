// Stand-in for Google Play services (legacy API) com.google.android.gms.common.GooglePlayServicesClient.
package com.google.android.gms.common;

import android.os.Bundle;

/**
 * Connection failures are never reported, and onDisconnected is never called.
 */
public interface GooglePlayServicesClient {
    void connect();

    void disconnect();

    boolean isConnected();

    interface ConnectionCallbacks {
        void onConnected(Bundle connectionHint);

        void onDisconnected();
    }

    interface OnConnectionFailedListener {
        void onConnectionFailed(ConnectionResult result);
    }
}
