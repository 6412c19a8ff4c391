package com.jallerel.vtlts.activities;

import com.jallerel.vtlts.R;
import com.jallerel.vtlts.managers.VoiceRangeExerciseManager;

import java.util.Arrays;

/**
 * Vocal Agility (progress exercise 6): plays the riff chosen in VocalAgilityListActivity up
 * through the selected range while the user sings along (see RangeExerciseActivity). "My Riff"
 * and "My Vocal Workout" hold no riff of their own, so choosing them plays nothing.
 */
public class VocalAgilityActivity extends RangeExerciseActivity {

    /** True while an exercise plays; its list waits for it to clear after setting isStopDesired. */
    public static volatile boolean isPlaying = false;
    public static volatile boolean isStopDesired = false;

    /** The positions of "My Riff" and "My Vocal Workout" in the titles; the list gives them no sample. */
    public static int idxMyRiff;
    public static int idxMyVocalWorkout;

    private static String[] exercises;
    private static int exerciseIdx = MenuActivity.defaultAgilityExerciseIdx;

    public VocalAgilityActivity() {
        super(6, "Key_Agility_Level_Idx", MenuActivity.defaultAgilityExerciseIdx, "Key_Agility_Tempo_Idx",
                MenuActivity.defaultAgilityTempoIdx, "agilityexercise", VocalAgilityListActivity.class,
                R.string.vocal_agility);
    }

    /** The riff titles, "All" first; null until the screen has opened. */
    public static String[] getExercises() {
        return exercises;
    }

    public static int getExerciseIdx() {
        return exerciseIdx;
    }

    public static void setExerciseIdx(int idx) {
        exerciseIdx = idx;
    }

    @Override
    protected String[] loadExercises(VoiceRangeExerciseManager manager) {
        exercises = manager.getAgilityExerciseTitles();
        idxMyRiff = Arrays.asList(exercises).indexOf(VoiceRangeExerciseManager.MY_RIFF);
        idxMyVocalWorkout = Arrays.asList(exercises).indexOf(VoiceRangeExerciseManager.MY_VOCAL_WORKOUT);
        return exercises;
    }

    @Override
    protected int getIdx() {
        return exerciseIdx;
    }

    @Override
    protected void setIdx(int idx) {
        exerciseIdx = idx;
    }

    @Override
    protected void setPlaying(boolean playing) {
        isPlaying = playing;
    }

    @Override
    protected void setStopDesired(boolean stopDesired) {
        isStopDesired = stopDesired;
    }

    @Override
    protected boolean stopDesired() {
        return isStopDesired;
    }
}
