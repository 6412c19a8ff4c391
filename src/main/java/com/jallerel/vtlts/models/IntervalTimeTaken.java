/*
 * Mutable holder pairing an integer interval distance with a count of milliseconds; both are
 * stored exactly as passed.
 */
package com.jallerel.vtlts.models;

// Time taken for an interval, keyed by its distance from unison
public class IntervalTimeTaken {
    private int distanceFromUnison;
    /**
     * A long, the same type the result views take as timeTakenMS; zero or negative values are not
     * rejected here.
     */
    private long timeTakenMS;

    public IntervalTimeTaken(int distanceFromUnison, long timeTakenMS) {
        this.distanceFromUnison = distanceFromUnison;
        this.timeTakenMS = timeTakenMS;
    }
    public int getDistanceFromUnison() {
        return distanceFromUnison;
    }
    public void setDistanceFromUnison(int distanceFromUnison) {
        this.distanceFromUnison = distanceFromUnison;
    }
    public long getTimeTakenMS() {
        return timeTakenMS;
    }
    public void setTimeTakenMS(long timeTakenMS) {
        this.timeTakenMS = timeTakenMS;
    }
}
