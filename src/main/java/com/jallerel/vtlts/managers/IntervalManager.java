/*
 * Keeps one fixed table of 25 musical intervals, keyed 1 to 25 and spanning -12 to +12 semitones
 * from unison, and answers lookups against it. The table is static and filled by addIntervals,
 * either when the single instance is built or lazily by the static getIntervalName, so
 * name-by-distance works before any instance exists. getInterval finds an entry by its full name,
 * and getBetterInterval builds a full name from a guessed quality plus the direction of a sung
 * interval and looks that up, falling back to the descending octave when nothing matches.
 */
package com.jallerel.vtlts.managers;

import android.content.Context;

import com.jallerel.vtlts.models.Interval;

import java.util.HashMap;
import java.util.Map;

public class IntervalManager {

    private Context mContext;
    private static IntervalManager instance = null;
    /**
     * Each key equals distance plus 13, so key 1 is -12, key 13 is Unison at 0 and key 25 is +12.
     */
    private static Map<Integer, Interval> totalIntervals = new HashMap<>();

    public static IntervalManager getInstance(Context context) {
        if (instance == null) {
            instance = new IntervalManager(context);
        }

        return instance;
    }

    private IntervalManager(Context context) {

        mContext = context;
        addIntervals();
    }

    /**
     * Calling this again puts the same 25 keys, replacing the values rather than adding entries,
     * so the map size stays 25.
     */
    public static void addIntervals() {

        int firstKey = 1;

        //Distance from Unison is counted in semitones
        int distance = -12;  //If interval is a descending Perfect Octave than distance from unison is -12
        String name = "Perfect Octave Descending";
        String simpleName = "Perfect Octave";
        // Both counters post-increment, so this entry takes key 1 and distance -12 before they
        // move on.
        totalIntervals.put(firstKey++, new Interval(distance++, name, simpleName));
        name = "Major 7th Descending";
        simpleName = "Major 7th";
        totalIntervals.put(firstKey++, new Interval(distance++, name, simpleName));
        name = "Minor 7th Descending";
        simpleName = "Minor 7th";
        totalIntervals.put(firstKey++, new Interval(distance++, name, simpleName));
        name = "Major 6th Descending";
        simpleName = "Major 6th";
        totalIntervals.put(firstKey++, new Interval(distance++, name, simpleName));
        name = "Minor 6th Descending";
        simpleName = "Minor 6th";
        totalIntervals.put(firstKey++, new Interval(distance++, name, simpleName));
        name = "Perfect 5th Descending";
        simpleName = "Perfect 5th";
        totalIntervals.put(firstKey++, new Interval(distance++, name, simpleName));
        name = "Diminished 5th Descending";
        simpleName = "Diminished 5th";
        totalIntervals.put(firstKey++, new Interval(distance++, name, simpleName));
        name = "Perfect 4th Descending";
        simpleName = "Perfect 4th";
        totalIntervals.put(firstKey++, new Interval(distance++, name, simpleName));
        name = "Major 3rd Descending";
        simpleName = "Major 3rd";
        totalIntervals.put(firstKey++, new Interval(distance++, name, simpleName));
        name = "Minor 3rd Descending";
        simpleName = "Minor 3rd";
        totalIntervals.put(firstKey++, new Interval(distance++, name, simpleName));
        name = "Major 2nd Descending";
        simpleName = "Major 2nd";
        totalIntervals.put(firstKey++, new Interval(distance++, name, simpleName));
        name = "Minor 2nd Descending";
        simpleName = "Minor 2nd";
        totalIntervals.put(firstKey++, new Interval(distance++, name, simpleName));
        name = "Unison";  //Not really an interval
        simpleName = "Unison";
        totalIntervals.put(firstKey++, new Interval(distance++, name, simpleName));  //distance = 0
        name = "Minor 2nd Ascending";
        simpleName = "Minor 2nd";
        totalIntervals.put(firstKey++, new Interval(distance++, name, simpleName));
        name = "Major 2nd Ascending";
        simpleName = "Major 2nd";
        totalIntervals.put(firstKey++, new Interval(distance++, name, simpleName));
        name = "Minor 3rd Ascending";
        simpleName = "Minor 3rd";
        totalIntervals.put(firstKey++, new Interval(distance++, name, simpleName));
        name = "Major 3rd Ascending";
        simpleName = "Major 3rd";
        totalIntervals.put(firstKey++, new Interval(distance++, name, simpleName));
        name = "Perfect 4th Ascending";
        simpleName = "Perfect 4th";
        totalIntervals.put(firstKey++, new Interval(distance++, name, simpleName));
        name = "Diminished 5th Ascending";
        simpleName = "Diminished 5th";
        totalIntervals.put(firstKey++, new Interval(distance++, name, simpleName));
        name = "Perfect 5th Ascending";
        simpleName = "Perfect 5th";
        totalIntervals.put(firstKey++, new Interval(distance++, name, simpleName));
        name = "Minor 6th Ascending";
        simpleName = "Minor 6th";
        totalIntervals.put(firstKey++, new Interval(distance++, name, simpleName));
        name = "Major 6th Ascending";
        simpleName = "Major 6th";
        totalIntervals.put(firstKey++, new Interval(distance++, name, simpleName));
        name = "Minor 7th Ascending";
        simpleName = "Minor 7th";
        totalIntervals.put(firstKey++, new Interval(distance++, name, simpleName));
        name = "Major 7th Ascending";
        simpleName = "Major 7th";
        totalIntervals.put(firstKey++, new Interval(distance++, name, simpleName));
        name = "Perfect Octave Ascending";
        simpleName = "Perfect Octave";
        // After 24 increments the counters already hold 25 and 12, so this final put uses them
        // without stepping past the octave.
        totalIntervals.put(firstKey, new Interval(distance, name, simpleName));

    }

    public Map<Integer, Interval> getTotalIntervals() {

        return totalIntervals;
    }

    //Get the interval by the full name
    public Interval getInterval(String name) {

        // Matching is exact and case-sensitive; full names are unique, so the HashMap's
        // unspecified order cannot change which entry is returned.
        for (Map.Entry<Integer, Interval> entry : totalIntervals.entrySet()) {
            Interval interval = entry.getValue();
            if (interval.getNameOfInterval().equals(name)) {
                return interval;
            }
        }

        //If not found than default to a descending perfect octave
        return totalIntervals.get(1);
    }

    //Get the full name of the interval by it's distance from unison
    public static String getIntervalName(int distance) {

        String name = "";

        // Fills the table on first use when no instance has yet been created.
        if (totalIntervals == null || totalIntervals.isEmpty()) {
            addIntervals();
        }

        for (Map.Entry<Integer, Interval> entry : totalIntervals.entrySet()) {
            Interval interval = entry.getValue();
            // Distances are unique, so the first match is the only one; a distance outside -12 to
            // 12 finds none and the initial name is returned.
            if (interval.getDistanceFromUnison() == distance) {
                return interval.getNameOfInterval();
            }
        }

        return name;
    }

    /**
     * For quality Minor 3rd and a sung Perfect 5th Descending, the name built is Minor 3rd
     * Descending, key 10 at -3; a quality that forms no known name falls back to key 1 through
     * getInterval.
     */
    public Interval getBetterInterval(String quality, Interval interval) {

        //Lets finish it off with what the user sang (descending, ascending, or unison)
        String[] parts = interval.getNameOfInterval().split(" ");

        //If the user guessed unison than just give it to them
        if ("Unison".equals(quality)) {
            return getInterval(quality);
        }

        //If the user sang unison there is no direction, so default to ascending.
        if (parts.length == 1) {
            // Only Unison splits into a single word, so this branch handles a sung unison.
            return getInterval(quality + " " + "Ascending");
        }

        // Every other full name has three words with the direction last, so parts[2] is the
        // direction; even Perfect Octave Descending splits into exactly three.
        if ("Descending".equals(parts[2])) {
            return getInterval(quality + " " + "Descending");
        } else {
            return getInterval(quality + " " + "Ascending");
        }
    }

}
