/*
 * Drives the Chord Progression screen under Robolectric. The first test picks a level and plays a
 * progression. It then works out which of the three progressions was played from the bottom notes
 * recorded by the shadow sound pool, answers it, and reads the verdict and score from the result
 * dialog's text views. The second test touches one key and checks that only its sample sounded.
 * JUnit makes a new instance for each test method, so each test gets a freshly built screen.
 */
package com.jallerel.vtlts.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.view.View;

import com.jallerel.vtlts.R;
import com.jallerel.vtlts.Screens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSoundPool;

/** Chord Progression plays a progression, takes the answer and scores it; its keys play. */
@RunWith(RobolectricTestRunner.class)
public class ChordProgressionActivityTest {

    // level Major Easy in C
    private static final String[] PROGRESSIONS = {"I - IV - V - I", "I - V - I - I", "I - IV - I - I"};

    /**
     * setup() creates, starts and resumes the activity, so its views and listeners exist before a
     * test clicks them.
     */
    private final ChordProgressionActivity screen =
            Robolectric.buildActivity(ChordProgressionActivity.class).setup().get();

    /** Clicks what plays a progression, answers right or wrong; gives the index of the one played. */
    private int playAndAnswer(View play, boolean right) throws Exception {
        // The played record is cleared before each play, so wasResourcePlayed sees only this
        // progression's notes and not those of an earlier play.
        ShadowSoundPool pool = Screens.soundPool();
        pool.clearPlayed();
        play.performClick();
        // Waits on the real clock, for up to 15 s, for the answer list to open. By then the
        // progression has sounded, so its notes can be checked.
        AlertDialog choice = Screens.waitForDialog("Select Chord Progression", 15000);
        // IV (F A C) alone holds F3, V (G B D) alone G3
        boolean four = pool.wasResourcePlayed(R.raw.bottom_f);
        boolean five = pool.wasResourcePlayed(R.raw.bottom_g);
        // Traced: F3 and G3 both sounded gives index 0 (I - IV - V - I); only G3 gives 1 (I - V -
        // I - I); neither gives 2 (I - IV - I - I).
        int played = four && five ? 0 : five ? 1 : 2;
        // A wrong answer takes the next index round the three, so if 2 was played, 0 is clicked.
        shadowOf(choice).clickOnItem(right ? played : (played + 1) % 3);
        return played;
    }

    @Test
    public void aPlayedProgressionAnsweredRightThenWrongIsScored() throws Exception {
        // Level 0 of the list is the level the order of PROGRESSIONS is written for.
        screen.findViewById(R.id.level_button).performClick();
        Screens.pick("Select Level", 0);

        int played = playAndAnswer(screen.findViewById(R.id.play_chord_button), true);
        AlertDialog result = Screens.waitForDialog("Correct!", 1000);
        assertEquals("The chord progression was indeed " + PROGRESSIONS[played] + ".",
                Screens.text(result, R.id.resultText));
        // One answer, and it was right, so the score is 1 of 1.
        assertEquals("Score: 100%.", Screens.text(result, R.id.scoreText));
        // answering the same progression again scores nothing
        screen.findViewById(R.id.select_chord_button).performClick();
        // Picks the progression that was just answered, so the next assertions can show that this
        // picking added no answer.
        Screens.pick("Select Chord Progression", played);

        // The result dialog's neutral button starts the next progression in place of the Play
        // button.
        played = playAndAnswer(result.getButton(AlertDialog.BUTTON_NEUTRAL), false);
        result = Screens.waitForDialog("Wrong", 1000);
        assertEquals("The chord progression was " + PROGRESSIONS[played] + ". You thought it was "
                + PROGRESSIONS[(played + 1) % 3] + ".", Screens.text(result, R.id.resultText));
        // Two answers counted with one right, which gives 50%. This shows the re-selection above
        // was not counted.
        assertEquals("Number Correct: 1.", Screens.text(result, R.id.numberCorrectText));
        assertEquals("Score: 50%.", Screens.text(result, R.id.scoreText));

        // Again plays as Play does, so Play then stops it before the answer list opens
        result.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Idling runs the tasks posted by Again, so the static isPlaying flag is already set when
        // it is asserted.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ChordProgressionActivity.isPlaying);
        screen.findViewById(R.id.play_chord_button).performClick();
        // Playback stops on the real clock and not the looper's, so the loop polls the flag for up
        // to 15 s.
        long end = System.currentTimeMillis() + 15000;
        while (ChordProgressionActivity.isPlaying && System.currentTimeMillis() < end) {
            Thread.sleep(50);
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(ChordProgressionActivity.isPlaying);
        // After Play stopped the replay, no answer dialog is left showing.
        assertFalse(ShadowAlertDialog.getLatestAlertDialog().isShowing());
    }

    @Test
    public void aTouchedKeyPlaysItsNote() throws Exception {
        // touchSounds reports whether touching the key sounded its own sample. High B is checked
        // as well, so the touch did not also sound another key.
        assertTrue(Screens.touchSounds(screen.findViewById(R.id.double_high_c), R.raw.double_high_c));
        assertFalse(Screens.soundPool().wasResourcePlayed(R.raw.high_b));
    }
}
