/* Stand-in for Google Play services (tasks, common, places), not served at a version usable here: the members the
 * app calls. Place search answers from standin.PlaceBook only. */
package com.google.android.gms.common.api;

public class ApiException extends Exception {
    private final int statusCode;

    public ApiException(int statusCode, String message) {
        super(statusCode + ": " + message);
        this.statusCode = statusCode;
    }

    public int getStatusCode() { return statusCode; }
}
