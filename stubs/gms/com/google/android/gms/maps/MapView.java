// Stand-in for Google Maps (legacy API) com.google.android.gms.maps.MapView: a plain view (no tiles) that owns a
// GoogleMap, reports it loaded once it has a size, and passes taps to it.
package com.google.android.gms.maps;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;

public class MapView extends View {
    private final GoogleMap map = new GoogleMap(this);

    public MapView(Context context) { this(context, null); }

    public MapView(Context context, GoogleMapOptions options) {
        super(context);
        setBackgroundColor(0xffe8e4dc);
    }

    public final GoogleMap getMap() { return map; }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (w > 0 && h > 0) map.onLoaded();
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        if (e.getAction() == MotionEvent.ACTION_UP) {
            map.onTap(e.getX(), e.getY());
            performClick();
        }
        return true;
    }
}
