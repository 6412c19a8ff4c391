package com.jallerel.vtlts.managers;

import android.content.Context;
import android.content.SharedPreferences;

import com.jallerel.vtlts.R;
import com.jallerel.vtlts.models.Note;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.TreeMap;

/**
 * Saves and reads the progress rows. A row's key is "exerciseId|level" (1 Sing The Note,
 * 2 Sing The Phrase, 3 Hold The Pitch, 4 Interval Test, 5 Expand Your Range, 6 Vocal Agility,
 * 7 Harmony). Every value has one form, five whole numbers "a,b,timeMS,trend,avTimeTrend"
 * (trend and avTimeTrend: 1 up, 2 level, 3 down):
 * <ul>
 * <li>scored rows (1, 2, 4, 7): a correct, b asked, timeMS total time taken, all sessions summed;</li>
 * <li>exercise 1 rows whose level contains "Accuracy": a the sum of the accuracy percent of each
 * note, b the notes, so a / b is the average accuracy;</li>
 * <li>"3|Best" and "3|Average": a = b the holds, timeMS the best hold, or all holds summed;</li>
 * <li>exercises 5 and 6: "Total Practice Hours" timeMS the time practised (a = b sessions);
 * "Days Practiced This Week" a the days practised in week b (weeks since 1970, from Monday),
 * timeMS the last practice; "Lowest Note" and "Highest Note" a the SoundManager position of
 * the note, timeMS when it was first sung.</li>
 * </ul>
 * The maps are kept as text in the app's preferences, one "key TAB value" a line. Sing The
 * Phrase rows ("2|title") are kept apart under their own preference; the progress map holds them
 * too. A null value (a row never saved) reads as empty texts, zeros and a level trend.
 */
public class ProgressHelper {

    public static final String KEY_PROGRESS_MAP = "Key_Progress_Map";
    public static final String KEY_PROGRESS_MAP_SING_THE_PHRASE = "Key_Progress_Map_Sing_The_Phrase";
    public static final String LOWEST_NOTE = "Lowest Note";
    public static final String HIGHEST_NOTE = "Highest Note";
    private static final String[] EXERCISE_TEXTS = {"", "Sing The Note", "Sing The Phrase",
            "Hold The Pitch", "Interval Test", "Expand Your Range", "Vocal Agility", "Harmony"};
    private static final int UP = 1, LEVEL = 2, DOWN = 3;
    private static final long DAY_MS = 24L * 60 * 60 * 1000;

    private static SharedPreferences prefs(Context ctx) {
        return ctx.getApplicationContext().getSharedPreferences(ctx.getPackageName() + "_preferences", Context.MODE_PRIVATE);
    }

    private static TreeMap<String, String> readMap(Context ctx, String prefKey) {
        TreeMap<String, String> map = new TreeMap<>();
        for (String line : prefs(ctx).getString(prefKey, "").split("\n")) {
            int tab = line.indexOf('\t');
            if (tab > 0) {
                map.put(line.substring(0, tab), line.substring(tab + 1));
            }
        }
        return map;
    }

    private static void writeMap(Context ctx, String prefKey, TreeMap<String, String> map) {
        StringBuilder text = new StringBuilder();
        for (Map.Entry<String, String> entry : map.entrySet()) {
            text.append(entry.getKey()).append('\t').append(entry.getValue()).append('\n');
        }
        prefs(ctx).edit().putString(prefKey, text.toString()).apply();
    }

    /** Every saved row, Sing The Phrase's included, sorted by key. */
    public static TreeMap<String, String> openProgressMapFromPrefs(Context ctx) {
        TreeMap<String, String> map = readMap(ctx, KEY_PROGRESS_MAP);
        map.putAll(readMap(ctx, KEY_PROGRESS_MAP_SING_THE_PHRASE));
        return map;
    }

    /** Sing The Phrase's rows, keyed "2|" + phrase title. */
    public static TreeMap<String, String> openProgressMapSingThePhraseFromPrefs(Context ctx) {
        return readMap(ctx, KEY_PROGRESS_MAP_SING_THE_PHRASE);
    }

    private static String value(long a, long b, long timeMS, int trend, int avTimeTrend) {
        return a + "," + b + "," + timeMS + "," + trend + "," + avTimeTrend;
    }

    private static int trend(double before, double after) {
        return after > before ? UP : after < before ? DOWN : LEVEL;
    }

    /**
     * Records one session of Sing The Note (1), Sing The Phrase (2), Interval Test (4) or
     * Harmony (7). A screen passes its exerciseId, the level (for 2 the phrase title), the
     * answers right and the answers asked in the session, and the time taken to answer, in ms
     * (the rows show that time over the answers right as "Av Time"). The row's trend is up when
     * the session's percentage beats the row's, its time trend up when the session answers faster.
     */
    public static synchronized void saveSession(Context ctx, int exerciseId, String level, int numberCorrect, int numberAsked, long timeTakenMS) {
        String mapKey = exerciseId == 2 ? KEY_PROGRESS_MAP_SING_THE_PHRASE : KEY_PROGRESS_MAP;
        TreeMap<String, String> map = readMap(ctx, mapKey);
        String key = exerciseId + "|" + level;
        String old = map.get(key);
        int trend = LEVEL, avTimeTrend = LEVEL;
        if (old != null) {
            trend = trend(ratio(field(old, 0), field(old, 1)), ratio(numberCorrect, numberAsked));
            if (numberCorrect > 0 && field(old, 0) > 0 && field(old, 2) > 0) {
                // a shorter time an answer is the better one
                avTimeTrend = trend((double) timeTakenMS / numberCorrect, ratio(field(old, 2), field(old, 0)));
            }
        }
        map.put(key, value(field(old, 0) + numberCorrect, field(old, 1) + numberAsked, field(old, 2) + timeTakenMS, trend, avTimeTrend));
        writeMap(ctx, mapKey, map);
    }

    /**
     * Records the pitch accuracy of one Sing The Note session in the row "1|" + level + " Accuracy"
     * (ProgressListAdapter's LEVEL_FROM_PROGRESS then carries that " Accuracy"). A screen passes
     * the level, the session's average accuracy in percent (0-100) and the number of notes sung.
     */
    public static synchronized void saveAccuracy(Context ctx, String level, int averageAccuracyPercent, int notesSung) {
        TreeMap<String, String> map = readMap(ctx, KEY_PROGRESS_MAP);
        String key = "1|" + level + " Accuracy";
        String old = map.get(key);
        int trend = old == null ? LEVEL : trend(ratio(field(old, 0), field(old, 1)), averageAccuracyPercent);
        map.put(key, value(field(old, 0) + (long) averageAccuracyPercent * notesSung, field(old, 1) + notesSung, 0, trend, LEVEL));
        writeMap(ctx, KEY_PROGRESS_MAP, map);
    }

    /**
     * Records one hold of Hold The Pitch (exercise 3). A screen passes how long the user held the
     * note, in ms. Updates "3|Best" (trend up when beaten) and "3|Average" (trend against the
     * average before).
     */
    public static synchronized void saveHoldTime(Context ctx, long timeHeldMS) {
        TreeMap<String, String> map = readMap(ctx, KEY_PROGRESS_MAP);
        String best = map.get("3|Best"), average = map.get("3|Average");
        long holds = field(average, 0) + 1;
        long bestMS = Math.max(field(best, 2), timeHeldMS);
        map.put("3|Best", value(holds, holds, bestMS, best != null && timeHeldMS > field(best, 2) ? UP : LEVEL, LEVEL));
        int trend = average == null ? LEVEL : trend(ratio(field(average, 2), field(average, 0)), timeHeldMS);
        map.put("3|Average", value(holds, holds, field(average, 2) + timeHeldMS, trend, LEVEL));
        writeMap(ctx, KEY_PROGRESS_MAP, map);
    }

    /**
     * Records one practice of Expand Your Range (5) or Vocal Agility (6). A screen passes its
     * exerciseId, the time practised in ms, and the SoundManager positions (1-52) of the lowest
     * and highest notes sung, 0 for each when no note was sung. Adds the time to the total, counts
     * today once in the days practised this week, and keeps the lowest and highest notes ever sung.
     */
    public static synchronized void savePracticeTime(Context ctx, int exerciseId, long practiceMS, int lowestNotePos, int highestNotePos) {
        TreeMap<String, String> map = readMap(ctx, KEY_PROGRESS_MAP);
        long now = System.currentTimeMillis();
        String hoursKey = exerciseId + "|" + ctx.getString(R.string.total_practice_hours);
        String hours = map.get(hoursKey);
        map.put(hoursKey, value(field(hours, 0) + 1, field(hours, 1) + 1, field(hours, 2) + practiceMS, UP, LEVEL));

        String weekKey = exerciseId + "|" + ctx.getString(R.string.times_practiced_in_week);
        String week = map.get(weekKey);
        long days = getNoOfTimesPracticedInWeek(week);
        boolean newDay = days == 0 || localDay(field(week, 2)) != localDay(now);
        map.put(weekKey, value(newDay ? days + 1 : days, week(now), now, newDay ? UP : getTrendFromValue(week), LEVEL));

        saveNote(map, exerciseId + "|" + LOWEST_NOTE, lowestNotePos, -1, now);
        saveNote(map, exerciseId + "|" + HIGHEST_NOTE, highestNotePos, 1, now);
        writeMap(ctx, KEY_PROGRESS_MAP, map);
    }

    private static void saveNote(TreeMap<String, String> map, String key, int notePos, int direction, long now) {
        if (notePos <= 0) {
            return;
        }
        String old = map.get(key);
        if (old == null || (notePos - field(old, 0)) * direction > 0) {
            map.put(key, value(notePos, 0, now, old == null ? LEVEL : UP, LEVEL));
        } else {
            map.put(key, value(field(old, 0), 0, field(old, 2), LEVEL, LEVEL));
        }
    }

    private static long localDay(long ms) {
        return Math.floorDiv(ms + TimeZone.getDefault().getOffset(ms), DAY_MS);
    }

    // 1 January 1970 was a Thursday: three days on, weeks start on Mondays
    private static long week(long ms) {
        return Math.floorDiv(localDay(ms) + 3, 7);
    }

    private static long field(String value, int idx) {
        if (value == null) {
            return 0;
        }
        return Long.parseLong(value.split(",")[idx]);
    }

    private static double ratio(long a, long b) {
        return b == 0 ? 0 : (double) a / b;
    }

    private static int percent(long a, long b) {
        return (int) Math.round(ratio(a, b) * 100);
    }

    public static String getExerciseText(int exerciseId) {
        return EXERCISE_TEXTS[exerciseId];
    }

    public static String getExerciseFromKey(String key) {
        return getExerciseText(Integer.parseInt(key.substring(0, key.indexOf('|'))));
    }

    public static String getLevelFromKey(String key) {
        return key.substring(key.indexOf('|') + 1);
    }

    /** "correct/asked", "" for null. */
    public static String getScoreFromValue(String value) {
        return value == null ? "" : field(value, 0) + "/" + field(value, 1);
    }

    /** "80%", "" for null. */
    public static String getPercentageFromValue(String value) {
        return value == null ? "" : getPercentageIntFromValue(value) + "%";
    }

    /** The number in a text such as "80%", 0 for a text without one. */
    public static int getPercentageIntFromText(String text) {
        String digits = text.replace("%", "").trim();
        return digits.isEmpty() ? 0 : Integer.parseInt(digits);
    }

    public static int getPercentageIntFromValue(String value) {
        return percent(field(value, 0), field(value, 1));
    }

    public static int getNumberCorrectFromValue(String value) {
        return (int) field(value, 0);
    }

    public static int getTrendFromValue(String value) {
        return value == null ? LEVEL : (int) field(value, 3);
    }

    /** Total time taken, in seconds. */
    public static double getTotalTimeFromValue(String value) {
        return field(value, 2) / 1000.0;
    }

    public static int getAvTimeTrendFromValue(String value) {
        return value == null ? LEVEL : (int) field(value, 4);
    }

    /** Green from 80, orange from 50, red below. */
    public static String getColorFromPercentage(int percentage) {
        return percentage >= 80 ? "#10FF00" : percentage >= 50 ? "#FFA500" : "#FF0000";
    }

    public static String getAvAccuracyFromValue(String value) {
        return Math.round(ratio(field(value, 0), field(value, 1))) + "%";
    }

    public static String getBestScoreFromHoldTheNote(String value) {
        return seconds(getBestTimeMSFromHoldTheNote(value));
    }

    public static String getAverageScoreFromHoldTheNote(String value) {
        return seconds(getAverageTimeMSFromHoldTheNote(value));
    }

    private static String seconds(float ms) {
        return String.format("%.1fs", ms / 1000f);
    }

    public static float getBestTimeMSFromHoldTheNote(String value) {
        return field(value, 2);
    }

    public static float getAverageTimeMSFromHoldTheNote(String value) {
        return (float) ratio(field(value, 2), field(value, 0));
    }

    /** "1h 05m". */
    public static String getTotalPracticeHours(String value) {
        long minutes = getTotalPracticeHoursInMS(value) / 60000;
        return String.format("%dh %02dm", minutes / 60, minutes % 60);
    }

    public static long getTotalPracticeHoursInMS(String value) {
        return field(value, 2);
    }

    /** Days practised this week, "3/7". */
    public static String getDailyPracticeScore(String value) {
        return getNoOfTimesPracticedInWeek(value) + "/7";
    }

    /** Days practised this week as a percentage of seven, "43%". */
    public static String getPercentageDailyTracker(String value) {
        return percent(getNoOfTimesPracticedInWeek(value), 7) + "%";
    }

    /** Days practised this week, 0 when the row is of an earlier week. */
    public static int getNoOfTimesPracticedInWeek(String value) {
        return field(value, 1) == week(System.currentTimeMillis()) ? (int) field(value, 0) : 0;
    }

    /** The day a lowest or highest note row was set, "12 Mar". */
    public static String getFormattedDate(String value) {
        return new SimpleDateFormat("d MMM", Locale.getDefault()).format(new Date(field(value, 2)));
    }

    /** The name of a lowest or highest note row's note, "C4". */
    public static String getExistingNote(String value, Context ctx) {
        Note note = SoundManager.getInstance(ctx).getNote((int) field(value, 0));
        return note == null ? "" : note.getName();
    }
}
