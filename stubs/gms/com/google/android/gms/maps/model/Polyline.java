// Stand-in for Google Maps (legacy API) com.google.android.gms.maps.model.Polyline: a line placed on a GoogleMap.
package com.google.android.gms.maps.model;

public final class Polyline {
    public final PolylineOptions options;

    public Polyline(PolylineOptions options) { this.options = options; }
}
