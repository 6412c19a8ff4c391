/*
 * Checks, in every key the key preference offers, how many scales each of levels 0 to 4 holds and
 * that every note of every scale has a non-zero sound. It then pins down the notes of a few
 * scales. The manager is fetched once when the test instance is created.
 */
package com.jallerel.vtlts.managers;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import com.jallerel.vtlts.models.Note;
import com.jallerel.vtlts.models.Tune;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ScalesManagerTest {

    private final ScalesManager manager = ScalesManager.getInstance(RuntimeEnvironment.getApplication());

    @Test
    public void eachLevelHoldsItsScalesInEveryKeyOnPlayableNotes() {
        // Expected scale counts for levels 0 to 4; they must be the same in every key.
        int[] sizes = {2, 6, 27, 10, 33};
        String[] keys = RuntimeEnvironment.getApplication().getResources()
                .getStringArray(com.jallerel.vtlts.R.array.entryvalues_list_key_preference);
        for (String key : keys) {
            for (int level = 0; level < sizes.length; level++) {
                List<Tune> scales = manager.getScales(level, key);
                assertEquals(key + " level " + level, sizes[level], scales.size());
                for (Tune scale : scales) {
                    for (Note note : scale.getNotes()) {
                        // A note whose sound is 0 fails the test, and the message names the scale
                        // and the note.
                        assertNotEquals(scale.getTitle() + " " + note, 0, note.getSound());
                    }
                }
            }
        }
        Tune aMajor = manager.getScales(0, "A").get(0);
        assertEquals("A Major scale", aMajor.getTitle());
        // The A major scale starts on A3 and ends an octave up on A4, eight notes in all.
        assertEquals("[A3, B3, C#4, D4, E4, F#4, G#4, A4]", aMajor.getNotes().toString());
        // The notes of the second level-0 scale in key Eb are written with sharps, D# rather than
        // Eb.
        assertEquals("[D#4, F4, F#4, G#4, A#4, B4, C#5, D#5]", manager.getScales(0, "Eb").get(1).getNotes().toString());
        // Names of the scales at index 2 and 3 of level 3, read through getScalesNames in list
        // order.
        assertArrayEquals(new String[] {"D Dorian mode", "D Flamenco mode"},
                manager.getScalesNames(manager.getScales(3, "D").subList(2, 4)));
    }
}
