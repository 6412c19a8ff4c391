/*
 * Checks the chord progressions the manager builds for each level and key: how many each level
 * holds, and that the everything level gathers all of them without duplicates. It also checks how
 * Roman numerals turn into chords in a key and which progressions the focus group holds. setUp
 * clears the manager's static instance by reflection, so getInstance builds a new one on each
 * test's Application. names and chords both read level lists through that manager and match
 * progressions by position.
 */
package com.jallerel.vtlts.managers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.jallerel.vtlts.activities.ChordProgressionActivity;
import com.jallerel.vtlts.models.ChordProgression;
import com.jallerel.vtlts.models.Tune;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ChordProgressionManagerTest {

    private final Context app = RuntimeEnvironment.getApplication();
    private ChordProgressionManager manager;

    @Before
    public void setUp() throws ReflectiveOperationException {
        // the manager keeps the first Application it is given, and each test has its own
        Field instance = ChordProgressionManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        // Setting the static field to null makes the next getInstance call build a new manager.
        instance.set(null, null);
        manager = ChordProgressionManager.getInstance(app);
    }

    private List<String> names(int level) {
        // Names are always taken in key C; chords relies on the list order being the same in every
        // key.
        return Arrays.asList(manager.getChordProgressionNames(manager.getChordProgressions(level, "C")));
    }

    private List<String> chords(int level, String key, String name) {
        List<ChordProgression> progressions = manager.getChordProgressions(level, key);
        List<String> titles = new ArrayList<>();
        // The progression is found by the position of its name, so a name missing from the level
        // gives index -1 and get throws.
        for (Tune chord : progressions.get(names(level).indexOf(name)).getTunes()) {
            titles.add(chord.getTitle() + " " + chord.getNotes());
        }
        return titles;
    }

    @Test
    public void eachLevelHoldsItsProgressionsAndEverythingHoldsThemAll() {
        // Level 7 is the everything level. Its size must equal the count the activity uses, and it
        // must hold no duplicate name.
        List<String> everything = names(7);
        assertEquals(ChordProgressionActivity.NO_OF_CHORD_PROGRESSIONS_IN_EVERYTHING, everything.size());
        assertEquals(everything.size(), new HashSet<>(everything).size());
        // Expected sizes of levels 0 to 6; each of these levels must also be a subset of
        // everything.
        int[] sizes = {3, 3, 7, 7, 10, 16, 14};
        for (int level = 0; level < sizes.length; level++) {
            assertEquals("level " + level, sizes[level], names(level).size());
            assertTrue(everything.containsAll(names(level)));
        }
        // For every key the key preference offers, each chord of each progression must have at
        // least one note.
        for (String key : app.getResources().getStringArray(com.jallerel.vtlts.R.array.entryvalues_list_key_preference)) {
            for (ChordProgression progression : manager.getChordProgressions(7, key)) {
                for (Tune chord : progression.getTunes()) {
                    assertFalse(key + " " + progression.getName(), chord.getNotes().isEmpty());
                }
            }
        }
    }

    @Test
    public void numeralsBecomeTheChordsOfTheKey() {
        assertEquals(Arrays.asList("C Major broken chord [C4, E4, G4]", "F Major broken chord [F3, A3, C4]",
                "G Major broken chord [G3, B3, D4]", "C Major broken chord [C4, E4, G4]"),
                chords(0, "C", "I - IV - V - I"));
        // a minor key counts its degrees on the minor scale
        assertEquals(Arrays.asList("A Minor broken chord [A3, C4, E4]", "F Major broken chord [F3, A3, C4]",
                "C Major broken chord [C4, E4, G4]", "G Major broken chord [G3, B3, D4]"),
                chords(3, "A", "i - VI - III - VII"));
        // In D, ii7 is E minor 7, bII7 is written as D# 7 with sharps, and Imaj7 is D major 7;
        // chord notes may reach octave 5.
        assertEquals(Arrays.asList("E Minor 7 broken chord [E3, G3, B3, D4]", "D# 7 broken chord [D#4, G4, A#4, C#5]",
                "D Major 7 broken chord [D4, F#4, A4, C#5]", "D Major 7 broken chord [D4, F#4, A4, C#5]"),
                chords(4, "D", "ii7 - bII7 - Imaj7 - Imaj7"));
        // The half-diminished ii chord is titled Minor 7(b5), and the minor tonic i is E minor.
        assertEquals(Arrays.asList("F# Minor 7(b5) broken chord [F#3, A3, C4, E4]", "B 7 broken chord [B3, D#4, F#4, A4]",
                "E Minor broken chord [E3, G3, B3]", "E Minor broken chord [E3, G3, B3]"),
                chords(6, "E", "iiø7 - V7 - i - i"));
    }

    @Test
    public void myFocusGroupHoldsTheFlaggedProgressionsOrElseTheFirstTwo() {
        List<String> everything = names(7);
        // Level 8 is the focus group; with no flag set it holds the first two progressions of
        // everything.
        assertEquals(everything.subList(0, 2), names(8));
        app.getSharedPreferences(app.getPackageName() + "_preferences", Context.MODE_PRIVATE).edit()
                .putBoolean("userDefinedChordProgressionFlags29", true).commit();
        // Setting flag 29 leaves only the progression at index 29 of everything in the group.
        assertEquals(everything.subList(29, 30), names(8));
    }
}
