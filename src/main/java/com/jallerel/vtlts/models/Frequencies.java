/*
 * Holds a target frequency together with a lower and an upper frequency bound as three floats.
 */
package com.jallerel.vtlts.models;

public class Frequencies {
    /**
     * Neither the constructor nor the setters check that lowestFreq ≤ perfectFreq ≤ highestFreq;
     * values are stored exactly as passed.
     */
    private float perfectFreq;
    private float lowestFreq;
    private float highestFreq;

    public Frequencies(float perfectFreq, float lowestFreq, float highestFreq) {
        this.perfectFreq = perfectFreq;
        this.lowestFreq = lowestFreq;
        this.highestFreq = highestFreq;
    }
    public float getPerfectFreq() {
        return perfectFreq;
    }
    public void setPerfectFreq(float perfectFreq) {
        this.perfectFreq = perfectFreq;
    }
    public float getLowestFreq() {
        return lowestFreq;
    }
    public void setLowestFreq(float lowestFreq) {
        this.lowestFreq = lowestFreq;
    }
    public float getHighestFreq() {
        return highestFreq;
    }
    public void setHighestFreq(float highestFreq) {
        this.highestFreq = highestFreq;
    }
}
