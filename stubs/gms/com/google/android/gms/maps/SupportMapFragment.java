// Stand-in for Google Maps (legacy API) com.google.android.gms.maps.SupportMapFragment: a support fragment showing a
// MapView; getMap() is null until its view exists.
package com.google.android.gms.maps;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class SupportMapFragment extends Fragment {
    private MapView mapView;

    public static SupportMapFragment newInstance(GoogleMapOptions options) { return new SupportMapFragment(); }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return mapView = new MapView(inflater.getContext());
    }

    public final GoogleMap getMap() { return mapView == null ? null : mapView.getMap(); }
}
