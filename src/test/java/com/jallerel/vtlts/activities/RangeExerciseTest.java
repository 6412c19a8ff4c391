/*
 * Robolectric tests for ExpandYourRangeActivity and VocalAgilityActivity and their two exercise
 * lists. Tone.play gives the tone the screens hear. The screen plays notes through SoundManager's
 * SoundPool, and waitUntil idles the main looper on the real clock until the expected notes, the
 * sung note or the stop show up. Settings, credits, durations and progress rows all pass through
 * the default shared preferences, which setUp seeds with the fastest tempos and Best Octave off.
 * Every controller made by start is kept in screens so that tearDown can pause it, and the
 * recorded audio source is then cleared.
 */
package com.jallerel.vtlts.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.SoundPool;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.jallerel.vtlts.R;
import com.jallerel.vtlts.Screens;
import com.jallerel.vtlts.Tone;
import com.jallerel.vtlts.managers.ProgressHelper;
import com.jallerel.vtlts.managers.SoundManager;
import com.jallerel.vtlts.models.VoiceRangeCustomView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowSoundPool;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

/** Expand Your Range and Vocal Agility play, listen and save; their lists choose. */
@RunWith(RobolectricTestRunner.class)
public class RangeExerciseTest {

    private Context app;
    private SharedPreferences prefs;
    /**
     * Holds every controller made through start, so that tearDown can stop each one listening.
     */
    private final List<ActivityController<?>> screens = new ArrayList<>();

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // The package name plus _preferences is the file the default shared preferences use, so
        // the test reads and writes the same values as the screens.
        prefs = app.getSharedPreferences(app.getPackageName() + "_preferences", Context.MODE_PRIVATE);
        // The premium flag is static, so it is set to false before every test rather than left
        // from a previous one.
        MenuActivity.isPremiumVersion = false;
        // the fastest tempo, no octave folding, and no result dialog in the way
        prefs.edit().putInt("Key_Tempo_Idx", 3).putInt("Key_Agility_Tempo_Idx", 3)
                .putBoolean("Key_Best_Octave", false).commit();
    }

    @After
    public void tearDown() {
        for (ActivityController<?> screen : screens) {
            screen.pause(); // stops its listening
        }
        // Clears the tone the recorder shadow plays, so the next test does not hear this one's
        // note.
        ShadowAudioRecord.clearSource();
    }

    private <T extends Activity> ActivityController<T> start(Class<T> type) {
        // setup() runs the activity through create, start and resume, so the screen is visible and
        // listening when it is returned.
        ActivityController<T> controller = Robolectric.buildActivity(type).setup();
        screens.add(controller);
        return controller;
    }

    /**
     * Background playback runs on the real clock while the main looper stays paused. Each 20 ms
     * the loop sleeps and then idles the looper so that posted UI work runs. It stops when the
     * condition holds or timeoutMs passes, and then asserts the condition with what as the
     * message.
     */
    private static void waitUntil(String what, BooleanSupplier condition, long timeoutMs) throws InterruptedException {
        long end = System.currentTimeMillis() + timeoutMs;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(what, condition.getAsBoolean());
    }

    private ShadowSoundPool soundPool() throws Exception {
        // Reads SoundManager's private pool field by reflection; renaming that field makes this
        // throw NoSuchFieldException.
        Field field = SoundManager.class.getDeclaredField("mSoundPool");
        field.setAccessible(true);
        ShadowSoundPool pool = shadowOf((SoundPool) field.get(SoundManager.getInstance(app)));
        // Forgets sounds played before this point, so later checks see only this test's playback.
        pool.clearPlayed();
        return pool;
    }

    private static String sungNote(RangeExerciseActivity screen) {
        ViewGroup layout = screen.findViewById(R.id.range_exercise_note_layout);
        // The sung note is taken from the first child of the note layout, which must be a
        // VoiceRangeCustomView or the cast fails.
        return ((VoiceRangeCustomView) layout.getChildAt(0)).getDisplayText();
    }

    /**
     * Range values are note indexes one semitone apart; 21 is C4, as the hold test's C4-only range
     * of 21 to 21 shows.
     */
    private void setRange(int min, int max) {
        prefs.edit().putInt("Key_Selected_Range_Min_Value", min).putInt("Key_Selected_Range_Max_Value", max).commit();
    }

    @Test
    public void expandYourRangePlaysUpTheRangeHearsTheNoteAndSavesThePracticeWhenStopped() throws Exception {
        // C4 up 19 semitones, which leaves room for the octave leap to start on more than one
        // note.
        setRange(21, 40);
        prefs.edit().putInt("Key_Exercise_Idx", 3).commit(); // Octave Leap: C4 C5 C4, then a semitone up
        // 261.63 Hz is C4, so the screen is expected to show C4 as the sung note.
        Tone.play(261.63);
        ExpandYourRangeActivity screen = start(ExpandYourRangeActivity.class).get();
        ShadowSoundPool pool = soundPool();
        // Exercise index 3 is shown as Octave Leap on the chooser button.
        assertEquals("Octave Leap", ((Button) screen.findViewById(R.id.range_exercise_button)).getText().toString());

        // The first click starts playback; the same button clicked again only asks for a stop,
        // which lands later.
        screen.findViewById(R.id.range_exercise_play).performClick();
        assertTrue(ExpandYourRangeActivity.isPlaying);
        // high_c proves the C5 of the first leap played, and middle_c_sharp proves the exercise
        // moved up a semitone.
        waitUntil("the exercise plays and the sung C4 shows", () -> pool.wasResourcePlayed(R.raw.high_c)
                && pool.wasResourcePlayed(R.raw.middle_c_sharp) && "C4".equals(sungNote(screen)), 6000);
        screen.findViewById(R.id.range_exercise_play).performClick();
        assertTrue(ExpandYourRangeActivity.isStopDesired);
        waitUntil("it stops", () -> !ExpandYourRangeActivity.isPlaying, 2000);

        // The duration key is the prefix plus the exercise name, so only the exercise that played
        // has time stored.
        long practised = prefs.getLong("rangeexerciseDuration_Octave Leap", 0);
        assertTrue(practised >= 750);
        assertEquals(0, prefs.getLong("rangeexerciseDuration_Five Note Scale", 0));
        // Progress rows are keyed by exercise number and row name, and Expand Your Range is number
        // 5.
        Map<String, String> rows = ProgressHelper.openProgressMapFromPrefs(app);
        // The total practice time equals the one stored duration, and one practised day reads 1/7.
        assertEquals(practised, ProgressHelper.getTotalPracticeHoursInMS(rows.get("5|Total Practice Hours")));
        assertEquals("1/7", ProgressHelper.getDailyPracticeScore(rows.get("5|Days Practiced This Week")));
        // Only C4 was sung, so C4 is both the lowest and the highest note.
        assertEquals("C4", ProgressHelper.getExistingNote(rows.get("5|Lowest Note"), app));
        assertEquals("C4", ProgressHelper.getExistingNote(rows.get("5|Highest Note"), app));
    }

    @Test
    public void vocalAgilityPlaysTheRiffInTheRangeAndSavesThePracticeWhenItEnds() throws Exception {
        // C4 to F4.
        setRange(21, 26);
        // Turn dips a semitone under its first note: it starts a step up, C#4 C#4 D#4 C#4 C4 ... F4 ...
        prefs.edit().putInt("Key_Agility_Level_Idx", 2).commit();
        // 293.66 Hz is D4, the note the screen should report.
        Tone.play(293.66);
        VocalAgilityActivity screen = start(VocalAgilityActivity.class).get();
        ShadowSoundPool pool = soundPool();
        screen.findViewById(R.id.range_exercise_play).performClick();
        // middle_c can only come from the dip below the riff's first note.
        waitUntil("the riff plays and the sung D4 shows", () -> pool.wasResourcePlayed(R.raw.middle_c)
                && "D4".equals(sungNote(screen)), 3000);
        // F4 is the top of the range, so the riff stops after its first step up.
        waitUntil("it ends after one step", () -> !VocalAgilityActivity.isPlaying, 4000);

        assertTrue(pool.wasResourcePlayed(R.raw.middle_f));
        // F#4 lies above the range and must never play.
        assertFalse(pool.wasResourcePlayed(R.raw.middle_f_sharp));
        long practised = prefs.getLong("agilityexerciseDuration_Turn", 0);
        // The floor is nine 250 ms notes at the tempo set in setUp.
        assertTrue(practised >= 9 * 250);
        Map<String, String> rows = ProgressHelper.openProgressMapFromPrefs(app);
        assertEquals(practised, ProgressHelper.getTotalPracticeHoursInMS(rows.get("6|Total Practice Hours")));
        // Vocal Agility's rows use number 6, and D4 is the only note sung.
        assertEquals("D4", ProgressHelper.getExistingNote(rows.get("6|Highest Note"), app));
    }

    @Test
    public void allPlaysEachUnlockedExerciseThatFitsTheRangeInTurnAndMyRiffPlaysNothing() throws Exception {
        setRange(21, 28); // only the two exercises spanning a fifth fit, and Descending Fifth starts locked
        // No exercise index is stored, and in this test the screen then plays All.
        ExpandYourRangeActivity range = start(ExpandYourRangeActivity.class).get();
        range.findViewById(R.id.range_exercise_play).performClick();
        waitUntil("All ends", () -> !ExpandYourRangeActivity.isPlaying, 5000);
        // Five Note Scale fits the fifth and is unlocked, so it played; Descending Fifth stays
        // locked and Major Arpeggio does not fit, so neither has time stored.
        assertTrue(prefs.getLong("rangeexerciseDuration_Five Note Scale", 0) >= 9 * 250);
        assertEquals(0, prefs.getLong("rangeexerciseDuration_Descending Fifth", 0));
        assertEquals(0, prefs.getLong("rangeexerciseDuration_Major Arpeggio", 0));

        VocalAgilityActivity agility = start(VocalAgilityActivity.class).get();
        // The index is set through the static setter after the screen is built, so the play click
        // uses My Riff.
        VocalAgilityActivity.setExerciseIdx(VocalAgilityActivity.idxMyRiff);
        agility.findViewById(R.id.range_exercise_play).performClick();
        waitUntil("My Riff ends at once", () -> !VocalAgilityActivity.isPlaying, 2000);
        // No key with the agility duration prefix may exist, which also covers a zero duration
        // written under any riff name.
        assertFalse(prefs.getAll().keySet().stream().anyMatch(key -> key.startsWith("agilityexerciseDuration_")));
        // With nothing played, no total practice row is added for exercise 6.
        assertFalse(ProgressHelper.openProgressMapFromPrefs(app).containsKey("6|Total Practice Hours"));
    }

    @Test
    public void theRangeListFiltersAndALockedExerciseChosenWithACreditIsPlayedNext() throws Exception {
        ActivityController<ExpandYourRangeActivity> controller = start(ExpandYourRangeActivity.class);
        controller.get().findViewById(R.id.range_exercise_button).performClick();
        // The chooser button's started intent is turned into a running list screen.
        Intent next = shadowOf(controller.get()).getNextStartedActivity();
        ExpandYourRangeListActivity list = (ExpandYourRangeListActivity) Screens.start(next);
        // With no credits stored, the list offers 3.
        assertEquals("Select Exercise (You have 3 Credits)",
                ((TextView) list.findViewById(R.id.listTextView)).getText().toString());

        ListView listView = list.findViewById(android.R.id.list);
        // a sample tapped off again before its pause ends never plays
        listView.getAdapter().getView(1, null, listView).findViewById(R.id.sampleImage).performClick();
        // The second tap comes before the sample's pause ends, and the 1300 ms sleep outlasts that
        // pause on the real clock.
        listView.getAdapter().getView(1, null, listView).findViewById(R.id.sampleImage).performClick();
        Thread.sleep(1300);
        assertFalse(ExpandYourRangeListAdapter.isSamplePlaying);

        ((EditText) list.findViewById(R.id.editTextInput)).setText("FULL");
        // The filter is typed in capitals yet matches Full Scale alone, so matching ignores case.
        assertEquals(1, listView.getAdapter().getCount());
        listView.getAdapter().getView(0, null, listView).performClick();
        // Tapping a locked row opens this dialog; its neutral button spends a credit and chooses
        // the exercise.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        waitUntil("the list closes", list::isFinishing, 2000);

        // One credit is spent, from 3 to 2, and Full Scale is stored as unlocked.
        assertEquals(2, prefs.getInt("Key_No_Of_Credits", 0));
        assertEquals(1, prefs.getInt("rangeexercise_Full Scale", 0));
        // Pausing and resuming makes the range screen read the choice again; index 4 is Full
        // Scale.
        controller.pause().resume();
        assertEquals(4, prefs.getInt("Key_Exercise_Idx", 0));
        assertEquals("Full Scale", ((Button) controller.get().findViewById(R.id.range_exercise_button)).getText().toString());
    }

    @Test
    public void theAgilityListFiltersByTheSecondLinePlaysASampleChoosesAndSendsToTheShopWithNoCredits() throws Exception {
        // No credits, so the locked riff cannot be bought with one.
        prefs.edit().putInt("Key_No_Of_Credits", 0).commit();
        // The agility screen is started first, so its later resume reads the choice the list
        // makes.
        ActivityController<VocalAgilityActivity> controller = start(VocalAgilityActivity.class);
        ShadowSoundPool pool = soundPool();
        VocalAgilityListActivity list = start(VocalAgilityListActivity.class).get();
        ListView listView = list.findViewById(android.R.id.list);

        // with no credits a locked riff (Trill starts locked) opens the shop
        listView.getAdapter().getView(5, null, listView).performClick();
        // Position 5 in the unfiltered list is Trill.
        assertEquals(ShopActivity.class.getName(), shadowOf(list).getNextStartedActivity().getComponent().getClassName());

        ((EditText) list.findViewById(R.id.editTextInput)).setText("broken thirds");
        // broken thirds matches Thirds Ladder by its second line, not its name.
        assertEquals(1, listView.getAdapter().getCount());
        View row = listView.getAdapter().getView(0, null, listView);
        // a sample tapped off again before its pause ends never plays
        row.findViewById(R.id.sampleImage).performClick();
        row.findViewById(R.id.sampleImage).performClick();
        Thread.sleep(1300);
        // As in the range list, the cancelled sample never starts.
        assertFalse(VocalAgilityListAdapter.isSamplePlaying);
        // A third tap is left to run, so its notes reach the pool.
        row.findViewById(R.id.sampleImage).performClick();
        // Thirds Ladder's sample from C4: C4 E4 D4 F4 ...
        waitUntil("the sample plays", () -> pool.wasResourcePlayed(R.raw.middle_e), 3000);
        // Thirds Ladder is unlocked, so tapping it chooses it and closes the list without a
        // dialog.
        row.performClick();
        waitUntil("the list closes", list::isFinishing, 2000);

        controller.pause().resume();
        // The chosen riff is stored as level index 3 and shown on the button after resume.
        assertEquals(3, prefs.getInt("Key_Agility_Level_Idx", 0));
        assertEquals("Thirds Ladder", ((Button) controller.get().findViewById(R.id.range_exercise_button)).getText().toString());
    }
}
