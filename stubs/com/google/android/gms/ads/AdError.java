/*
 * Stand-in for the ads service, whose versions served here lack the API this code calls: it
 * builds and runs the project's ad code but never serves an ad. Every load answers "no ad"
 * through its callback.
 */
package com.google.android.gms.ads;

public class AdError {
    private final String message;

    public AdError(int code, String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
