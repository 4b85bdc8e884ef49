// Stand-in for Google Maps (legacy API) com.google.android.gms.maps.Projection: Web Mercator between screen pixels
// and coordinates, for the camera and the size of the map view.
package com.google.android.gms.maps;

import android.graphics.Point;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;

public final class Projection {
    private final CameraPosition camera;
    private final int width, height;

    Projection(CameraPosition camera, int width, int height) {
        this.camera = camera;
        this.width = width;
        this.height = height;
    }

    static double x(double lng) { return (lng + 180) / 360; }

    static double y(double lat) {
        double s = Math.sin(Math.toRadians(lat));
        return 0.5 - Math.log((1 + s) / (1 - s)) / (4 * Math.PI);
    }

    static double scale(float zoom) { return 256 * Math.pow(2, zoom); }

    public LatLng fromScreenLocation(Point p) {
        double s = scale(camera.zoom);
        double wx = x(camera.target.longitude) + (p.x - width / 2.0) / s;
        double wy = y(camera.target.latitude) + (p.y - height / 2.0) / s;
        return new LatLng(90 - 360 * Math.atan(Math.exp((wy - 0.5) * 2 * Math.PI)) / Math.PI, wx * 360 - 180);
    }

    public Point toScreenLocation(LatLng p) {
        double s = scale(camera.zoom);
        return new Point((int) Math.round((x(p.longitude) - x(camera.target.longitude)) * s + width / 2.0),
                (int) Math.round((y(p.latitude) - y(camera.target.latitude)) * s + height / 2.0));
    }
}
