// Stand-in for Google Play services (legacy API) com.google.android.gms.common.GooglePlayServicesUtil. The stand-ins of
// maps and location are always at hand, so the services count as available.
package com.google.android.gms.common;

import android.content.Context;

public class GooglePlayServicesUtil {
    public static int isGooglePlayServicesAvailable(Context context) { return ConnectionResult.SUCCESS; }
}
