package com.jallerel.vtlts.activities;

import com.jallerel.vtlts.R;
import com.jallerel.vtlts.managers.VoiceRangeExerciseManager;

/**
 * Expand Your Range (progress exercise 5): plays the exercise chosen in ExpandYourRangeListActivity
 * up through the selected range while the user sings along (see RangeExerciseActivity).
 */
public class ExpandYourRangeActivity extends RangeExerciseActivity {

    /** The size this screen's custom views measure themselves to. */
    public static int ON_MEASURE_WIDTH;
    public static int ON_MEASURE_HEIGHT;

    /** True while an exercise plays; its list waits for it to clear after setting isStopDesired. */
    public static volatile boolean isPlaying = false;
    public static volatile boolean isStopDesired = false;

    private static String[] exercises;
    private static int exerciseIdx = MenuActivity.defaultExerciseIdx;

    public ExpandYourRangeActivity() {
        super(5, "Key_Exercise_Idx", MenuActivity.defaultExerciseIdx, "Key_Tempo_Idx", MenuActivity.defaultTempoIdx,
                "rangeexercise", ExpandYourRangeListActivity.class, R.string.expand_your_range);
    }

    /** The exercise titles, "All" first; null until the screen has opened. */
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
        exercises = manager.getRangeExerciseTitles();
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
