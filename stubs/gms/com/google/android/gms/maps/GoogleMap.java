// Stand-in for Google Maps (legacy API) com.google.android.gms.maps.GoogleMap: keeps the camera, markers, lines and
// areas of one MapView (which draws no tiles) and reports clicks, camera changes and loading to the listeners.
package com.google.android.gms.maps;

import android.graphics.Point;
import android.view.View;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polygon;
import com.google.android.gms.maps.model.PolygonOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.List;

/**
 * Markers, lines and areas are only kept in lists and nothing is drawn, so the map type and
 * traffic flags change nothing on screen. isMyLocationEnabled is fixed at false. The boolean
 * returned by onMarkerClick is ignored, so returning false neither centres the camera nor opens an
 * info window as the library does. Zoom limits are fixed at 2 and 21, while the library's vary.
 */
public class GoogleMap {
    public static final int MAP_TYPE_NONE = 0, MAP_TYPE_NORMAL = 1;
    static final float MIN_ZOOM = 2, MAX_ZOOM = 21;
    private final View view;
    private final UiSettings uiSettings = new UiSettings();
    private final List<Marker> markers = new ArrayList<Marker>();
    private final List<Object> shapes = new ArrayList<Object>();
    private CameraPosition camera = new CameraPosition(new LatLng(0, 0), MIN_ZOOM);
    private int mapType = MAP_TYPE_NORMAL;
    private boolean traffic, loaded;
    private OnMarkerClickListener markerClick;
    private OnMapClickListener mapClick;
    private OnCameraChangeListener cameraChange;
    private OnMapLoadedCallback loadedCallback;

    GoogleMap(View view) { this.view = view; }

    static float clamp(float zoom) { return Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, zoom)); }

    public final void moveCamera(CameraUpdate update) {
        camera = update.apply(camera, view.getWidth(), view.getHeight());
        if (cameraChange != null) cameraChange.onCameraChange(camera);
    }

    /** Moves at once: there are no tiles to animate over. */
    public final void animateCamera(CameraUpdate update) { moveCamera(update); }

    public final CameraPosition getCameraPosition() { return camera; }

    public final float getMaxZoomLevel() { return MAX_ZOOM; }

    public final float getMinZoomLevel() { return MIN_ZOOM; }

    public final Projection getProjection() { return new Projection(camera, view.getWidth(), view.getHeight()); }

    public final UiSettings getUiSettings() { return uiSettings; }

    public final Marker addMarker(MarkerOptions options) {
        Marker m = new Marker(options, markers);
        markers.add(m);
        return m;
    }

    public final Polyline addPolyline(PolylineOptions options) {
        Polyline p = new Polyline(options);
        shapes.add(p);
        return p;
    }

    public final Polygon addPolygon(PolygonOptions options) {
        Polygon p = new Polygon(options);
        shapes.add(p);
        return p;
    }

    public final void clear() {
        markers.clear();
        shapes.clear();
    }

    public final void setMapType(int type) { mapType = type; }

    public final int getMapType() { return mapType; }

    public final boolean isMyLocationEnabled() { return false; }

    public final boolean isTrafficEnabled() { return traffic; }

    public final void setTrafficEnabled(boolean enabled) { traffic = enabled; }

    public final void setOnMarkerClickListener(OnMarkerClickListener l) { markerClick = l; }

    public final void setOnMapClickListener(OnMapClickListener l) { mapClick = l; }

    public final void setOnCameraChangeListener(OnCameraChangeListener l) { cameraChange = l; }

    public final void setOnMapLoadedCallback(OnMapLoadedCallback callback) {
        loadedCallback = callback;
        if (loaded && callback != null) callback.onMapLoaded();
    }

    /** The view has its size: the map counts as loaded. */
    void onLoaded() {
        if (loaded) return;
        loaded = true;
        if (loadedCallback != null) loadedCallback.onMapLoaded();
    }

    /** A tap at (x, y): the topmost marker within 24 dp gets it, else the map. */
    void onTap(float x, float y) {
        float slop = 24 * view.getResources().getDisplayMetrics().density;
        Projection projection = getProjection();
        for (int i = markers.size() - 1; i >= 0; i--) {
            Marker m = markers.get(i);
            Point p = projection.toScreenLocation(m.getPosition());
            if (Math.abs(p.x - x) <= slop && Math.abs(p.y - y) <= slop) {
                if (markerClick != null) markerClick.onMarkerClick(m);
                return;
            }
        }
        if (mapClick != null) mapClick.onMapClick(projection.fromScreenLocation(new Point((int) x, (int) y)));
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface OnMapClickListener {
        void onMapClick(LatLng point);
    }

    public interface OnCameraChangeListener {
        void onCameraChange(CameraPosition position);
    }

    public interface OnMapLoadedCallback {
        void onMapLoaded();
    }
}
