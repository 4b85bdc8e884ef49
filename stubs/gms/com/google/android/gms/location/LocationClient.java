// Stand-in for Google Play services (legacy API) com.google.android.gms.location.LocationClient: locates through the
// platform LocationManager (GPS first for high accuracy, else network, else passive). Callbacks run on the main Looper.
package com.google.android.gms.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.GooglePlayServicesClient;

import java.util.HashMap;
import java.util.Map;

/**
 * The failure listener is ignored, so onConnectionFailed never fires, while the library reports
 * failed connections to it. Updates come from one platform provider and never use the request's
 * fastest interval.
 */
public class LocationClient implements GooglePlayServicesClient {
    private final LocationManager manager;
    private final ConnectionCallbacks callbacks;
    private final Handler main = new Handler(Looper.getMainLooper());
    private final Map<LocationListener, android.location.LocationListener> listeners =
            new HashMap<LocationListener, android.location.LocationListener>();
    private boolean connected;

    public LocationClient(Context context, ConnectionCallbacks callbacks, OnConnectionFailedListener failed) {
        this.manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        this.callbacks = callbacks;
    }

    public void connect() {
        if (connected) return;
        connected = true;
        main.post(new Runnable() {
            public void run() { if (connected && callbacks != null) callbacks.onConnected(null); }
        });
    }

    public void disconnect() {
        for (android.location.LocationListener l : listeners.values()) manager.removeUpdates(l);
        listeners.clear();
        connected = false;
    }

    public boolean isConnected() { return connected; }

    public void requestLocationUpdates(LocationRequest request, final LocationListener listener) {
        if (!connected) throw new IllegalStateException("not connected");
        removeLocationUpdates(listener);
        String provider = null;
        for (String p : request.priority == LocationRequest.PRIORITY_HIGH_ACCURACY
                ? new String[] { LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER, LocationManager.PASSIVE_PROVIDER }
                : new String[] { LocationManager.NETWORK_PROVIDER, LocationManager.GPS_PROVIDER, LocationManager.PASSIVE_PROVIDER })
            if (provider == null && manager.isProviderEnabled(p)) provider = p;
        if (provider == null) return;
        android.location.LocationListener l = new android.location.LocationListener() {
            public void onLocationChanged(Location location) { listener.onLocationChanged(location); }

            public void onStatusChanged(String p, int status, Bundle extras) {}

            public void onProviderEnabled(String p) {}

            public void onProviderDisabled(String p) {}
        };
        try {
            final Location last = manager.getLastKnownLocation(provider);
            if (last != null) main.post(new Runnable() {
                public void run() { if (listeners.containsKey(listener)) listener.onLocationChanged(last); }
            });
            manager.requestLocationUpdates(provider, request.interval, 0, l, Looper.getMainLooper());
            listeners.put(listener, l);
        } catch (SecurityException e) {
            // no location permission: no updates
        }
    }

    public void removeLocationUpdates(LocationListener listener) {
        android.location.LocationListener l = listeners.remove(listener);
        if (l != null) manager.removeUpdates(l);
    }
}
