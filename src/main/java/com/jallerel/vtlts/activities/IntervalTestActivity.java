package com.jallerel.vtlts.activities;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.jallerel.vtlts.R;
import com.jallerel.vtlts.managers.HapticManager;
import com.jallerel.vtlts.managers.IntervalManager;
import com.jallerel.vtlts.managers.PitchListener;
import com.jallerel.vtlts.managers.ProgressHelper;
import com.jallerel.vtlts.managers.SoundManager;
import com.jallerel.vtlts.managers.VoiceRangeExerciseManager;
import com.jallerel.vtlts.models.CustomNeedleDrawableView;
import com.jallerel.vtlts.models.Interval;
import com.jallerel.vtlts.models.IntervalCustomView;
import com.jallerel.vtlts.models.IntervalTimeTaken;
import com.jallerel.vtlts.models.Note;
import com.jallerel.vtlts.models.PitchMapping;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Random;

/**
 * Interval Test (progress exercise 4): plays a starting note and names an interval from
 * IntervalManager; the user sings the note that interval away. A sung note held for HOLD_MS is the
 * answer: the interval from the starting note to it is right when it is the one asked. The
 * needle (source 2) shows the sung note, IntervalCustomView the semitones between the interval
 * sung and the one asked, its ring as wide as the last time this interval took. Each level's
 * answers are saved as one session row "4|level" when the screen is left or the level changes.
 * HarmonyActivity runs the same test with harmony intervals while the played note keeps sounding.
 */
public class IntervalTestActivity extends SingingActivity implements View.OnClickListener {

    /** The size this screen's custom views measure themselves to. */
    public static int ON_MEASURE_WIDTH;
    public static int ON_MEASURE_HEIGHT;

    /** How long a sung note is held before it counts as the answer. */
    public static final long HOLD_MS = 600;
    /** Sung notes are not judged while the played note still sounds. */
    public static final long LISTEN_DELAY_MS = Note.DEFAULT_DURATION_MS;
    /** With the result dialog hidden, the next interval comes this long after a result. */
    public static final long NEXT_ROUND_MS = 1500;
    /** Index 0 of the starting notes; index n is SoundManager position n. */
    public static final int RANDOM_STARTING_NOTE_IDX = 0;

    private static final String[] LEVELS = {"Seconds Up", "Thirds Up", "4ths & 5ths Up", "6ths to 8ve Up",
            "Seconds Down", "Thirds Down", "4ths & 5ths Down", "6ths to 8ve Down", "All Intervals"};
    /** The distances from unison, in semitones, of each level's intervals. */
    private static final int[][] LEVEL_DISTANCES = {{1, 2}, {3, 4}, {5, 6, 7}, {8, 9, 10, 11, 12},
            {-1, -2}, {-3, -4}, {-5, -6, -7}, {-8, -9, -10, -11, -12},
            {1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, -1, -2, -3, -4, -5, -6, -7, -8, -9, -10, -11, -12}};

    // What HarmonyActivity sets otherwise
    protected int exerciseId = 4;
    protected int needleSource = 2;
    protected String[] levels = LEVELS;
    protected int[][] levelDistances = LEVEL_DISTANCES;
    protected String levelKey = "Key_Interval_Test_Level_Idx";
    protected int defaultLevelIdx = MenuActivity.defaultIntervalTestLevelIdx;
    protected String startingNoteKey = "Key_Starting_Note_Idx";
    protected int defaultStartingNoteIdx = MenuActivity.defaultStartingNoteIdx;
    protected int toSingTextId = R.string.interval_to_sing;
    /** How often the played note sounds again while the user sings; 0 plays it once. */
    protected long replayMs = 0;

    private SoundManager soundManager;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Random random = new Random();

    private Button levelButton;
    private Button startingNoteButton;
    private TextView toSingText;
    private TextView sungText;
    private TextView scoreText;
    protected LinearLayout gaugesLayout;
    /** x, y and diameter of the gauges' rings. */
    protected int[] ring;

    private int levelIdx;
    private int startingNoteIdx;

    private Interval interval;
    private int startPos;
    private Note startNote;
    private Note targetNote;
    private long roundStartMs;
    private boolean isRoundOver;
    private Note heldNote;
    private long heldSinceMs;
    private AlertDialog resultDialog;
    private int numberCorrect;
    private int numberWrong;
    private final Map<Integer, IntervalTimeTaken> timesTaken = new HashMap<>();
    // this level's answers since the last save
    private int sessionCorrect;
    private int sessionAsked;
    private long sessionTimeMS;

    private final Runnable nextRound = new Runnable() {
        @Override
        public void run() {
            nextRound();
        }
    };

    private final Runnable replay = new Runnable() {
        @Override
        public void run() {
            if (!isRoundOver) {
                soundManager.playSound(startPos, 1f, false);
                handler.postDelayed(this, replayMs);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.interval_test);

        soundManager = SoundManager.getInstance(this);
        levelIdx = sharedPrefs.getInt(levelKey, defaultLevelIdx);
        startingNoteIdx = sharedPrefs.getInt(startingNoteKey, defaultStartingNoteIdx);

        // the progress list opens the level of the row tapped
        String levelFromProgress = getIntent().getStringExtra("LEVEL_FROM_PROGRESS");
        for (int i = 0; i < levels.length; i++) {
            if (levels[i].equals(levelFromProgress)) {
                levelIdx = i;
                sharedPrefs.edit().putInt(levelKey, levelIdx).apply();
            }
        }

        DisplayMetrics metrics = getResources().getDisplayMetrics();
        setViewSize(metrics.widthPixels, metrics.heightPixels - (int) (140 * metrics.density));

        levelButton = (Button) findViewById(R.id.interval_level_button);
        startingNoteButton = (Button) findViewById(R.id.interval_starting_note_button);
        toSingText = (TextView) findViewById(R.id.interval_to_sing_text);
        sungText = (TextView) findViewById(R.id.interval_sung_text);
        scoreText = (TextView) findViewById(R.id.interval_score_text);
        gaugesLayout = (LinearLayout) findViewById(R.id.interval_gauges_layout);
        levelButton.setOnClickListener(this);
        startingNoteButton.setOnClickListener(this);
        findViewById(R.id.interval_play_button).setOnClickListener(this);
        showChoices();
        showScore();
    }

    /** Sets the size the custom views measure to, from the room the gauges have. */
    protected void setViewSize(int width, int height) {
        ON_MEASURE_WIDTH = width;
        ON_MEASURE_HEIGHT = height / 2;
        ring = getRing(ON_MEASURE_WIDTH, ON_MEASURE_HEIGHT);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // a new interval unless the one asked is still open or its result still shown
        if (interval == null || (isRoundOver && (resultDialog == null || !resultDialog.isShowing()))) {
            nextRound();
        } else if (!isRoundOver && replayMs > 0) {
            handler.postDelayed(replay, replayMs);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        handler.removeCallbacks(replay);
        handler.removeCallbacks(nextRound);
        saveSession();
    }

    private void saveSession() {
        if (sessionAsked > 0) {
            ProgressHelper.saveSession(this, exerciseId, levels[levelIdx], sessionCorrect, sessionAsked, sessionTimeMS);
        }
        sessionCorrect = 0;
        sessionAsked = 0;
        sessionTimeMS = 0;
    }

    private void showChoices() {
        levelButton.setText(levels[levelIdx]);
        startingNoteButton.setText(getString(R.string.interval_starting_note, getStartingNotes()[startingNoteIdx]));
    }

    private void showScore() {
        scoreText.setText(getString(R.string.interval_score, numberCorrect, numberWrong));
    }

    /** "Random", then the name of each SoundManager position. */
    private String[] getStartingNotes() {
        String[] names = new String[SoundManager.MAX_NO_OF_KEYS + 1];
        names[RANDOM_STARTING_NOTE_IDX] = getString(R.string.interval_random);
        for (int pos = 1; pos <= SoundManager.MAX_NO_OF_KEYS; pos++) {
            names[pos] = VoiceRangeExerciseManager.getNoteName(pos);
        }
        return names;
    }

    /** Picks an interval of the level and a starting note, plays the note and asks for the interval. */
    private void nextRound() {
        handler.removeCallbacks(nextRound);
        handler.removeCallbacks(replay);
        int[] distances = levelDistances[levelIdx];
        int distance = distances[random.nextInt(distances.length)];
        interval = IntervalManager.getInstance(this).getInterval(IntervalManager.getIntervalName(distance));

        if (startingNoteIdx == RANDOM_STARTING_NOTE_IDX) {
            // both notes within the selected range where it is wide enough
            int rangeMin = sharedPrefs.getInt("Key_Selected_Range_Min_Value", MenuActivity.defaultMinRangeSeekBarValue);
            int rangeMax = sharedPrefs.getInt("Key_Selected_Range_Max_Value", MenuActivity.defaultMaxRangeSeekBarValue);
            int lowest = Math.max(rangeMin, rangeMin - distance);
            int highest = Math.min(rangeMax, rangeMax - distance);
            startPos = highest < lowest ? lowest : lowest + random.nextInt(highest - lowest + 1);
        } else {
            startPos = startingNoteIdx;
        }
        // both notes must be ones the app has
        startPos = Math.max(Math.max(1, 1 - distance), Math.min(Math.min(SoundManager.MAX_NO_OF_KEYS,
                SoundManager.MAX_NO_OF_KEYS - distance), startPos));
        startNote = soundManager.getNote(startPos);
        targetNote = soundManager.getNote(startPos + distance);

        isRoundOver = false;
        heldNote = null;
        roundStartMs = System.currentTimeMillis();
        toSingText.setText(getString(toSingTextId, interval.getNameOfInterval(), getDisplayName(startNote)));
        sungText.setText("");
        showGauges(PitchMapping.getFreqsFromNote(startNote.getName()).getPerfectFreq(), startNote, "", "");
        soundManager.playSound(startPos, 1f, false);
        if (replayMs > 0) {
            handler.postDelayed(replay, replayMs);
        }
    }

    @Override
    public void onPitch(double frequency) {
        if (frequency == PitchListener.NO_PITCH || interval == null) {
            heldNote = null;
            return;
        }
        long now = System.currentTimeMillis();
        Note sung = PitchMapping.getNoteFromFrequency((int) Math.round(frequency), 0, 0, targetNote, bestOctave);
        int sungDistance = soundManager.getNotePosition(sung) - startPos;
        if (heldNote == null || !heldNote.getName().equals(sung.getName())) {
            heldNote = sung;
            heldSinceMs = now;
        }
        showGauges(frequency, sung, getDisplayName(sung), String.format(Locale.US, "%+d", sungDistance));
        sungText.setText(getString(R.string.interval_sung, getDisplayName(sung), IntervalManager.getIntervalName(sungDistance)));

        // the played note is not taken for the answer
        if (!isRoundOver && now - Math.max(heldSinceMs, roundStartMs + LISTEN_DELAY_MS) >= HOLD_MS) {
            endRound(sungDistance == interval.getDistanceFromUnison(), sung, now);
        }
    }

    private void endRound(boolean isRight, Note sung, long now) {
        isRoundOver = true;
        handler.removeCallbacks(replay);
        long timeTakenMS = now - roundStartMs;
        sessionAsked++;
        if (isRight) {
            numberCorrect++;
            sessionCorrect++;
            sessionTimeMS += timeTakenMS;
            timesTaken.put(interval.getDistanceFromUnison(), new IntervalTimeTaken(interval.getDistanceFromUnison(), timeTakenMS));
            HapticManager.getInstance(this).playHapticEffect();
        } else {
            numberWrong++;
        }
        showScore();
        // the note asked for, so the user hears the interval
        soundManager.playSound(startPos + interval.getDistanceFromUnison(), 1f, false);

        if (sharedPrefs.getBoolean("Key_Hide_Dialog", MenuActivity.defaultHideDialog)) {
            handler.postDelayed(nextRound, NEXT_ROUND_MS);
            return;
        }
        resultDialog = new AlertDialog.Builder(this)
                .setTitle(isRight ? R.string.interval_right : R.string.interval_wrong)
                .setMessage(getString(R.string.interval_result, getDisplayName(targetNote),
                        interval.getNameOfInterval(), getDisplayName(startNote),
                        getDisplayName(sung), timeTakenMS / 1000.0))
                .setPositiveButton(R.string.interval_next, null)
                .create();
        resultDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                if (!isFinishing()) {
                    nextRound();
                }
            }
        });
        resultDialog.getWindow().setBackgroundDrawable(MenuActivity.getRoundedBackgroundShape());
        resultDialog.show();
    }

    /** Draws the needle for a frequency sung as the note sung, and the interval it makes. */
    private void showGauges(double frequency, Note sung, String noteText, String intervalText) {
        int semitonesOut = Math.abs(soundManager.getNotePosition(sung) - soundManager.getNotePosition(targetNote));
        long heldMS = semitonesOut == 0 && heldNote != null ? System.currentTimeMillis() - heldSinceMs : 0;
        CustomNeedleDrawableView needle = new CustomNeedleDrawableView(this, ring[0], ring[1], ring[2], ring[2],
                noteText, semitonesOut, heldMS, false, 0,
                (float) PitchMapping.getDistanceFromNearestNote(frequency),
                (float) PitchMapping.getDistanceFromOutsideNote(frequency, targetNote, sung),
                pitchGaugeIdx, needleSource, frequency, targetNote, sung, noteNamesIdx,
                PitchMapping.getAccuracyPercentageFromNearestNote(frequency), gaugeTextIdx);
        gaugesLayout.removeAllViews();
        gaugesLayout.addView(needle);
        addIntervalView(intervalText, semitonesOut);
    }

    /** Below the needle: the interval sung, coloured by how far it is from the one asked. */
    protected void addIntervalView(String intervalText, int semitonesOut) {
        IntervalTimeTaken timeTaken = timesTaken.get(interval.getDistanceFromUnison());
        gaugesLayout.addView(new IntervalCustomView(this, ring[0], ring[1], ring[2], ring[2], intervalText,
                semitonesOut, timeTaken == null ? 0 : timeTaken.getTimeTakenMS()));
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.interval_play_button) {
            soundManager.playSound(startPos, 1f, false);
        } else if (v.getId() == R.id.interval_level_button) {
            choose(levels, levelIdx, true);
        } else if (v.getId() == R.id.interval_starting_note_button) {
            choose(getStartingNotes(), startingNoteIdx, false);
        }
    }

    /** A list to choose the level or the starting note from; the choice is kept and a new interval asked. */
    private void choose(String[] items, int checkedIdx, final boolean isLevel) {
        new AlertDialog.Builder(this)
                .setSingleChoiceItems(items, checkedIdx, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (isLevel) {
                            saveSession();
                            levelIdx = which;
                            sharedPrefs.edit().putInt(levelKey, which).apply();
                        } else {
                            startingNoteIdx = which;
                            sharedPrefs.edit().putInt(startingNoteKey, which).apply();
                        }
                        showChoices();
                        dialog.dismiss();
                        nextRound();
                    }
                })
                .show();
    }
}
