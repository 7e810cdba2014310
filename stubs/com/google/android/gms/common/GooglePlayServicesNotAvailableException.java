package com.google.android.gms.common;

/**
 * Stand-in for Google Play services' exception of the same name (Play services are not served
 * here); thrown when the services are missing.
 */
public final class GooglePlayServicesNotAvailableException extends Exception {
    public final int errorCode;

    public GooglePlayServicesNotAvailableException(int errorCode) {
        this.errorCode = errorCode;
    }
}
