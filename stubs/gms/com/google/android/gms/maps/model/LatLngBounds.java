// Stand-in for Google Maps (legacy API) com.google.android.gms.maps.model.LatLngBounds.
package com.google.android.gms.maps.model;

/**
 * The builder uses plain minimum and maximum longitude; the library's bounds may cross the
 * antimeridian.
 */
public final class LatLngBounds {
    public final LatLng southwest, northeast;

    public LatLngBounds(LatLng southwest, LatLng northeast) {
        this.southwest = southwest;
        this.northeast = northeast;
    }

    public static final class Builder {
        private double south = 90, north = -90, west = 180, east = -180;
        private boolean any;

        public Builder include(LatLng p) {
            south = Math.min(south, p.latitude);
            north = Math.max(north, p.latitude);
            west = Math.min(west, p.longitude);
            east = Math.max(east, p.longitude);
            any = true;
            return this;
        }

        public LatLngBounds build() {
            if (!any) throw new IllegalStateException("no included points");
            return new LatLngBounds(new LatLng(south, west), new LatLng(north, east));
        }
    }
}
