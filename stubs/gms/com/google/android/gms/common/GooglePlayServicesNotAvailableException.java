// Stand-in for Google Play services (legacy API) com.google.android.gms.common.GooglePlayServicesNotAvailableException.
package com.google.android.gms.common;

public class GooglePlayServicesNotAvailableException extends Exception {
    public final int errorCode;

    public GooglePlayServicesNotAvailableException(int errorCode) { this.errorCode = errorCode; }
}
