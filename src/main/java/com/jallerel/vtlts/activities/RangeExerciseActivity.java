package com.jallerel.vtlts.activities;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.DisplayMetrics;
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
import com.jallerel.vtlts.managers.VoiceRangeExerciseManager;
import com.jallerel.vtlts.models.Exercise;
import com.jallerel.vtlts.models.NoMoreExercisesException;
import com.jallerel.vtlts.models.Note;
import com.jallerel.vtlts.models.OutOfRangeException;
import com.jallerel.vtlts.models.PitchMapping;
import com.jallerel.vtlts.models.VoiceRangeCustomView;

import java.util.Arrays;
import java.util.List;

/**
 * What Expand Your Range and Vocal Agility share. Start plays the chosen exercise of
 * VoiceRangeExerciseManager from the bottom of the selected range, then a semitone higher each
 * time, until it leaves the range ("All" plays each exercise so in turn), while the microphone is
 * heard and the sung note drawn with VoiceRangeCustomView. When it ends or is stopped, the time
 * practised is added to each exercise's duration and the practice rows are saved. Each screen
 * keeps the statics its list reads (the titles, the chosen index, isPlaying and isStopDesired),
 * and locks the exercises past the free ones for a non-premium user, for its list to unlock.
 */
public abstract class RangeExerciseActivity extends SingingActivity implements View.OnClickListener {

    /** For a non-premium user the exercises after the first three start locked (their lock key 0). */
    public static final int NO_OF_FREE_EXERCISES = 3;

    private final int exerciseId;
    private final String idxKey;
    private final int defaultIdx;
    private final String tempoKey;
    private final int defaultTempoIdx;
    /** "rangeexercise" or "agilityexercise": + "_" + title is the lock, + "Duration_" + title the ms practised. */
    private final String keyPrefix;
    private final Class<?> listClass;
    private final int titleRes;

    private VoiceRangeExerciseManager exerciseManager;
    private SoundManager soundManager;
    private String[] titles;
    private int tempoIdx;
    private boolean isPlayingHere;

    private Button exerciseButton;
    private Button tempoButton;
    private Button playButton;
    private TextView targetTextView;
    private FrameLayout noteLayout;
    private int noteSize;

    private volatile Note targetNote;
    private Note rightNote;
    /** SoundManager positions of the lowest and highest notes sung while playing, 0 for none. */
    private volatile int lowestNotePos;
    private volatile int highestNotePos;

    protected RangeExerciseActivity(int exerciseId, String idxKey, int defaultIdx, String tempoKey,
                                    int defaultTempoIdx, String keyPrefix, Class<?> listClass, int titleRes) {
        this.exerciseId = exerciseId;
        this.idxKey = idxKey;
        this.defaultIdx = defaultIdx;
        this.tempoKey = tempoKey;
        this.defaultTempoIdx = defaultTempoIdx;
        this.keyPrefix = keyPrefix;
        this.listClass = listClass;
        this.titleRes = titleRes;
    }

    /** Reads the screen's titles from the manager into its static, and returns them. */
    protected abstract String[] loadExercises(VoiceRangeExerciseManager manager);

    protected abstract int getIdx();

    protected abstract void setIdx(int idx);

    /** The screen's static isPlaying and isStopDesired. */
    protected abstract void setPlaying(boolean playing);

    protected abstract void setStopDesired(boolean stopDesired);

    protected abstract boolean stopDesired();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.range_exercise);

        exerciseManager = VoiceRangeExerciseManager.getInstance(this);
        soundManager = SoundManager.getInstance(this);
        titles = loadExercises(exerciseManager);
        if (!MenuActivity.isPremiumVersion) {
            SharedPreferences.Editor editor = sharedPrefs.edit();
            for (int i = NO_OF_FREE_EXERCISES + 1; i < titles.length; i++) {
                String lockKey = keyPrefix + "_" + titles[i];
                if (exerciseManager.getRiffToArtistMap().containsKey(titles[i]) && !sharedPrefs.contains(lockKey)) {
                    editor.putInt(lockKey, 0);
                }
            }
            editor.apply();
        }
        setIdx(sharedPrefs.getInt(idxKey, defaultIdx));
        tempoIdx = sharedPrefs.getInt(tempoKey, defaultTempoIdx);

        // VoiceRangeCustomView measures to these: the screen's width, the note's circle and its ring
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        noteSize = (int) Math.min(metrics.widthPixels * 0.6f, 200 * MenuActivity.DENSITY);
        ExpandYourRangeActivity.ON_MEASURE_WIDTH = metrics.widthPixels;
        ExpandYourRangeActivity.ON_MEASURE_HEIGHT = noteSize + (int) (30 * MenuActivity.DENSITY);

        ((TextView) findViewById(R.id.range_exercise_title)).setText(titleRes);
        exerciseButton = findViewById(R.id.range_exercise_button);
        tempoButton = findViewById(R.id.range_exercise_tempo);
        playButton = findViewById(R.id.range_exercise_play);
        targetTextView = findViewById(R.id.range_exercise_target);
        noteLayout = findViewById(R.id.range_exercise_note_layout);
        exerciseButton.setOnClickListener(this);
        tempoButton.setOnClickListener(this);
        playButton.setOnClickListener(this);
        showTempo();
        showSungNote("", 0);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // the exercise chosen in the list is the one played next
        sharedPrefs.edit().putInt(idxKey, getIdx()).apply();
        exerciseButton.setText(titles[getIdx()]);
    }

    @Override
    protected void onPause() {
        stopPlaying();
        super.onPause();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.range_exercise_button) {
            startActivity(new Intent(this, listClass));
        } else if (v.getId() == R.id.range_exercise_tempo) {
            tempoIdx = (tempoIdx + 1) % VoiceRangeExerciseManager.TEMPO_NOTE_MS.length;
            sharedPrefs.edit().putInt(tempoKey, tempoIdx).apply();
            showTempo();
        } else if (v.getId() == R.id.range_exercise_play) {
            if (isPlayingHere) {
                stopPlaying();
            } else {
                startPlaying();
            }
        }
    }

    private void showTempo() {
        tempoButton.setText(getString(R.string.range_exercise_tempo,
                getResources().getStringArray(R.array.range_exercise_tempos)[tempoIdx]));
    }

    private void stopPlaying() {
        if (isPlayingHere) {
            setStopDesired(true);
        }
    }

    private void startPlaying() {
        final int idx = getIdx();
        final int rangeMin = sharedPrefs.getInt("Key_Selected_Range_Min_Value", MenuActivity.defaultMinRangeSeekBarValue);
        final int rangeMax = sharedPrefs.getInt("Key_Selected_Range_Max_Value", MenuActivity.defaultMaxRangeSeekBarValue);
        final int tempo = tempoIdx;
        lowestNotePos = 0;
        highestNotePos = 0;
        isPlayingHere = true;
        setStopDesired(false);
        setPlaying(true);
        playButton.setText(R.string.range_exercise_stop);
        new Thread(() -> {
            long practisedMS = playAll(Arrays.asList(titles), idx, rangeMin, rangeMax, tempo);
            if (practisedMS > 0) {
                // saved before isPlaying clears, which the lists wait for
                ProgressHelper.savePracticeTime(this, exerciseId, practisedMS, lowestNotePos, highestNotePos);
            }
            targetNote = null;
            setPlaying(false);
            runOnUiThread(() -> onPlayingEnded(practisedMS));
        }).start();
    }

    /**
     * Plays the exercise at idx, or with "All" (0) each exercise that is not locked in turn, and
     * adds the time each took to its duration. Returns the time practised in all.
     */
    private long playAll(List<String> titleList, int idx, int rangeMin, int rangeMax, int tempo) {
        long practisedMS = 0;
        int position = idx == 0 ? 1 : idx;
        try {
            while (!stopDesired()) {
                if (idx == 0 && position < titleList.size()
                        && sharedPrefs.getInt(keyPrefix + "_" + titleList.get(position), 1) == 0) {
                    position++;
                    continue;
                }
                long start = System.currentTimeMillis();
                if (playSteps(position, titleList, rangeMin, rangeMax, tempo)) {
                    long took = System.currentTimeMillis() - start;
                    String durationKey = keyPrefix + "Duration_" + titleList.get(position);
                    sharedPrefs.edit().putLong(durationKey, sharedPrefs.getLong(durationKey, 0) + took).apply();
                    practisedMS += took;
                }
                if (idx != 0) {
                    break;
                }
                position++;
            }
        } catch (NoMoreExercisesException e) {
            // past the last exercise, or an entry that is no single exercise: nothing more to play
        }
        return practisedMS;
    }

    /**
     * Plays one exercise from the bottom of the range a semitone higher each time: the steps that
     * dip below the range are skipped, and it ends at the first that leaves it after. Returns
     * whether any step fitted the range.
     */
    private boolean playSteps(int position, List<String> titleList, int rangeMin, int rangeMax, int tempo)
            throws NoMoreExercisesException {
        boolean played = false;
        for (int step = 0; rangeMin + step <= rangeMax && !stopDesired(); step++) {
            Exercise exercise;
            try {
                exercise = exerciseManager.getExercise(position, titleList, rangeMin, rangeMin, rangeMax, tempo, step);
            } catch (OutOfRangeException e) {
                if (played) {
                    return true;
                }
                continue;
            }
            played = true;
            for (Note note : exercise.getExerciseNotes()) {
                if (stopDesired()) {
                    return true;
                }
                targetNote = note;
                runOnUiThread(() -> targetTextView.setText(getString(R.string.range_exercise_target, note.getName())));
                soundManager.playSound(soundManager.getNotePosition(note), 1f, false);
                try {
                    Thread.sleep(note.getDurationMS());
                } catch (InterruptedException e) {
                    return true;
                }
            }
        }
        return played;
    }

    private void onPlayingEnded(long practisedMS) {
        isPlayingHere = false;
        playButton.setText(R.string.range_exercise_start);
        targetTextView.setText("");
        if (practisedMS == 0 || isFinishing()
                || sharedPrefs.getBoolean("Key_Hide_Dialog", MenuActivity.defaultHideDialog)) {
            return;
        }
        String none = getString(R.string.range_exercise_no_note);
        new AlertDialog.Builder(this)
                .setTitle(titleRes)
                .setMessage(getString(R.string.range_exercise_result, practisedMS / 60000, practisedMS / 1000 % 60,
                        lowestNotePos == 0 ? none : VoiceRangeExerciseManager.getNoteName(lowestNotePos),
                        highestNotePos == 0 ? none : VoiceRangeExerciseManager.getNoteName(highestNotePos)))
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }

    /** Names the sung frequency (in the target's octave with Key_Best_Octave) and draws it. */
    @Override
    public void onPitch(double frequency) {
        if (frequency == PitchListener.NO_PITCH) {
            return;
        }
        Note sung = PitchMapping.getNoteFromFrequency((int) Math.round(frequency), 0, 0, null, false);
        Note target = targetNote;
        Note shown = PitchMapping.getNoteAtBestOctave(sung, target, bestOctave);
        int semitonesOut = 0;
        if (isPlayingHere && target != null) {
            int sungPos = soundManager.getNotePosition(sung);
            lowestNotePos = lowestNotePos == 0 ? sungPos : Math.min(lowestNotePos, sungPos);
            highestNotePos = Math.max(highestNotePos, sungPos);
            semitonesOut = Math.abs(soundManager.getNotePosition(shown) - soundManager.getNotePosition(target));
            if (semitonesOut == 0 && target != rightNote) {
                rightNote = target;
                HapticManager.getInstance(this).playHapticEffect();
            }
        }
        showSungNote(shown.getName(), semitonesOut);
    }

    private void showSungNote(String name, int semitonesOut) {
        noteLayout.removeAllViews();
        noteLayout.addView(new VoiceRangeCustomView(this, (ExpandYourRangeActivity.ON_MEASURE_WIDTH - noteSize) / 2,
                (int) (15 * MenuActivity.DENSITY), noteSize, noteSize, name, semitonesOut, 0, false));
    }
}
