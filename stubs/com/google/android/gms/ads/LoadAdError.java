/*
 * Stand-in for the ads service, whose versions served here lack the API this code calls: it
 * builds and runs the project's ad code but never serves an ad. Every load answers "no ad"
 * through its callback.
 */
package com.google.android.gms.ads;

public class LoadAdError extends AdError {
    /** The code an ad request gets when there is no ad to show. */
    public static final int ERROR_CODE_NO_FILL = 3;

    public LoadAdError(int code, String message) {
        super(code, message);
    }

    static LoadAdError noFill() {
        return new LoadAdError(ERROR_CODE_NO_FILL, "No ad: the ads service is a stand-in");
    }
}
