// Stand-in for Google Maps (legacy API) com.google.android.gms.maps.MapsInitializer: the stand-in factories need no set-up.
package com.google.android.gms.maps;

import android.content.Context;

import com.google.android.gms.common.GooglePlayServicesNotAvailableException;

public final class MapsInitializer {
    public static void initialize(Context context) throws GooglePlayServicesNotAvailableException {}
}
