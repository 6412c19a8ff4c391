/*
 * Drives the phrase-singing screen through Robolectric with a simulated microphone tone, then
 * checks the score text, the saved progress row and the note the screen shows. setUp writes the
 * range and phrase level to the default preferences before any activity is built. sing and
 * waitForNeedle both poll by sleeping and idling the main looper, so callbacks posted to the main
 * thread run inside the test. Each test pauses its controller at the end, and tearDown then clears
 * the audio source.
 */
package com.jallerel.vtlts.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.jallerel.vtlts.R;
import com.jallerel.vtlts.Tone;
import com.jallerel.vtlts.managers.ProgressHelper;
import com.jallerel.vtlts.models.CustomNeedleDrawableView;
import com.jallerel.vtlts.models.PhraseCustomView;
import com.jallerel.vtlts.models.PitchMapping;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowDialog;

/** The phrase is played, then followed note by note as the microphone hears it. */
@RunWith(RobolectricTestRunner.class)
public class SingThePhraseActivityTest {

    /**
     * The application context Robolectric provides for this test, used for the preferences and the
     * saved progress rows.
     */
    private Context app;
    private SharedPreferences prefs;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // "Three Steps" (C D E) from C4, the lowest note of the range
        prefs = app.getSharedPreferences(app.getPackageName() + "_preferences", Context.MODE_PRIVATE);
        // Positions 21 and 40 bound the selected range. commit writes synchronously, so the
        // activity built next already sees these values.
        prefs.edit().putInt("Key_Selected_Range_Min_Value", 21).putInt("Key_Selected_Range_Max_Value", 40)
                .putInt("Key_Phrase_Level_Idx", 0).commit();
    }

    @After
    public void tearDown() {
        // Clears the source the shadow AudioRecord reads, so a tone set up in one test is not
        // heard by the next.
        ShadowAudioRecord.clearSource();
    }

    /**
     * Plays the phrase, then sings with the tone (following the note shown when follow) to the
     * end, and pauses the screen (which stops its listening).
     */
    private SingThePhraseActivity sing(Tone tone, boolean follow) throws InterruptedException {
        // setup takes the activity through create, start and resume, as a real launch would.
        ActivityController<SingThePhraseActivity> controller = Robolectric.buildActivity(SingThePhraseActivity.class).setup();
        SingThePhraseActivity activity = controller.get();
        // Clicking Play starts the phrase; the loop below only waits for it to finish.
        activity.findViewById(R.id.phrase_play_button).performClick();
        TextView status = activity.findViewById(R.id.phrase_status);
        FrameLayout noteLayout = activity.findViewById(R.id.phrase_note_layout);
        // The 15 s ceiling keeps a phrase that never finishes from hanging the test; the loop ends
        // early once the status text contains " right in ".
        long end = System.currentTimeMillis() + 15000;
        while (!status.getText().toString().contains(" right in ") && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            // Running the queued main-looper tasks lets the screen handle the pitches it has heard
            // and update its views.
            shadowOf(Looper.getMainLooper()).idle();
            if (follow && noteLayout.getChildCount() > 0) {
                // The first child of the note layout carries the note to sing now. The tone is
                // retuned to that note's exact frequency, so each note is sung in tune.
                String target = ((PhraseCustomView) noteLayout.getChildAt(0)).getDisplayText();
                tone.setFrequency(PitchMapping.getFreqsFromNote(target).getPerfectFreq());
            }
        }
        controller.pause();
        return activity;
    }

    @Test
    public void singingEachNoteOfThePhraseCountsRightAndSavesTheRow() throws Exception {
        SingThePhraseActivity activity = sing(Tone.play(0), true);

        assertEquals("Right: 3, Wrong: 0", ((TextView) activity.findViewById(R.id.phrase_score)).getText().toString());
        // Phrase rows are keyed by exercise 2, a bar and the phrase title, as the ProgressHelper
        // tests also show.
        String row = ProgressHelper.openProgressMapSingThePhraseFromPrefs(app).get("2|Three Steps");
        assertEquals("3/3", ProgressHelper.getScoreFromValue(row));
        // Each of the three notes must be held for HOLD_MS, so the stored time, in seconds, is at
        // least three holds.
        assertTrue(ProgressHelper.getTotalTimeFromValue(row) >= 3 * SingThePhraseActivity.HOLD_MS / 1000.0);
        // A dialog must have been shown by the time the phrase ends.
        assertNotNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void aWrongToneCountsWrong() throws Exception {
        // F#4 is none of C, D or E, so with a fixed tone and no following, every note counts
        // wrong.
        SingThePhraseActivity activity = sing(Tone.play(PitchMapping.getFreqsFromNote("F#4").getPerfectFreq()), false);

        assertEquals("Right: 0, Wrong: 3", ((TextView) activity.findViewById(R.id.phrase_score)).getText().toString());
        assertEquals("0/3", ProgressHelper.getScoreFromValue(
                ProgressHelper.openProgressMapSingThePhraseFromPrefs(app).get("2|Three Steps")));
    }

    /** Runs the looper until the needle shows expected, or 3 s pass, and returns what it shows. */
    private static String waitForNeedle(FrameLayout needleLayout, String expected) throws InterruptedException {
        String shown = null;
        long end = System.currentTimeMillis() + 3000;
        // Stops once the needle shows expected or time runs out. Returning the last text, or null
        // for an empty layout, lets the assertion report what was actually shown.
        while (!expected.equals(shown) && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
            shown = needleLayout.getChildCount() == 0 ? null
                    : ((CustomNeedleDrawableView) needleLayout.getChildAt(0)).getDisplayText();
        }
        return shown;
    }

    @Test
    public void withNoNoteToSingTheNeedleNamesEachNoteAtThePitchHeard() throws Exception {
        // before Play, with best octave on as installed: A3, then G4 with no pause between
        Tone tone = Tone.play(220);
        // Without a Play click there is no phrase note, so the needle names whatever pitch it
        // hears.
        ActivityController<SingThePhraseActivity> controller = Robolectric.buildActivity(SingThePhraseActivity.class).setup();
        FrameLayout needleLayout = controller.get().findViewById(R.id.phrase_needle_layout);
        assertEquals("A3", waitForNeedle(needleLayout, "A3"));
        // The tone changes while listening keeps running, so the needle must follow a new pitch
        // without a restart.
        tone.setFrequency(392);
        assertEquals("G4", waitForNeedle(needleLayout, "G4"));
        controller.pause();
    }

    @Test
    public void goingDownThePhraseFallsFromTheTopOfTheRangeWhenItWouldLeaveIt() throws Exception {
        // C4 to G4; nine semitones down from G4 the phrase (a major third) would fall below C4
        prefs.edit().putInt("Key_Selected_Range_Max_Value", 28).putInt("Key_Starting_Note_Idx", 9).commit();
        ActivityController<SingThePhraseActivity> controller = Robolectric.buildActivity(SingThePhraseActivity.class).setup();
        // One click on the direction button stores direction index 1, going down.
        controller.get().findViewById(R.id.phrase_direction_button).performClick();
        assertEquals(1, prefs.getInt("Key_Phrase_Direction_Idx", 0));
        controller.get().findViewById(R.id.phrase_play_button).performClick();
        FrameLayout noteLayout = controller.get().findViewById(R.id.phrase_note_layout);
        long end = System.currentTimeMillis() + 10000;
        // Waits up to 10 s for the first phrase note to appear.
        while (noteLayout.getChildCount() == 0 && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        controller.pause();
        // Position 28 is G4, seven semitones above C4 at 21. The phrase therefore starts from the
        // top of the range instead of nine semitones below G4.
        assertEquals("G4", ((PhraseCustomView) noteLayout.getChildAt(0)).getDisplayText());
    }
}
