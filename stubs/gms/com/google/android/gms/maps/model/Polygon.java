// Stand-in for Google Maps (legacy API) com.google.android.gms.maps.model.Polygon: an area placed on a GoogleMap.
package com.google.android.gms.maps.model;

public final class Polygon {
    public final PolygonOptions options;

    public Polygon(PolygonOptions options) { this.options = options; }
}
