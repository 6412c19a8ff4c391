/*
 * Stand-in for the ads mediation adapter (not served by any registry here): only its class is
 * named, as the key of an ad request's extras.
 */
package com.google.ads.mediation.admob;

public final class AdMobAdapter {
    private AdMobAdapter() {
    }
}
