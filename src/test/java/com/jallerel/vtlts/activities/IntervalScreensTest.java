/*
 * Runs Interval Test, Harmony and Free Sing under Robolectric, with Tone standing in for the
 * microphone. Each test waits on the real clock, idling the main looper, until a score or history
 * text shows the expected answer. Settings are written to the default shared preferences before
 * each activity is built. A right answer is the note PitchMapping gives for C4 plus the asked
 * number of semitones, and a wrong one is C4 itself. After the controller is paused, savedScore
 * reads the stored result back through ProgressHelper.
 */
package com.jallerel.vtlts.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.jallerel.vtlts.R;
import com.jallerel.vtlts.Tone;
import com.jallerel.vtlts.managers.IntervalManager;
import com.jallerel.vtlts.managers.ProgressHelper;
import com.jallerel.vtlts.managers.VoiceRangeExerciseManager;
import com.jallerel.vtlts.models.CustomNeedleDrawableView;
import com.jallerel.vtlts.models.IntervalCustomView;
import com.jallerel.vtlts.models.PitchMapping;

import java.time.Duration;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowDialog;

/** Interval Test, Harmony and Free Sing, each hearing a tone; the intervals start on C4. */
@RunWith(RobolectricTestRunner.class)
public class IntervalScreensTest {

    /**
     * Note index of C4 as used by VoiceRangeExerciseManager.getNoteName. C4_POS + n is the note n
     * semitones higher: + 5 gives F4.
     */
    private static final int C4_POS = 21;
    /**
     * C4 in Hz, sung where a test needs the starting note rather than the interval.
     */
    private static final double C4 = 261.63;
    /** Long enough for a round to be answered: the delay, the hold, and time to hear the tone. */
    private static final long ROUND_MS = IntervalTestActivity.LISTEN_DELAY_MS + IntervalTestActivity.HOLD_MS + 3000;

    private final Context ctx = RuntimeEnvironment.getApplication();

    @After
    public void tearDown() {
        // Removes the source that Tone.play set, so a later test does not go on hearing this
        // test's tone.
        ShadowAudioRecord.clearSource();
    }

    /** Runs the main looper on the real clock until the view's text holds expected, and returns the text. */
    private static String waitForText(Activity activity, int id, String expected, long timeoutMs) throws InterruptedException {
        TextView view = (TextView) activity.findViewById(id);
        long end = System.currentTimeMillis() + timeoutMs;
        // idle() only runs tasks already due on the looper. The sleep lets real time pass so Tone
        // can deliver samples, which it paces at 22050 per second.
        while (!view.getText().toString().contains(expected) && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Returns the text even on timeout, so the caller's assertEquals shows what the screen
        // actually held.
        return view.getText().toString();
    }

    /** The semitones from C4 of the interval the screen asks for, read from its name. */
    private int distanceAsked(Activity activity) {
        String toSing = ((TextView) activity.findViewById(R.id.interval_to_sing_text)).getText().toString();
        // For example, "Sing a X from C4" or "Sing a X against C4" becomes X. IntervalManager then
        // looks that name up.
        String name = toSing.replaceAll("Sing a (.*) (from|against) C4", "$1");
        return IntervalManager.getInstance(ctx).getInterval(name).getDistanceFromUnison();
    }

    private static double perfectFreq(int pos) {
        // Turns a note index into its name and then into that note's in-tune frequency, the target
        // a perfect singer would hit.
        return PitchMapping.getFreqsFromNote(VoiceRangeExerciseManager.getNoteName(pos)).getPerfectFreq();
    }

    private String savedScore(String key) {
        // Looks the key up in the saved progress map and formats its value as a right/total score.
        return ProgressHelper.getScoreFromValue(ProgressHelper.openProgressMapFromPrefs(ctx).get(key));
    }

    @Test
    public void intervalTestCountsTheIntervalAskedRightAnotherWrongAndSavesTheLevelFromProgress() throws Exception {
        // commit() writes at once, so the values are in place before the activity reads them
        // during setup.
        ctx.getSharedPreferences(ctx.getPackageName() + "_preferences", Context.MODE_PRIVATE).edit()
                .putInt("Key_Starting_Note_Idx", C4_POS).putBoolean("Key_Hide_Dialog", true).commit();
        // Starts silent, since 0 Hz fills zeros, because the interval asked is known only once the
        // screen is set up.
        Tone tone = Tone.play(0);
        ActivityController<IntervalTestActivity> controller = Robolectric.buildActivity(IntervalTestActivity.class,
                new Intent(ctx, IntervalTestActivity.class).putExtra("LEVEL_FROM_PROGRESS", "Thirds Up")).setup();
        IntervalTestActivity activity = controller.get();
        int distance = distanceAsked(activity);
        // Sings the exact note the asked interval lands on, so the first round must count as
        // right.
        tone.setFrequency(perfectFreq(C4_POS + distance));

        assertEquals("Right: 1, Wrong: 0", waitForText(activity, R.id.interval_score_text, "Right: 1", ROUND_MS));
        ViewGroup gauges = (ViewGroup) activity.findViewById(R.id.interval_gauges_layout);
        // The second gauge shows the semitones sung above the start, signed; for example, +4 for a
        // distance of 4.
        assertEquals("+" + distance, ((IntervalCustomView) gauges.getChildAt(1)).getDisplayText());

        // the starting note itself, a unison, in the next round of thirds, which the looper's clock brings
        tone.setFrequency(C4);
        // idleFor moves the looper clock on by NEXT_ROUND_MS, so the delayed next round starts
        // without waiting that long in real time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(IntervalTestActivity.NEXT_ROUND_MS));
        assertEquals("Right: 1, Wrong: 1", waitForText(activity, R.id.interval_score_text, "Wrong: 1", ROUND_MS));
        controller.pause();
        // One right out of two rounds is saved as 1/2 under the level's key.
        assertEquals("1/2", savedScore("4|Thirds Up"));
    }

    @Test
    public void harmonyCountsTheHarmonyNoteRightShowsTheResultAndCountsAnotherWrong() throws Exception {
        ctx.getSharedPreferences(ctx.getPackageName() + "_preferences", Context.MODE_PRIVATE).edit()
                .putInt("Key_Harmony_Starting_Note_Idx", C4_POS).putInt("Key_Harmony_Level_Idx", 2).commit();
        // level 2, "4ths Above": F4 against C4
        Tone tone = Tone.play(perfectFreq(C4_POS + 5));
        ActivityController<HarmonyActivity> controller = Robolectric.buildActivity(HarmonyActivity.class).setup();
        HarmonyActivity activity = controller.get();

        assertEquals("Right: 1, Wrong: 0", waitForText(activity, R.id.interval_score_text, "Right: 1", ROUND_MS));
        // The latest dialog is the result shown after the right answer, and it must still be open.
        AlertDialog result = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(result.isShowing());
        // Switched to C4 before the dialog is dismissed, so the next round hears the unison in
        // place of the fourth and counts it wrong.
        tone.setFrequency(C4);
        result.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals("Right: 1, Wrong: 1", waitForText(activity, R.id.interval_score_text, "Wrong: 1", ROUND_MS));
        controller.pause();
        // Saved as one right of two under the Harmony level's own key.
        assertEquals("1/2", savedScore("7|4ths Above"));
    }

    @Test
    public void freeSingNamesEachNoteSungAtItsOwnOctaveAndAddsItToTheNotesSung() throws Exception {
        // with the settings as installed, best octave on; the notes go from octave 3 to octave 4
        Tone tone = Tone.play(220);
        ActivityController<FreeSingActivity> controller = Robolectric.buildActivity(FreeSingActivity.class).setup();
        FreeSingActivity activity = controller.get();
        // The history puts two spaces after each note, so waiting for "A3  " means 220 Hz has been
        // named and written down.
        waitForText(activity, R.id.free_sing_history, "A3  ", ROUND_MS);
        tone.setFrequency(277.18);
        // The tone changes only after the previous note is in the history, so each frequency is
        // heard as its own entry.
        waitForText(activity, R.id.free_sing_history, "A3  C#", ROUND_MS);
        tone.setFrequency(392);

        // Three tones give three entries: 220 Hz as A3, 277.18 Hz as C#4 and 392 Hz as G4. Each
        // note keeps its own octave.
        assertEquals("A3  C#4  G4  ", waitForText(activity, R.id.free_sing_history, "  G", ROUND_MS));
        ViewGroup gauge = (ViewGroup) activity.findViewById(R.id.free_sing_gauge_layout);
        assertEquals("G4", ((CustomNeedleDrawableView) gauge.getChildAt(0)).getDisplayText());
        controller.pause();
    }
}
