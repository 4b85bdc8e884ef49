// Stand-in for Google Maps (legacy API) com.google.android.gms.maps.model.BitmapDescriptor: a marker image, kept as a
// resource id or as its own copy of a bitmap.
package com.google.android.gms.maps.model;

import android.graphics.Bitmap;

public final class BitmapDescriptor {
    final int resId;
    Bitmap bitmap;

    BitmapDescriptor(int resId, Bitmap bitmap) {
        this.resId = resId;
        this.bitmap = bitmap;
    }

    /** Frees the bitmap this descriptor holds (the library's obfuscated name, as the code calls it). */
    public void cs() {
        if (bitmap != null) bitmap.recycle();
        bitmap = null;
    }
}
