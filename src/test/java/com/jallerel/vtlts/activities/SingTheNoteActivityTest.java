/*
 * Robolectric tests for SingTheNoteActivity in its two modes, chosen by the EXERCISE extra. Tone
 * gives the pitch the screen hears, and setUp limits the range to C4 alone, so every target is C4.
 * The helpers sleep and idle the main looper on the real clock, with deadlines built from the
 * activity's LISTEN_AFTER_PLAY_MS, HOLD_MS and SLIP_MS, until a result dialog, a score or the
 * gauge shows up. Recorder is a canvas that records the text sizes and matrices the gauge draws,
 * so the needle and ring can be checked. Every screen built by start is paused in tearDown.
 */
package com.jallerel.vtlts.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jallerel.vtlts.R;
import com.jallerel.vtlts.Tone;
import com.jallerel.vtlts.managers.ProgressHelper;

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

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/** Sing The Note and Hold The Pitch, listening to a tone, with the range set to C4 alone. */
@RunWith(RobolectricTestRunner.class)
public class SingTheNoteActivityTest {

    /**
     * C4 in Hz, the only note in the range set up below.
     */
    private static final double C4 = 261.63;
    private Context app;
    /**
     * Every controller built by start, so tearDown can pause each one.
     */
    private final List<ActivityController<SingTheNoteActivity>> started = new ArrayList<>();

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Min and max are both 21, so C4 is the only target note.
        app.getSharedPreferences(app.getPackageName() + "_preferences", Context.MODE_PRIVATE).edit()
                .putInt("Key_Selected_Range_Min_Value", 21).putInt("Key_Selected_Range_Max_Value", 21).commit();
    }

    @After
    public void tearDown() {
        // stops the screens listening, so none hears the next test's tone
        for (ActivityController<SingTheNoteActivity> screen : started) {
            screen.pause();
        }
        ShadowAudioRecord.clearSource();
    }

    /**
     * A null level is put as a null extra, which is what a non-premium progress row sends.
     */
    private SingTheNoteActivity start(String exercise, String levelFromProgress) {
        Intent intent = new Intent(app, SingTheNoteActivity.class).putExtra("EXERCISE", exercise)
                .putExtra("LEVEL_FROM_PROGRESS", levelFromProgress);
        started.add(Robolectric.buildActivity(SingTheNoteActivity.class, intent).setup());
        return started.get(started.size() - 1).get();
    }

    /** Runs the main looper on the real clock until the result shows or timeoutMs passes. */
    private Dialog waitForResult(long timeoutMs) throws InterruptedException {
        // Returns null if no dialog appears in time, so the caller's isShowing fails the test.
        long end = System.currentTimeMillis() + timeoutMs;
        while (ShadowDialog.getLatestDialog() == null && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return ShadowDialog.getLatestDialog();
    }

    /** Runs the main looper on the real clock until the score reads score or one note's time passes. */
    private void waitForScore(SingTheNoteActivity activity, String score) throws InterruptedException {
        // The deadline is one note's listening and holding time plus a second. On timeout the
        // method just returns, and the caller's assertion reports the score.
        long end = System.currentTimeMillis() + SingTheNoteActivity.LISTEN_AFTER_PLAY_MS + SingTheNoteActivity.HOLD_MS + 1000;
        while (!score(activity).equals(score) && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Keeps the size of each text drawn and the values of each matrix concatenated. */
    private static final class Recorder extends Canvas {
        final List<Float> textSizes = new ArrayList<>();
        final List<float[]> matrices = new ArrayList<>();

        Recorder() {
            // The canvas draws into a 1000 by 1000 bitmap, so the rest of the drawing has
            // somewhere to go.
            super(Bitmap.createBitmap(1000, 1000, Bitmap.Config.ARGB_8888));
        }

        @Override
        public void drawText(String text, float x, float y, Paint paint) {
            textSizes.add(paint.getTextSize());
        }

        @Override
        public void concat(Matrix matrix) {
            // A Matrix holds 3 by 3 values.
            float[] values = new float[9];
            matrix.getValues(values);
            matrices.add(values);
        }
    }

    /** Runs the main looper on the real clock until the gauge shows, and gives it. */
    private View waitForGauge(SingTheNoteActivity activity) throws InterruptedException {
        // The gauge is added to this layout once the note has played, so the loop waits for its
        // first child.
        ViewGroup layout = activity.findViewById(R.id.note_gauge_layout);
        long end = System.currentTimeMillis() + SingTheNoteActivity.LISTEN_AFTER_PLAY_MS + 1000;
        while (layout.getChildCount() == 0 && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return layout.getChildAt(0);
    }

    private String score(SingTheNoteActivity activity) {
        return ((TextView) activity.findViewById(R.id.note_score_text)).getText().toString();
    }

    @Test
    public void theMenuOpensBothExercises() {
        MenuActivity menu = Robolectric.buildActivity(MenuActivity.class).setup().get();
        menu.findViewById(R.id.menu_sing_the_note).performClick();
        // The two menu buttons open the same activity, told apart only by the EXERCISE extra.
        assertEquals(SingTheNoteActivity.SING_THE_NOTE, shadowOf(menu).getNextStartedActivity().getStringExtra("EXERCISE"));
        menu.findViewById(R.id.menu_hold_the_pitch).performClick();
        Intent hold = shadowOf(menu).getNextStartedActivity();
        assertEquals(SingTheNoteActivity.class.getName(), hold.getComponent().getClassName());
        assertEquals(SingTheNoteActivity.HOLD_THE_PITCH, hold.getStringExtra("EXERCISE"));
    }

    @Test
    public void theTargetNoteSungCountsRightAndTheSetIsSaved() throws Exception {
        Tone.play(C4);
        // a progress row's level (its accuracy row here) picks the level
        SingTheNoteActivity activity = start(SingTheNoteActivity.SING_THE_NOTE, "All Notes Accuracy");
        // One note's listening and hold time plus 500 ms, multiplied below by the notes in a set.
        long perNote = SingTheNoteActivity.LISTEN_AFTER_PLAY_MS + SingTheNoteActivity.HOLD_MS + 500;
        assertTrue(waitForResult(SingTheNoteActivity.NOTES_PER_SET * perNote).isShowing());

        // All five notes of the set were C4 and heard as C4.
        assertEquals("Right 5, Wrong 0", score(activity));
        Map<String, String> rows = ProgressHelper.openProgressMapFromPrefs(app);
        assertEquals("5/5", ProgressHelper.getScoreFromValue(rows.get("1|All Notes")));
        // The saved accuracy reads back as 100 percent.
        assertEquals(100, ProgressHelper.getPercentageIntFromText(
                ProgressHelper.getAvAccuracyFromValue(rows.get("1|All Notes Accuracy"))));
    }

    @Test
    public void anotherNoteHeldCountsWrong() throws Exception {
        // 440 Hz is A4, not C4, so the held note counts wrong.
        Tone.play(440);
        SingTheNoteActivity activity = start(SingTheNoteActivity.SING_THE_NOTE, null);
        // the needle points the same way each time it is drawn
        Recorder canvas = new Recorder();
        View needle = waitForGauge(activity);
        needle.draw(canvas);
        needle.draw(canvas);
        // Two draws give two matrices, and equal values mean the needle did not move between them.
        assertEquals(2, canvas.matrices.size());
        assertTrue(Arrays.equals(canvas.matrices.get(0), canvas.matrices.get(1)));
        waitForScore(activity, "Right 0, Wrong 1");
        assertEquals("Right 0, Wrong 1", score(activity));
    }

    @Test
    public void anOctaveOffCountsRightOnlyWithBestOctave() throws Exception {
        // Twice C4 is C5, exactly one octave above the target.
        Tone.play(2 * C4);
        for (boolean bestOctave : new boolean[]{true, false}) {
            // The preference is written before each screen is built.
            app.getSharedPreferences(app.getPackageName() + "_preferences", Context.MODE_PRIVATE).edit()
                    .putBoolean("Key_Best_Octave", bestOctave).commit();
            SingTheNoteActivity activity = start(SingTheNoteActivity.SING_THE_NOTE, null);
            waitForScore(activity, bestOctave ? "Right 1, Wrong 0" : "Right 0, Wrong 1");
            assertEquals(bestOctave ? "Right 1, Wrong 0" : "Right 0, Wrong 1", score(activity));
        }
    }

    @Test
    public void holdThePitchTimesTheHoldAndSavesBestAndAverage() throws Exception {
        app.getSharedPreferences(app.getPackageName() + "_preferences", Context.MODE_PRIVATE).edit()
                .putInt("Key_Pitch_Gauge_Idx", 2).commit();
        Tone tone = Tone.play(C4);
        // Marks when the tone began, so the hold can be bounded from above.
        long toneStart = System.currentTimeMillis();
        SingTheNoteActivity activity = start(SingTheNoteActivity.HOLD_THE_PITCH, null);
        // Lets the screen listen for its play time plus a second while the tone holds.
        long end = System.currentTimeMillis() + SingTheNoteActivity.LISTEN_AFTER_PLAY_MS + 1000;
        while (System.currentTimeMillis() < end) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // the ring shows the seconds held in the smaller text
        Recorder canvas = new Recorder();
        waitForGauge(activity).draw(canvas);
        // Exactly one text, the seconds held, is drawn at 40 times the screen density.
        assertEquals(Arrays.asList(40 * MenuActivity.DENSITY), canvas.textSizes);
        // A frequency of 0 ends the hold.
        tone.setFrequency(0);
        // The longest time that can count as held: from the tone's start to now, less the time
        // before listening begins.
        long toneMS = System.currentTimeMillis() - toneStart - SingTheNoteActivity.LISTEN_AFTER_PLAY_MS;
        // The result must show within SLIP_MS plus a second of the tone stopping.
        assertTrue(waitForResult(SingTheNoteActivity.SLIP_MS + 1000).isShowing());

        Map<String, String> rows = ProgressHelper.openProgressMapFromPrefs(app);
        float best = ProgressHelper.getBestTimeMSFromHoldTheNote(rows.get("3|Best"));
        // The best hold must be longer than HOLD_MS and no longer than the tone lasted.
        assertTrue("held " + best + " of " + toneMS, best > SingTheNoteActivity.HOLD_MS && best <= toneMS);
        // With one hold, the average equals the best.
        assertEquals(best, ProgressHelper.getAverageTimeMSFromHoldTheNote(rows.get("3|Average")), 0);
    }
}
