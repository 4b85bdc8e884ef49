// Stand-in for Google Maps (legacy API) com.google.android.gms.maps.model.LatLng.
package com.google.android.gms.maps.model;

/**
 * Compares by identity; the library's LatLng compares coordinates.
 */
public final class LatLng {
    public final double latitude, longitude;

    public LatLng(double latitude, double longitude) {
        this.latitude = Math.max(-90, Math.min(90, latitude));
        this.longitude = longitude >= -180 && longitude < 180 ? longitude : ((longitude + 180) % 360 + 360) % 360 - 180;
    }

    @Override
    public String toString() { return "LatLng(" + latitude + ", " + longitude + ")"; }
}
