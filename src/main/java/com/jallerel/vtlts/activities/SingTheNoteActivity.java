package com.jallerel.vtlts.activities;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.jallerel.vtlts.R;
import com.jallerel.vtlts.managers.HapticManager;
import com.jallerel.vtlts.managers.PitchListener;
import com.jallerel.vtlts.managers.ProgressHelper;
import com.jallerel.vtlts.managers.SoundManager;
import com.jallerel.vtlts.models.CustomDrawableView;
import com.jallerel.vtlts.models.CustomNeedleDrawableView;
import com.jallerel.vtlts.models.Note;
import com.jallerel.vtlts.models.PitchMapping;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * Sing The Note (progress exercise 1) and Hold The Pitch (exercise 3), chosen by the EXERCISE
 * extra. Sing The Note plays a note of the selected range and waits for the user to sing it: a
 * note is right once the sung note equals it, at Key_Percent_Accuracy or better, for HOLD_MS, and
 * wrong once another note is held that long or the time limit (Key_Note_Time_Interval_Idx) passes.
 * After NOTES_PER_SET notes it saves the set and shows its result. Hold The Pitch plays a note and
 * times how long the user holds it. LEVEL_FROM_PROGRESS (a progress row's level) picks the level.
 */
public class SingTheNoteActivity extends SingingActivity implements View.OnClickListener {

    /** The size this screen's custom views measure themselves to. */
    public static int ON_MEASURE_WIDTH;
    public static int ON_MEASURE_HEIGHT;

    public static final String SING_THE_NOTE = "Sing The Note";
    public static final String HOLD_THE_PITCH = "Hold The Pitch";
    /** Sing The Note's levels (Key_Note_Exercise_Idx): the notes of the range it plays. */
    public static final String[] LEVELS = {"Natural Notes", "All Notes"};
    /** The time allowed to sing each note, by Key_Note_Time_Interval_Idx. */
    public static final int[] TIME_LIMITS_S = {10, 20, 30};
    public static final int NOTES_PER_SET = 5;
    /** A note counts once it is held this long. */
    public static final long HOLD_MS = 500;
    /** A slip off the held note shorter than this keeps the hold going. */
    public static final long SLIP_MS = 250;
    /** What the microphone hears this long after a note is played is the note itself. */
    public static final long LISTEN_AFTER_PLAY_MS = 600;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Random random = new Random();
    private SoundManager soundManager;

    private TextView targetText;
    private TextView scoreText;
    private Button levelButton;
    private Button timeButton;
    private FrameLayout gaugeLayout;
    private AlertDialog resultDialog;

    private boolean isHoldThePitch;
    private int levelIdx;
    private int timeIntervalIdx;
    private int percentAccuracy;

    private Note targetNote;
    private int targetPos;
    private long noteStartTime;
    private long ignoreUntil;
    /** True while a note waits for the user's answer. */
    private boolean isWaiting;

    // the note the user holds now: its name (null for none), when it began, when it was last heard
    private String heldName;
    private long heldSince;
    private long heldLast;
    private double heldAccuracySum;
    private int heldReadings;
    private boolean isHapticPlayed;

    private int numberRight;
    private int numberWrong;
    private long timeTakenMS;
    private double accuracySum;

    private final Runnable timeOut = new Runnable() {
        @Override
        public void run() {
            answer(false);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sing_the_note);

        isHoldThePitch = HOLD_THE_PITCH.equals(getIntent().getStringExtra("EXERCISE"));
        levelIdx = sharedPrefs.getInt("Key_Note_Exercise_Idx", MenuActivity.defaultSingTheNoteExIdx);
        String levelFromProgress = getIntent().getStringExtra("LEVEL_FROM_PROGRESS");
        for (int i = 0; i < LEVELS.length; i++) {
            // the accuracy row's level is the level's name followed by " Accuracy"
            if (LEVELS[i].equals(levelFromProgress) || (LEVELS[i] + " Accuracy").equals(levelFromProgress)) {
                levelIdx = i;
                sharedPrefs.edit().putInt("Key_Note_Exercise_Idx", levelIdx).apply();
            }
        }
        timeIntervalIdx = sharedPrefs.getInt("Key_Note_Time_Interval_Idx", MenuActivity.defaultTimeIntervalIdx);
        percentAccuracy = sharedPrefs.getInt(MenuActivity.KEY_PERCENT_ACCURACY, MenuActivity.defaultPercentAccuracy);

        // the gauge is as wide as the screen and its ring two fifths of that
        ON_MEASURE_WIDTH = getResources().getDisplayMetrics().widthPixels;
        ON_MEASURE_HEIGHT = ON_MEASURE_WIDTH * 4 / 5;

        ((TextView) findViewById(R.id.note_title)).setText(isHoldThePitch ? R.string.hold_the_pitch : R.string.sing_the_note);
        targetText = findViewById(R.id.note_target_text);
        scoreText = findViewById(R.id.note_score_text);
        gaugeLayout = findViewById(R.id.note_gauge_layout);
        // the gauge keeps its place while no note is sung
        gaugeLayout.getLayoutParams().width = ON_MEASURE_WIDTH;
        gaugeLayout.getLayoutParams().height = ON_MEASURE_HEIGHT;
        levelButton = findViewById(R.id.note_level_button);
        levelButton.setOnClickListener(this);
        timeButton = findViewById(R.id.note_time_button);
        timeButton.setOnClickListener(this);
        findViewById(R.id.note_play_button).setOnClickListener(this);
        if (isHoldThePitch) {
            levelButton.setVisibility(View.GONE);
            timeButton.setVisibility(View.GONE);
        }
        showSettings();

        soundManager = SoundManager.getInstance(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (resultDialog != null && resultDialog.isShowing()) {
            return;
        }
        // back on the screen mid-set, the set goes on with a new note
        if (targetNote == null) {
            startSet();
        } else {
            nextNote();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        handler.removeCallbacksAndMessages(null);
        isWaiting = false;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.note_play_button) {
            playTarget();
        } else if (v.getId() == R.id.note_level_button) {
            levelIdx = (levelIdx + 1) % LEVELS.length;
            sharedPrefs.edit().putInt("Key_Note_Exercise_Idx", levelIdx).apply();
            showSettings();
            startSet();
        } else if (v.getId() == R.id.note_time_button) {
            timeIntervalIdx = (timeIntervalIdx + 1) % TIME_LIMITS_S.length;
            sharedPrefs.edit().putInt("Key_Note_Time_Interval_Idx", timeIntervalIdx).apply();
            showSettings();
        }
    }

    private void showSettings() {
        levelButton.setText(getString(R.string.note_level, LEVELS[levelIdx]));
        timeButton.setText(getString(R.string.note_time_limit, TIME_LIMITS_S[timeIntervalIdx]));
    }

    private void startSet() {
        numberRight = 0;
        numberWrong = 0;
        timeTakenMS = 0;
        accuracySum = 0;
        showScore(0);
        nextNote();
    }

    /** Picks a note of the selected range (natural notes only on the first level) and plays it. */
    private void nextNote() {
        int min = sharedPrefs.getInt("Key_Selected_Range_Min_Value", MenuActivity.defaultMinRangeSeekBarValue);
        int max = sharedPrefs.getInt("Key_Selected_Range_Max_Value", MenuActivity.defaultMaxRangeSeekBarValue);
        List<Integer> positions = new ArrayList<>();
        for (int pos = min; pos <= max; pos++) {
            if (isHoldThePitch || levelIdx != 0 || !soundManager.getNote(pos).getName().contains("#")) {
                positions.add(pos);
            }
        }
        if (positions.isEmpty()) {
            // a range of sharps alone: the first level takes them too
            for (int pos = min; pos <= max; pos++) {
                positions.add(pos);
            }
        }
        targetPos = positions.get(random.nextInt(positions.size()));
        targetNote = soundManager.getNote(targetPos);
        targetText.setText(getString(isHoldThePitch ? R.string.note_hold : R.string.note_sing, getDisplayName(targetNote)));
        gaugeLayout.removeAllViews();
        heldName = null;
        isHapticPlayed = false;
        noteStartTime = System.currentTimeMillis();
        isWaiting = true;
        handler.removeCallbacks(timeOut);
        if (!isHoldThePitch) {
            handler.postDelayed(timeOut, TIME_LIMITS_S[timeIntervalIdx] * 1000L);
        }
        playTarget();
    }

    private void playTarget() {
        if (targetNote != null) {
            ignoreUntil = System.currentTimeMillis() + LISTEN_AFTER_PLAY_MS;
            soundManager.playSound(targetPos, 1f, false);
        }
    }

    @Override
    public void onPitch(double frequency) {
        long now = System.currentTimeMillis();
        if (!isWaiting || now < ignoreUntil) {
            return;
        }
        Note sungNote = null;
        double accuracy = 0;
        if (frequency != PitchListener.NO_PITCH) {
            // with Key_Best_Octave the sung note is named in the target's octave
            sungNote = PitchMapping.getNoteFromFrequency((int) Math.round(frequency), 0, 0, targetNote, bestOctave);
            accuracy = PitchMapping.getAccuracyPercentageFromNearestNote(frequency);
        }
        track(sungNote != null && accuracy >= percentAccuracy ? sungNote.getName() : null, accuracy, now);
        boolean isOnTarget = targetNote.getName().equals(heldName);
        long holdingMS = isOnTarget ? heldLast - heldSince : 0;
        if (sungNote != null) {
            drawGauge(frequency, sungNote, accuracy, holdingMS);
        }
        if (isHoldThePitch) {
            if (isWaiting && holdingMS >= HOLD_MS && !isHapticPlayed) {
                isHapticPlayed = true;
                HapticManager.getInstance(this).playHapticEffect();
            }
        } else if (heldName != null && heldLast - heldSince >= HOLD_MS) {
            answer(isOnTarget);
        }
    }

    /**
     * Follows the note the user holds. A reading of another note (or of none) ends the hold only
     * once the held note has not been heard for SLIP_MS.
     */
    private void track(String name, double accuracy, long now) {
        if (name != null && name.equals(heldName)) {
            heldLast = now;
            heldAccuracySum += accuracy;
            heldReadings++;
            return;
        }
        if (heldName != null && now - heldLast <= SLIP_MS) {
            return;
        }
        if (isHoldThePitch && targetNote.getName().equals(heldName) && heldLast - heldSince >= HOLD_MS) {
            holdEnded(heldLast - heldSince);
            return;
        }
        heldName = name;
        heldSince = now;
        heldLast = now;
        heldAccuracySum = accuracy;
        heldReadings = 1;
    }

    /** Sing The Note: the current note is answered right or wrong. */
    private void answer(boolean isRight) {
        if (!isWaiting) {
            return;
        }
        isWaiting = false;
        handler.removeCallbacks(timeOut);
        if (isRight) {
            numberRight++;
            timeTakenMS += System.currentTimeMillis() - noteStartTime;
            accuracySum += heldAccuracySum / heldReadings;
            HapticManager.getInstance(this).playHapticEffect();
        } else {
            numberWrong++;
        }
        showScore(0);
        if (numberRight + numberWrong < NOTES_PER_SET) {
            nextNote();
            return;
        }
        String level = LEVELS[levelIdx];
        int averageAccuracy = numberRight == 0 ? 0 : (int) Math.round(accuracySum / numberRight);
        ProgressHelper.saveSession(this, 1, level, numberRight, NOTES_PER_SET, timeTakenMS);
        if (numberRight > 0) {
            // the accuracy of the notes sung right
            ProgressHelper.saveAccuracy(this, level, averageAccuracy, numberRight);
        }
        double averageTime = numberRight == 0 ? 0 : timeTakenMS / 1000.0 / numberRight;
        showResult(getString(R.string.note_result, numberRight, NOTES_PER_SET, averageTime, averageAccuracy));
    }

    /** Hold The Pitch: the user held the note heldMS and let it go. */
    private void holdEnded(long heldMS) {
        isWaiting = false;
        long totalMS = sharedPrefs.getLong("Key_Total_Time_At_Correct_Pitch", MenuActivity.defaultTotalTimeAtCorrectPitch) + heldMS;
        sharedPrefs.edit().putLong("Key_Total_Time_At_Correct_Pitch", totalMS).apply();
        showScore(heldMS);
        ProgressHelper.saveHoldTime(this, heldMS);
        showResult(getString(R.string.note_hold_result, getDisplayName(targetNote), heldMS / 1000.0));
    }

    /** Shows the result, or with Key_Hide_Dialog goes straight on to the next set. */
    private void showResult(String message) {
        if (sharedPrefs.getBoolean("Key_Hide_Dialog", MenuActivity.defaultHideDialog)) {
            startSet();
            return;
        }
        resultDialog = new AlertDialog.Builder(this)
                .setTitle(isHoldThePitch ? R.string.hold_the_pitch : R.string.sing_the_note)
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton(R.string.note_again, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        startSet();
                    }
                })
                .show();
    }

    private void showScore(long heldMS) {
        if (isHoldThePitch) {
            long totalMS = sharedPrefs.getLong("Key_Total_Time_At_Correct_Pitch", MenuActivity.defaultTotalTimeAtCorrectPitch);
            scoreText.setText(getString(R.string.note_hold_score, heldMS / 1000.0, totalMS / 1000.0));
        } else {
            scoreText.setText(getString(R.string.note_score, numberRight, numberWrong));
        }
    }

    /** The needle (gauges 0 and 1) or the ring alone, showing the sung note against the target. */
    private void drawGauge(double frequency, Note sungNote, double accuracy, long holdingMS) {
        int size = ON_MEASURE_WIDTH * 2 / 5;
        int x = (ON_MEASURE_WIDTH - size) / 2;
        int y = size / 3;
        int semitonesOut = Math.abs(soundManager.getNotePosition(sungNote) - targetPos);
        View gauge;
        if (pitchGaugeIdx == 0 || pitchGaugeIdx == 1) {
            gauge = new CustomNeedleDrawableView(this, x, y, size, size, getDisplayName(sungNote), semitonesOut,
                    holdingMS, isHoldThePitch, holdingMS, (float) PitchMapping.getDistanceFromNearestNote(frequency),
                    (float) PitchMapping.getDistanceFromOutsideNote(frequency, targetNote, sungNote), pitchGaugeIdx, 0,
                    frequency, targetNote, sungNote, noteNamesIdx, accuracy, gaugeTextIdx);
        } else {
            gauge = new CustomDrawableView(this, x, y, size, size, getDisplayName(sungNote), semitonesOut, holdingMS, isHoldThePitch);
        }
        gaugeLayout.removeAllViews();
        gaugeLayout.addView(gauge);
    }
}
