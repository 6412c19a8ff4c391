/*
 * Describes a musical interval by an integer distance from unison plus two display names, one
 * passed as nameOfInterval and one as noDirectionName.
 */
package com.jallerel.vtlts.models;

public class Interval {
    /**
     * Stored as given, with no range or sign check; IntervalTimeTaken carries a field of the same
     * name and type.
     */
    private int distanceFromUnison;
    private String nameOfInterval;
    private String noDirectionName;

    public Interval(int distanceFromUnison, String nameOfInterval, String noDirectionName) {
        this.distanceFromUnison = distanceFromUnison;
        this.nameOfInterval = nameOfInterval;
        this.setNoDirectionName(noDirectionName);
    }

    public int getDistanceFromUnison() {
        return distanceFromUnison;
    }

    public void setDistanceFromUnison(int distanceFromUnison) {
        this.distanceFromUnison = distanceFromUnison;
    }

    public String getNameOfInterval() {
        return nameOfInterval;
    }

    public void setNameOfInterval(String nameOfInterval) {
        this.nameOfInterval = nameOfInterval;
    }

    public String getNoDirectionName() {
        return noDirectionName;
    }

    public void setNoDirectionName(String noDirectionName) {
        this.noDirectionName = noDirectionName;
    }
}
