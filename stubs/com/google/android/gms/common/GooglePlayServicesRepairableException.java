package com.google.android.gms.common;

/**
 * Stand-in for Google Play services' exception of the same name (Play services are not served
 * here); thrown when the services need an update the user can make.
 */
public class GooglePlayServicesRepairableException extends Exception {
    public GooglePlayServicesRepairableException(String message) {
        super(message);
    }
}
