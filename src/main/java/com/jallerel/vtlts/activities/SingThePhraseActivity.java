/*
 * Two threads work together: playPhrase plays the notes on a background thread, whose end posts
 * startSinging back to the UI thread; from then on each onPitch reading feeds judge, which moves
 * noteIdx along and, after the last note, calls finishPhrase. isSinging keeps onPitch from judging
 * while the phrase plays or after it ends. The static levelIdx is shared with the phrase list: the
 * list sets it, and onResume shows and stores it once it differs from shownLevelIdx. isPlaying and
 * isStopDesired are the only link between the UI and the playing thread.
 */
package com.jallerel.vtlts.activities;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.jallerel.vtlts.R;
import com.jallerel.vtlts.managers.HapticManager;
import com.jallerel.vtlts.managers.PitchListener;
import com.jallerel.vtlts.managers.ProgressHelper;
import com.jallerel.vtlts.managers.SoundManager;
import com.jallerel.vtlts.managers.VoiceRangeExerciseManager;
import com.jallerel.vtlts.models.CustomNeedleDrawableView;
import com.jallerel.vtlts.models.Note;
import com.jallerel.vtlts.models.PhraseCustomView;
import com.jallerel.vtlts.models.PitchMapping;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

/**
 * Sing The Phrase (progress exercise 2): plays the chosen phrase, then follows the user singing it
 * back note by note. A note is judged once the user has held one note for HOLD_MS: right when it
 * is the phrase's note, wrong otherwise, and the phrase moves on either way. At the end it saves
 * the "2|title" row with the right notes and the time taken, and shows the result.
 */
public class SingThePhraseActivity extends SingingActivity implements View.OnClickListener {

    /** The size this screen's custom views measure themselves to. */
    public static int ON_MEASURE_WIDTH;
    public static int ON_MEASURE_HEIGHT;

    /** True while the phrase plays; the phrase list waits for it to clear. */
    public static volatile boolean isPlaying = false;
    /** Set to stop the phrase playing (by the phrase list, or when this screen pauses). */
    public static volatile boolean isStopDesired = false;

    /** How long one note must be held before it is judged. */
    public static final long HOLD_MS = 300;
    /** Phrases from this index on start locked for a non-premium user ("phraselevel_title" 0). */
    public static final int NO_OF_FREE_PHRASES = 3;

    /**
     * PHRASE_TITLES, PHRASE_LINES and PHRASE_NOTES are parallel: the same index, levelIdx, picks a
     * phrase's title, line and notes, so all three must keep the same order and length.
     */
    private static final String[] PHRASE_TITLES = {"Three Steps", "Major Triad", "Falling Fifth",
            "Leap and Return", "Minor Sigh", "Octave Call"};
    private static final String[] PHRASE_LINES = {"Do, re, mi and hold the top",
            "Root, third, fifth and back down", "Five notes stepping down to the root",
            "A fifth up, then stepping home", "Up a minor third and gently down",
            "Up the octave and back"};
    /** Each phrase's notes: semitones above the starting note, then the note's length in ms. */
    private static final int[][][] PHRASE_NOTES = {
            {{0, 500}, {2, 500}, {4, 1000}},
            {{0, 500}, {4, 500}, {7, 500}, {4, 500}, {0, 1000}},
            {{7, 500}, {5, 500}, {4, 500}, {2, 500}, {0, 1000}},
            {{0, 500}, {7, 1000}, {5, 500}, {4, 500}, {2, 500}, {0, 1000}},
            {{0, 500}, {3, 1000}, {2, 500}, {0, 1000}},
            {{0, 1000}, {12, 1000}, {0, 1000}}};

    /** Each phrase's title to the second line its list shows. */
    public static HashMap<String, String> riffPhraseTitleToArtistMap = new HashMap<>();
    static {
        // Built once when the class loads, so the list can read it before this screen is ever
        // created.
        for (int i = 0; i < PHRASE_TITLES.length; i++) {
            riffPhraseTitleToArtistMap.put(PHRASE_TITLES[i], PHRASE_LINES[i]);
        }
    }

    /**
     * Static so the phrase list can set it through setLevelIdx without an instance; onCreate then
     * replaces it with the stored index.
     */
    private static int levelIdx = MenuActivity.defaultPhraseLevelIdx;

    private SoundManager soundManager;
    private TextView titleTextView, lineTextView, statusTextView, scoreTextView;
    private Button directionButton;
    private FrameLayout noteLayout, needleLayout;
    /**
     * -1 matches no phrase index, so the first onResume always shows and stores the phrase.
     */
    private int shownLevelIdx = -1;

    private ArrayList<Note> notesToGuess;
    private int noteIdx;
    /**
     * False while the phrase plays and after it ends; onPitch judges only while it is true.
     */
    private boolean isSinging;
    private int numberCorrect, numberWrong;
    private long singingStartMS;
    private Note heldNote;
    private long heldSinceMS;

    public static String[] getLevels() {
        // A copy, so callers cannot reorder the titles that levelIdx indexes.
        return PHRASE_TITLES.clone();
    }

    public static int getLevelsIdx() {
        return levelIdx;
    }

    /** Sets the phrase sung next; the screen stores it when it comes back to the front. */
    public static void setLevelIdx(int idx) {
        // idx must be a valid index into PHRASE_TITLES, as onResume and playPhrase index the
        // arrays with it unchecked.
        levelIdx = idx;
    }

    /**
     * The notes of phrase idx from startingNotePos (a SoundManager position), each with its
     * length; isDown mirrors the phrase so that it falls from the starting note.
     */
    public static ArrayList<Note> getNotesToGuess(int idx, int startingNotePos, boolean isDown) {
        ArrayList<Note> notes = new ArrayList<>();
        for (int[] note : PHRASE_NOTES[idx]) {
            // For example, Major Triad from position 40 going up gives 40, 44, 47, 44, 40; going
            // down, 40, 36, 33, 36, 40.
            int notePos = startingNotePos + (isDown ? -note[0] : note[0]);
            notes.add(new Note(VoiceRangeExerciseManager.getNoteName(notePos), String.valueOf(note[1])));
        }
        return notes;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The custom views measure to these, so they are set before the layout is made.
        DisplayMetrics dm = getResources().getDisplayMetrics();
        ON_MEASURE_WIDTH = dm.widthPixels;
        // Half the height left after 170 dp; with 1920 px at density 3 that is (1920 - 510) / 2 =
        // 705. Math.max keeps it from going negative on a short screen.
        ON_MEASURE_HEIGHT = Math.max(0, (dm.heightPixels - (int) (170 * dm.density)) / 2);

        setContentView(R.layout.sing_the_phrase);
        titleTextView = findViewById(R.id.phrase_title);
        lineTextView = findViewById(R.id.phrase_line);
        statusTextView = findViewById(R.id.phrase_status);
        scoreTextView = findViewById(R.id.phrase_score);
        noteLayout = findViewById(R.id.phrase_note_layout);
        needleLayout = findViewById(R.id.phrase_needle_layout);
        // Both layouts take this height so that centring views at (ON_MEASURE_HEIGHT - size) / 2
        // lands in the middle.
        noteLayout.getLayoutParams().height = ON_MEASURE_HEIGHT;
        needleLayout.getLayoutParams().height = ON_MEASURE_HEIGHT;
        directionButton = findViewById(R.id.phrase_direction_button);
        findViewById(R.id.phrase_play_button).setOnClickListener(this);
        findViewById(R.id.phrase_list_button).setOnClickListener(this);
        directionButton.setOnClickListener(this);

        soundManager = SoundManager.getInstance(this);

        SharedPreferences.Editor editor = sharedPrefs.edit();
        if (!MenuActivity.isPremiumVersion) {
            // Locks the phrases from index 3 on; the contains check keeps any value already stored
            // for a phrase.
            for (int i = NO_OF_FREE_PHRASES; i < PHRASE_TITLES.length; i++) {
                if (!sharedPrefs.contains("phraselevel_" + PHRASE_TITLES[i])) {
                    editor.putInt("phraselevel_" + PHRASE_TITLES[i], 0);
                }
            }
        }
        // The stored phrase is used unless LEVEL_FROM_PROGRESS names a title exactly; onResume
        // stores the result, as shownLevelIdx is still -1.
        levelIdx = sharedPrefs.getInt("Key_Phrase_Level_Idx", MenuActivity.defaultPhraseLevelIdx);
        String levelFromProgress = getIntent().getStringExtra("LEVEL_FROM_PROGRESS");
        for (int i = 0; levelFromProgress != null && i < PHRASE_TITLES.length; i++) {
            if (PHRASE_TITLES[i].equals(levelFromProgress)) {
                levelIdx = i;
            }
        }
        editor.apply();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A phrase chosen in the list is stored and becomes the one sung next.
        if (levelIdx != shownLevelIdx) {
            shownLevelIdx = levelIdx;
            sharedPrefs.edit().putInt("Key_Phrase_Level_Idx", levelIdx).apply();
            isSinging = false;
            titleTextView.setText(PHRASE_TITLES[levelIdx]);
            lineTextView.setText(PHRASE_LINES[levelIdx]);
            statusTextView.setText(R.string.phrase_press_play);
            noteLayout.removeAllViews();
        }
        directionButton.setText(isDown() ? R.string.phrase_down : R.string.phrase_up);
    }

    @Override
    protected void onPause() {
        // The flag is only read between notes, so the note playing finishes its sleep before
        // playback stops and the status returns to press play.
        if (isPlaying) {
            isStopDesired = true;
        }
        super.onPause();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.phrase_play_button) {
            // isPlaying is set on the UI thread before the thread starts, so a second press cannot
            // start a second playback; a press while singing starts the phrase over.
            if (!isPlaying) {
                playPhrase();
            }
        } else if (id == R.id.phrase_list_button) {
            startActivity(new Intent(this, PhraseListActivity.class));
        } else if (id == R.id.phrase_direction_button) {
            // Toggles the direction: 0 is written while it is down (1), otherwise 1.
            sharedPrefs.edit().putInt("Key_Phrase_Direction_Idx", isDown() ? 0 : 1).apply();
            directionButton.setText(isDown() ? R.string.phrase_down : R.string.phrase_up);
        }
    }

    private boolean isDown() {
        return sharedPrefs.getInt("Key_Phrase_Direction_Idx", MenuActivity.defaultPhraseDirectionIdx) == 1;
    }

    /**
     * The phrase's first note: Key_Starting_Note_Idx semitones in from the selected range's edge
     * it starts at (the lowest note going up, the highest going down), back to that edge when the
     * phrase would leave the range.
     */
    private int getStartingNotePos() {
        int rangeMin = sharedPrefs.getInt("Key_Selected_Range_Min_Value", MenuActivity.defaultMinRangeSeekBarValue);
        int rangeMax = sharedPrefs.getInt("Key_Selected_Range_Max_Value", MenuActivity.defaultMaxRangeSeekBarValue);
        int startingNoteIdx = sharedPrefs.getInt("Key_Starting_Note_Idx", MenuActivity.defaultStartingNoteIdx);
        int lowest = 0, highest = 0;
        // lowest and highest start at 0, so the span always includes the starting note's own
        // offset.
        for (int[] note : PHRASE_NOTES[levelIdx]) {
            lowest = Math.min(lowest, note[0]);
            highest = Math.max(highest, note[0]);
        }
        if (isDown()) {
            // Going down, the notes are start minus each offset. With offsets 0..7, rangeMin 30,
            // rangeMax 45 and index 5: start 40, and 40 - 7 = 33 is in range, so 40.
            int start = rangeMax + lowest - startingNoteIdx;
            return start - highest >= rangeMin ? start : rangeMax + lowest;
        }
        // Going up with the same values: start 35 and 35 + 7 = 42 ≤ 45, so 35; with index 10, 40 +
        // 7 = 47 > 45, so it falls back to 30.
        int start = rangeMin - lowest + startingNoteIdx;
        return start + highest <= rangeMax ? start : rangeMin - lowest;
    }

    private void playPhrase() {
        // The notes are fixed at the press, so changes to range, direction or starting note apply
        // from the next press.
        notesToGuess = getNotesToGuess(levelIdx, getStartingNotePos(), isDown());
        isSinging = false;
        numberCorrect = 0;
        numberWrong = 0;
        showScore();
        statusTextView.setText(R.string.phrase_listen);
        noteLayout.removeAllViews();
        isStopDesired = false;
        isPlaying = true;
        // The thread plays this list, so a later press that replaces notesToGuess does not alter
        // the notes being played.
        final ArrayList<Note> notes = notesToGuess;
        new Thread(new Runnable() {
            @Override
            public void run() {
                for (Note note : notes) {
                    if (isStopDesired) {
                        break;
                    }
                    soundManager.playSound(soundManager.getNotePosition(note), 1f, false);
                    try {
                        Thread.sleep(note.getDurationMS());
                    } catch (InterruptedException e) {
                        break;
                    }
                }
                // Read before clearing, so the UI thread learns whether playback was stopped or
                // ran to its end.
                final boolean isStopped = isStopDesired;
                isStopDesired = false;
                isPlaying = false;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (isStopped) {
                            statusTextView.setText(R.string.phrase_press_play);
                        } else {
                            startSinging();
                        }
                    }
                });
            }
        }).start();
    }

    private void startSinging() {
        isSinging = true;
        noteIdx = 0;
        heldNote = null;
        singingStartMS = System.currentTimeMillis();
        // -1 marks the first note as not yet sung.
        showTarget(-1, 0);
    }

    @Override
    public void onPitch(double frequency) {
        if (frequency == PitchListener.NO_PITCH) {
            // Silence breaks the hold, so HOLD_MS must be reached in one unbroken run of readings.
            heldNote = null;
            return;
        }
        // Before singing starts there is no target: the needle compares the sung note with itself
        // and nothing is judged.
        Note target = isSinging ? notesToGuess.get(noteIdx) : null;
        Note sung = PitchMapping.getNoteFromFrequency((int) Math.round(frequency), 0, 0, target, bestOctave);
        long now = System.currentTimeMillis();
        // Holds are compared by name; any change of note restarts the timer.
        if (heldNote == null || !heldNote.getName().equals(sung.getName())) {
            heldNote = sung;
            heldSinceMS = now;
        }
        long heldMS = now - heldSinceMS;
        Note compared = target != null ? target : sung;
        int semitonesOut = Math.abs(soundManager.getNotePosition(sung) - soundManager.getNotePosition(compared));
        showNeedle(frequency, sung, compared, semitonesOut, target != null && semitonesOut == 0 ? heldMS : 0);
        if (target == null) {
            return;
        }
        showTarget(semitonesOut, semitonesOut == 0 ? heldMS : 0);
        // Any note held HOLD_MS is judged, a wrong one too: holding a wrong note for 300 ms counts
        // it wrong and moves to the next.
        if (heldMS >= HOLD_MS) {
            judge(semitonesOut == 0);
        }
    }

    private void judge(boolean isRight) {
        if (isRight) {
            numberCorrect++;
            HapticManager.getInstance(getApplicationContext()).playHapticEffect();
        } else {
            numberWrong++;
        }
        showScore();
        // Without this reset the hold just judged would judge the next note at the next reading.
        heldNote = null;
        noteIdx++;
        if (noteIdx < notesToGuess.size()) {
            showTarget(-1, 0);
        } else {
            finishPhrase();
        }
    }

    private void finishPhrase() {
        isSinging = false;
        // Measured from startSinging, so the playback time is not counted.
        long timeTakenMS = System.currentTimeMillis() - singingStartMS;
        String title = PHRASE_TITLES[levelIdx];
        ProgressHelper.saveSession(this, 2, title, numberCorrect, notesToGuess.size(), timeTakenMS);
        // The next phrase starts a semitone further along the range.
        sharedPrefs.edit().putInt("Key_Starting_Note_Idx",
                sharedPrefs.getInt("Key_Starting_Note_Idx", MenuActivity.defaultStartingNoteIdx) + 1).apply();

        // Locale.US keeps a decimal point: 6543 ms gives "6.54".
        String result = getString(R.string.phrase_result, numberCorrect, notesToGuess.size(),
                String.format(Locale.US, "%.2f", timeTakenMS / 1000.0));
        statusTextView.setText(result);
        noteLayout.removeAllViews();
        // No dialog when hidden by the setting, or when the activity is finishing and could not
        // show it.
        if (!sharedPrefs.getBoolean("Key_Hide_Dialog", MenuActivity.defaultHideDialog) && !isFinishing()) {
            AlertDialog dialog = new AlertDialog.Builder(this, R.style.MyAlertDialogStyle)
                    .setTitle(title)
                    .setMessage(result)
                    .setPositiveButton(android.R.string.ok, null)
                    .show();
            dialog.getWindow().setBackgroundDrawable(MenuActivity.getRoundedBackgroundShape());
        }
    }

    private void showScore() {
        scoreTextView.setText(getString(R.string.phrase_score, numberCorrect, numberWrong));
    }

    /** Draws the note to sing; semitonesOut -1 is a note not sung yet. */
    private void showTarget(int semitonesOut, long heldMS) {
        // noteIdx must be below the list's size; judge calls finishPhrase instead once the last
        // note is judged.
        Note target = notesToGuess.get(noteIdx);
        statusTextView.setText(getString(R.string.phrase_sing, noteIdx + 1, notesToGuess.size()));
        int size = getDrawableSize();
        noteLayout.removeAllViews();
        // Centred in the layout; the -1 for a note not yet sung is drawn as 0 semitones out.
        noteLayout.addView(new PhraseCustomView(this, (ON_MEASURE_WIDTH - size) / 2, (ON_MEASURE_HEIGHT - size) / 2,
                size, size, getDisplayName(target), Math.max(semitonesOut, 0), heldMS, HOLD_MS));
    }

    private void showNeedle(double frequency, Note sung, Note compared, int semitonesOut, long heldMS) {
        int size = getDrawableSize();
        // The distance is measured against compared, which is the target while singing and the
        // sung note otherwise.
        double distanceOutside = PitchMapping.getDistanceFromOutsideNote(frequency, compared, sung);
        needleLayout.removeAllViews();
        needleLayout.addView(new CustomNeedleDrawableView(this, (ON_MEASURE_WIDTH - size) / 2,
                (ON_MEASURE_HEIGHT - size) / 2, size, size, getDisplayName(sung), semitonesOut, heldMS, false, HOLD_MS,
                (float) PitchMapping.getDistanceFromNearestNote(frequency), (float) distanceOutside,
                pitchGaugeIdx, 1, frequency, compared, sung, noteNamesIdx,
                PitchMapping.getAccuracyPercentageFromNearestNote(frequency), gaugeTextIdx));
    }

    private int getDrawableSize() {
        // Three fifths of the smaller side: 1080 wide and 705 high gives 705 * 3 / 5 = 423.
        return Math.min(ON_MEASURE_WIDTH, ON_MEASURE_HEIGHT) * 3 / 5;
    }
}
