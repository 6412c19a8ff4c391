/*
 * Tests for ScaleIdentificationActivity that drive it only through its buttons and dialogs. A test
 * picks the level, plays a scale through the SoundPool and answers in the Select Scale dialog,
 * then reads the result dialog's texts. Which scale played is told from the notes the pool
 * recorded, so a test can answer right or wrong on purpose. The Screens helpers find dialogs by
 * title, click their items and read their texts.
 */
package com.jallerel.vtlts.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.view.View;

import com.jallerel.vtlts.R;
import com.jallerel.vtlts.Screens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSoundPool;

/** Scale Identification plays a scale, takes the answer and scores it; its keys play. */
@RunWith(RobolectricTestRunner.class)
public class ScaleIdentificationActivityTest {

    // level Easy in C
    private static final String[] SCALES = {"C Major scale", "C Minor scale"};

    /**
     * JUnit makes a new test instance for each test method, so each test gets a freshly built
     * screen.
     */
    private final ScaleIdentificationActivity screen =
            Robolectric.buildActivity(ScaleIdentificationActivity.class).setup().get();

    /** Clicks what plays a scale, answers right or wrong; gives the index of the scale played. */
    private int playAndAnswer(View play, boolean right) throws Exception {
        ShadowSoundPool pool = Screens.soundPool();
        // Clears earlier sounds so the check below sees only this scale's notes.
        pool.clearPlayed();
        play.performClick();
        // The choice dialog appears after the scale plays on the real clock, so it is given up to
        // 15 s.
        AlertDialog choice = Screens.waitForDialog("Select Scale", 15000);
        // of the two only C major holds E4
        int played = pool.wasResourcePlayed(R.raw.middle_e) ? 0 : 1;
        // With two scales, 1 - played is always the other index, which is the wrong answer.
        shadowOf(choice).clickOnItem(right ? played : 1 - played);
        return played;
    }

    @Test
    public void aPlayedScaleAnsweredRightThenWrongIsScored() throws Exception {
        screen.findViewById(R.id.level_button).performClick();
        // Level 0 is Easy in C, the level SCALES is written for.
        Screens.pick("Select Level", 0);

        int played = playAndAnswer(screen.findViewById(R.id.play_scale_button), true);
        AlertDialog result = Screens.waitForDialog("Correct!", 1000);
        // One right answer out of one gives 100%.
        assertEquals("The scale was indeed " + SCALES[played] + ".", Screens.text(result, R.id.resultText));
        assertEquals("Score: 100%.", Screens.text(result, R.id.scoreText));
        // answering the same scale again scores nothing
        screen.findViewById(R.id.select_scale_button).performClick();
        Screens.pick("Select Scale", played);

        // The result dialog's neutral button plays the next scale.
        played = playAndAnswer(result.getButton(AlertDialog.BUTTON_NEUTRAL), false);
        result = Screens.waitForDialog("Wrong", 1000);
        assertEquals("The  scale was " + SCALES[played] + ". You thought it was " + SCALES[1 - played] + ".",
                Screens.text(result, R.id.resultText));
        assertEquals("Number Correct: 1.", Screens.text(result, R.id.numberCorrectText));
        // One right answer out of two gives 50%.
        assertEquals("Score: 50%.", Screens.text(result, R.id.scoreText));
    }

    @Test
    public void aTouchedKeyPlaysItsNote() throws Exception {
        // Touching the F# key must play middle_f_sharp, and the next line checks that the
        // neighbouring F did not play as well.
        assertTrue(Screens.touchSounds(screen.findViewById(R.id.middle_f_s), R.raw.middle_f_sharp));
        assertFalse(Screens.soundPool().wasResourcePlayed(R.raw.middle_f));
    }
}
