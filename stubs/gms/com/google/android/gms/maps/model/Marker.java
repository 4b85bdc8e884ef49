// Stand-in for Google Maps (legacy API) com.google.android.gms.maps.model.Marker: a marker placed on a GoogleMap.
package com.google.android.gms.maps.model;

import java.util.List;

public final class Marker {
    private final List<Marker> owner;
    private LatLng position;
    private float rotation;
    private final String snippet, title;

    /** owner is the map's marker list; remove() takes the marker out of it. */
    public Marker(MarkerOptions o, List<Marker> owner) {
        this.owner = owner;
        position = o.position;
        rotation = o.rotation;
        snippet = o.snippet;
        title = o.title;
    }

    public void remove() { owner.remove(this); }

    public LatLng getPosition() { return position; }

    public void setPosition(LatLng position) { this.position = position; }

    public void setRotation(float rotation) { this.rotation = rotation; }

    public String getSnippet() { return snippet; }

    public String getTitle() { return title; }
}
