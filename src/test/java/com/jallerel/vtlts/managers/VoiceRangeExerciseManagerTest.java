/*
 * Checks how the manager builds a range exercise from a title index, a starting position, the
 * range bounds, a tempo index and a step, and which inputs throw. titles is read once from the
 * manager, and each test looks up an exercise by its title's position in that list.
 */
package com.jallerel.vtlts.managers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import com.jallerel.vtlts.models.Exercise;
import com.jallerel.vtlts.models.NoMoreExercisesException;
import com.jallerel.vtlts.models.OutOfRangeException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class VoiceRangeExerciseManagerTest {

    private final VoiceRangeExerciseManager manager =
            VoiceRangeExerciseManager.getInstance(RuntimeEnvironment.getApplication());
    /**
     * Holds the exercise titles in the order getExercise indexes them.
     */
    private final List<String> titles = Arrays.asList(manager.getRangeExerciseTitles());

    @Test
    public void anExerciseStartsOnItsNoteRaisedByTheStep() throws Exception {
        // The position in titles is the index getExercise takes.
        int octaveLeap = titles.indexOf("Octave Leap");
        // position 21 is C4; one step up starts on C#4
        Exercise exercise = manager.getExercise(octaveLeap, titles, 21, 6, 38, 2, 1);
        assertEquals("Octave Leap", exercise.getTitle());
        // Start 21 plus step 1 is 22, C#4. The leap goes up twelve positions to C#5 and back.
        assertEquals("[C#4, C#5, C#4]", exercise.getExerciseNotes().toString());
        // Note length comes from the tempo table entry at the tempo index passed, here 2.
        assertEquals(VoiceRangeExerciseManager.TEMPO_NOTE_MS[2],
                exercise.getExerciseNotes().get(0).getDurationMS());
    }

    @Test
    public void anExerciseLeavingTheRangeThrows() {
        int octaveLeap = titles.indexOf("Octave Leap");
        // C4 plus an octave is position 33, past a range ending at 32
        assertThrows(OutOfRangeException.class,
                () -> manager.getExercise(octaveLeap, titles, 21, 6, 32, 2, 0));
        // Position 5 lies below the range start of 6, so it throws too.
        assertThrows(OutOfRangeException.class,
                () -> manager.getExercise(octaveLeap, titles, 5, 6, 38, 2, 0));
    }

    @Test
    public void entriesThatAreNoSingleExerciseThrow() {
        // Index 0 is not a single exercise, so asking for it throws NoMoreExercisesException.
        assertThrows(NoMoreExercisesException.class, () -> manager.getExercise(0, titles, 21, 6, 38, 2, 0));
        // So does the index one past the last title.
        assertThrows(NoMoreExercisesException.class,
                () -> manager.getExercise(titles.size(), titles, 21, 6, 38, 2, 0));
    }
}
