package com.jallerel.vtlts.activities;

import com.jallerel.vtlts.R;

/**
 * Harmony (progress exercise 7): the Interval Test with harmony intervals, the played note
 * sounding again every REPLAY_MS while the user sings the harmony note against it. Shows the
 * needle (source 4) alone and saves "7|level" rows.
 */
public class HarmonyActivity extends IntervalTestActivity {

    /** The size this screen's custom views measure themselves to. */
    public static int ON_MEASURE_WIDTH;
    public static int ON_MEASURE_HEIGHT;

    /** How often the played note sounds again while the user sings. */
    public static final long REPLAY_MS = 1000;

    private static final String[] LEVELS = {"3rds Above", "3rds Below", "4ths Above", "4ths Below",
            "5ths Above", "5ths Below", "6ths Above", "6ths Below", "Octaves", "All Harmonies"};
    private static final int[][] LEVEL_DISTANCES = {{3, 4}, {-3, -4}, {5}, {-5}, {7}, {-7}, {8, 9}, {-8, -9},
            {12, -12}, {3, 4, 5, 7, 8, 9, 12, -3, -4, -5, -7, -8, -9, -12}};

    public HarmonyActivity() {
        exerciseId = 7;
        needleSource = 4;
        levels = LEVELS;
        levelDistances = LEVEL_DISTANCES;
        levelKey = "Key_Harmony_Level_Idx";
        defaultLevelIdx = MenuActivity.defaultHarmonyLevelIdx;
        startingNoteKey = "Key_Harmony_Starting_Note_Idx";
        defaultStartingNoteIdx = MenuActivity.defaultHarmonyStartingNoteIdx;
        toSingTextId = R.string.harmony_to_sing;
        replayMs = REPLAY_MS;
    }

    @Override
    protected void setViewSize(int width, int height) {
        ON_MEASURE_WIDTH = width;
        ON_MEASURE_HEIGHT = height;
        ring = getRing(width, height);
    }

    /** The needle alone. */
    @Override
    protected void addIntervalView(String intervalText, int semitonesOut) {
    }
}
