/*
 * Checks how PitchMapping names the note for a frequency in Hz, folds frequencies outside its
 * table back into it by octaves, lets a last note choose the octave, and measures how far a
 * frequency lies from its nearest note. Every lookup goes through noteOf, which passes zeros as
 * getNoteFromFrequency's second and third arguments.
 */
package com.jallerel.vtlts.models;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PitchMappingTest {

    private static String noteOf(int frequency, Note lastNote, boolean bestOctave) {
        return PitchMapping.getNoteFromFrequency(frequency, 0, 0, lastNote, bestOctave).getName();
    }

    @Test
    public void aFrequencyNamesTheNoteOfItsBand() {
        assertEquals("A4", noteOf(440, null, false));
        assertEquals("E2", noteOf(83, null, false));
        assertEquals("G6", noteOf(1570, null, false));
    }

    @Test
    public void frequenciesOutsideTheTableFoldIntoIt() {
        // 55 Hz is A1, below the table, so it comes out as A2; 1760 Hz, an octave above A5, drops
        // to A5; 5000 Hz folds down to C6.
        assertEquals("A2", noteOf(55, null, false));
        assertEquals("A5", noteOf(1760, null, false));
        assertEquals("C6", noteOf(5000, null, false));
    }

    @Test
    public void bestOctaveFollowsTheLastNote() {
        Note lastNote = new Note("A3", "400");
        // With bestOctave set, 440 Hz follows the A3 last note into octave 3; without it, the
        // band's own A4 is kept.
        assertEquals("A3", noteOf(440, lastNote, true));
        assertEquals("A4", noteOf(440, lastNote, false));
        // D2 lies below the table, so a last note in octave 2 lifts D to D3
        assertEquals("D3", noteOf(294, new Note("F2", "400"), true));
    }

    @Test
    public void accuracyAndDistanceAreMeasuredFromTheNearestNote() {
        // 440 Hz sits exactly on A4 and scores 100, while 446 Hz is 6 Hz off and scores 75;
        // distance is signed, positive above the note and negative below it.
        assertEquals(100.0, PitchMapping.getAccuracyPercentageFromNearestNote(440), 0.001);
        assertEquals(75.0, PitchMapping.getAccuracyPercentageFromNearestNote(446), 0.001);
        assertEquals(5.0, PitchMapping.getDistanceFromNearestNote(445), 0.001);
        assertEquals(-5.0, PitchMapping.getDistanceFromNearestNote(435), 0.001);
    }
}
