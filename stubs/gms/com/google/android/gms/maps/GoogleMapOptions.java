// Stand-in for Google Maps (legacy API) com.google.android.gms.maps.GoogleMapOptions.
package com.google.android.gms.maps;

/**
 * MapView and SupportMapFragment ignore these options.
 */
public final class GoogleMapOptions {
    boolean compass = true, zoomControls = true;

    public GoogleMapOptions compassEnabled(boolean enabled) {
        compass = enabled;
        return this;
    }

    public GoogleMapOptions zoomControlsEnabled(boolean enabled) {
        zoomControls = enabled;
        return this;
    }
}
