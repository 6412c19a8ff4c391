/*
 * Round-trips every distance from a descending octave to an ascending one through its interval
 * name and back to an Interval. It also pins down a few names and the results for out-of-range or
 * unknown input.
 */
package com.jallerel.vtlts.managers;

import static org.junit.Assert.assertEquals;

import com.jallerel.vtlts.models.Interval;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The interval checks the Interval Test and Harmony screens rest on. */
@RunWith(RobolectricTestRunner.class)
public class IntervalManagerTest {

    @Test
    public void eachDistanceNamesItsIntervalAndTheNameFindsItBack() {
        IntervalManager manager = IntervalManager.getInstance(RuntimeEnvironment.getApplication());
        // -12 to 12 inclusive is 25 distances, which matches the size of the full interval list
        // checked at the end.
        for (int distance = -12; distance <= 12; distance++) {
            String name = IntervalManager.getIntervalName(distance);
            Interval interval = manager.getInterval(name);
            assertEquals(name, distance, interval.getDistanceFromUnison());
            assertEquals(name, interval.getNameOfInterval());
        }
        assertEquals("Major 3rd Ascending", IntervalManager.getIntervalName(4));
        assertEquals("Perfect 5th Descending", IntervalManager.getIntervalName(-7));
        assertEquals("Unison", IntervalManager.getIntervalName(0));
        // beyond an octave no interval is named, and an unknown name gives the descending octave
        assertEquals("", IntervalManager.getIntervalName(13));
        // An empty name, which distance 13 produces, resolves to the descending octave, distance
        // -12.
        assertEquals(-12, manager.getInterval("").getDistanceFromUnison());
        assertEquals(25, manager.getTotalIntervals().size());
    }
}
