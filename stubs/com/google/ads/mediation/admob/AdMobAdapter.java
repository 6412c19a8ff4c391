/*
 * Stand-in for the ads mediation adapter (its served versions go with the ads service's):
 * only its class is named, as the key of an ad request's extras.
 */
package com.google.ads.mediation.admob;

public final class AdMobAdapter {
    private AdMobAdapter() {
    }
}
