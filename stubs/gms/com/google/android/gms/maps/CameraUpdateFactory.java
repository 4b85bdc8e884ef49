// Stand-in for Google Maps (legacy API) com.google.android.gms.maps.CameraUpdateFactory.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

/**
 * newLatLngBounds works before layout: a map with no size counts as at least 1 pixel wide and
 * high. The library throws IllegalStateException in that case.
 */
public final class CameraUpdateFactory {
    public static CameraUpdate newLatLngZoom(final LatLng target, final float zoom) {
        return new CameraUpdate() {
            CameraPosition apply(CameraPosition c, int w, int h) { return new CameraPosition(target, GoogleMap.clamp(zoom)); }
        };
    }

    public static CameraUpdate zoomTo(final float zoom) {
        return new CameraUpdate() {
            CameraPosition apply(CameraPosition c, int w, int h) { return new CameraPosition(c.target, GoogleMap.clamp(zoom)); }
        };
    }

    /** Centres the bounds and takes the largest zoom at which they fit inside the map less padding on each side. */
    public static CameraUpdate newLatLngBounds(final LatLngBounds b, final int padding) {
        return new CameraUpdate() {
            CameraPosition apply(CameraPosition c, int w, int h) {
                double x0 = Projection.x(b.southwest.longitude), x1 = Projection.x(b.northeast.longitude);
                double y0 = Projection.y(b.northeast.latitude), y1 = Projection.y(b.southwest.latitude);
                double my = (y0 + y1) / 2;
                LatLng centre = new LatLng(90 - 360 * Math.atan(Math.exp((my - 0.5) * 2 * Math.PI)) / Math.PI,
                        (b.southwest.longitude + b.northeast.longitude) / 2);
                double fit = Math.min(Math.max(1, w - 2 * padding) / ((x1 - x0) * 256),
                        Math.max(1, h - 2 * padding) / ((y1 - y0) * 256));
                return new CameraPosition(centre, GoogleMap.clamp((float) (Math.log(fit) / Math.log(2))));
            }
        };
    }
}
