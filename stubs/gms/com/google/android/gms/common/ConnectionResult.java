// Stand-in for Google Play services (legacy API) com.google.android.gms.common.ConnectionResult.
package com.google.android.gms.common;

public class ConnectionResult {
    public static final int SUCCESS = 0;
    private final int code;

    public ConnectionResult(int code) { this.code = code; }

    public int getErrorCode() { return code; }
}
