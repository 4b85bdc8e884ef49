// Stand-in for Google Maps (legacy API) com.google.android.gms.maps.UiSettings.
package com.google.android.gms.maps;

/**
 * Stored only; no controls are shown.
 */
public final class UiSettings {
    boolean zoomControls = true, myLocationButton = true;

    public void setZoomControlsEnabled(boolean enabled) { zoomControls = enabled; }

    public void setMyLocationButtonEnabled(boolean enabled) { myLocationButton = enabled; }
}
