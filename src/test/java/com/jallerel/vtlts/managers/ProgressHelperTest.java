/*
 * Exercises the stored progress rows: sessions add up and get trend codes, hold times keep a best
 * and an average, practice time and days build up, and phrase rows are found by title. Each save
 * call writes a row under a key made of the exercise number, a bar and a level. The test reads
 * each row back through openProgressMapFromPrefs and decodes it with the getters. Trend codes read
 * 1 for better, 3 for worse, and 2 where nothing changed or nothing came before.
 */
package com.jallerel.vtlts.managers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.jallerel.vtlts.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.TreeMap;

@RunWith(RobolectricTestRunner.class)
public class ProgressHelperTest {

    private final Context ctx = RuntimeEnvironment.getApplication();

    private String row(String key) {
        // Reads the row fresh from preferences, so each call sees the latest save.
        return ProgressHelper.openProgressMapFromPrefs(ctx).get(key);
    }

    @Test
    public void sessionsAddUpAndTrendAgainstTheRowBefore() {
        // 5 right out of 10 in 10 s; with no earlier row the trend is 2.
        ProgressHelper.saveSession(ctx, 4, "Level 1", 5, 10, 10000);
        assertEquals(2, ProgressHelper.getTrendFromValue(row("4|Level 1")));
        // 10/10 answered at 0.5 s each, against 50% at 2 s each: up, and faster
        ProgressHelper.saveSession(ctx, 4, "Level 1", 10, 10, 5000);
        String value = row("4|Level 1");
        // Scores add: 5 + 10 right out of 10 + 10 asked gives 15/20, which is 75%.
        assertEquals("15/20", ProgressHelper.getScoreFromValue(value));
        assertEquals("75%", ProgressHelper.getPercentageFromValue(value));
        assertEquals(15, ProgressHelper.getNumberCorrectFromValue(value));
        // 75% falls in the band shown in orange.
        assertEquals("#FFA500", ProgressHelper.getColorFromPercentage(ProgressHelper.getPercentageIntFromValue(value)));
        // Times add too: 10000 + 5000 ms is 15 s.
        assertEquals(15.0, ProgressHelper.getTotalTimeFromValue(value), 0.001);
        assertEquals(1, ProgressHelper.getTrendFromValue(value));
        assertEquals(1, ProgressHelper.getAvTimeTrendFromValue(value));
        // 5/20 at 4 s each: down, and slower
        ProgressHelper.saveSession(ctx, 4, "Level 1", 5, 20, 20000);
        value = row("4|Level 1");
        assertEquals(3, ProgressHelper.getTrendFromValue(value));
        assertEquals(3, ProgressHelper.getAvTimeTrendFromValue(value));
        // The number before the bar names the exercise; 4 is Interval Test.
        assertEquals("Interval Test", ProgressHelper.getExerciseFromKey("4|Level 1"));

        ProgressHelper.saveAccuracy(ctx, "Easy", 90, 10);
        ProgressHelper.saveAccuracy(ctx, "Easy", 60, 10);
        value = row("1|Easy Accuracy");
        // Accuracy is averaged over saves: (90 + 60) / 2 = 75%. The drop from 90 sets trend 3.
        assertEquals("75%", ProgressHelper.getAvAccuracyFromValue(value));
        assertEquals(3, ProgressHelper.getTrendFromValue(value));
    }

    @Test
    public void holdThePitchKeepsTheBestAndTheAverage() {
        // Saving 12 s and then 4 s: the best stays 12 s with trend 2, while the average falls to
        // (12 + 4) / 2 = 8 s with trend 3.
        ProgressHelper.saveHoldTime(ctx, 12000);
        ProgressHelper.saveHoldTime(ctx, 4000);
        String best = row("3|Best"), average = row("3|Average");
        assertEquals("12.0s", ProgressHelper.getBestScoreFromHoldTheNote(best));
        assertEquals(12000f, ProgressHelper.getBestTimeMSFromHoldTheNote(best), 0.1f);
        assertEquals(2, ProgressHelper.getTrendFromValue(best));
        assertEquals("8.0s", ProgressHelper.getAverageScoreFromHoldTheNote(average));
        assertEquals(8000f, ProgressHelper.getAverageTimeMSFromHoldTheNote(average), 0.1f);
        assertEquals(3, ProgressHelper.getTrendFromValue(average));
    }

    @Test
    public void practiceAddsTimeCountsTheDayOnceAndKeepsTheRangeSung() {
        // positions 10 C#3 to 30 A4, then 12 to 35 D5
        ProgressHelper.savePracticeTime(ctx, 5, 700000, 10, 30);
        ProgressHelper.savePracticeTime(ctx, 5, 3000000, 12, 35);
        String hours = row("5|" + ctx.getString(R.string.total_practice_hours));
        assertEquals("1h 01m", ProgressHelper.getTotalPracticeHours(hours));
        assertEquals(3700000L, ProgressHelper.getTotalPracticeHoursInMS(hours));
        String week = row("5|" + ctx.getString(R.string.times_practiced_in_week));
        // Both saves count as one day of the week: 1/7, which is 14%.
        assertEquals(1, ProgressHelper.getNoOfTimesPracticedInWeek(week));
        assertEquals("1/7", ProgressHelper.getDailyPracticeScore(week));
        assertEquals(14, ProgressHelper.getPercentageIntFromText(ProgressHelper.getPercentageDailyTracker(week)));
        // a row of an earlier week counts no days
        assertEquals(0, ProgressHelper.getNoOfTimesPracticedInWeek("5,0,0,1,2"));
        String lowest = row("5|Lowest Note"), highest = row("5|Highest Note");
        // The lowest note stays C#3 from the first save, since 12 is above 10, so its trend is 2.
        // The highest rises from 30 to 35, D5, so its trend is 1.
        assertEquals("C#3", ProgressHelper.getExistingNote(lowest, ctx));
        assertEquals(2, ProgressHelper.getTrendFromValue(lowest));
        assertEquals("D5", ProgressHelper.getExistingNote(highest, ctx));
        assertEquals(1, ProgressHelper.getTrendFromValue(highest));
        assertTrue(ProgressHelper.getFormattedDate(highest).length() > 0);
        // No row is written under exercise 6.
        assertNull(row("6|Lowest Note"));
    }

    @Test
    public void aPhraseIsFoundByItsTitleAndANeverSungOneReadsBlank() {
        // A title containing a bar still works: the level read back from the key keeps the bar in
        // the title.
        ProgressHelper.saveSession(ctx, 2, "Phrase | One", 3, 4, 6000);
        TreeMap<String, String> phrases = ProgressHelper.openProgressMapSingThePhraseFromPrefs(ctx);
        assertEquals("3/4", ProgressHelper.getScoreFromValue(phrases.get("2|Phrase | One")));
        assertEquals("Phrase | One", ProgressHelper.getLevelFromKey("2|Phrase | One"));
        // With only a phrase session saved, the general map and the phrase map hold the same rows.
        assertEquals(phrases, ProgressHelper.openProgressMapFromPrefs(ctx));

        // A phrase with no saved session reads as blank: an empty score, 0%, no correct answers,
        // trend 2 and no time.
        String never = phrases.get("2|Another");
        assertEquals("", ProgressHelper.getScoreFromValue(never));
        assertEquals(0, ProgressHelper.getPercentageIntFromText(ProgressHelper.getPercentageFromValue(never)));
        assertEquals(0, ProgressHelper.getNumberCorrectFromValue(never));
        assertEquals(2, ProgressHelper.getTrendFromValue(never));
        assertEquals(0.0, ProgressHelper.getTotalTimeFromValue(never), 0);
        assertEquals(2, ProgressHelper.getAvTimeTrendFromValue(never));
    }
}
