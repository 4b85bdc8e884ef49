// Stand-in for Google Play services (legacy API) com.google.android.gms.location.LocationRequest.
package com.google.android.gms.location;

/**
 * Setters accept any value; the library rejects negative intervals and unknown priorities.
 */
public class LocationRequest {
    public static final int PRIORITY_HIGH_ACCURACY = 100;
    long interval = 3600000L, fastestInterval = 600000L;
    int priority = 102;

    public static LocationRequest create() { return new LocationRequest(); }

    public LocationRequest setInterval(long millis) {
        interval = millis;
        return this;
    }

    public LocationRequest setFastestInterval(long millis) {
        fastestInterval = millis;
        return this;
    }

    public LocationRequest setPriority(int priority) {
        this.priority = priority;
        return this;
    }
}
