// Stand-in for Google Maps (legacy API) com.google.android.gms.maps.CameraUpdate: a camera move, worked out against the
// current camera and the map's size.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;

public abstract class CameraUpdate {
    abstract CameraPosition apply(CameraPosition current, int width, int height);
}
