/*
 * Robolectric tests that save progress through ProgressHelper and then read ProgressListActivity's
 * rows back through its list adapter. The first test reaches the list from MenuActivity's progress
 * button. It checks the title and each row's header, score, percent, average time and star image.
 * The second test taps each row twice, once with MenuActivity.isPremiumVersion on and once with it
 * off, and checks the activity each started intent names and its LEVEL_FROM_PROGRESS and EXERCISE
 * extras. The premium flag is static and shared, so tearDown sets it back to false.
 */
package com.jallerel.vtlts.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.jallerel.vtlts.R;
import com.jallerel.vtlts.managers.ProgressHelper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The saved rows show with their figures, and a tap opens the row's exercise. */
@RunWith(RobolectricTestRunner.class)
public class ProgressListTest {

    /**
     * ProgressHelper writes its rows through this context and the list screen reads them from the
     * same application's storage.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void tearDown() {
        // The flag is static, so it outlives this test instance; resetting it keeps a premium pass
        // from leaking into later tests.
        MenuActivity.isPremiumVersion = false;
    }

    /**
     * Casts the found view, so an id that is missing or is not a TextView fails the test with an
     * exception rather than an assertion.
     */
    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /**
     * Asks the adapter for a fresh view at each position, passing a null convertView, and returns
     * the first one whose level text equals level. Rows are matched by their level text alone, so
     * a repeated level returns its first row. If no row matches, the test fails with the missing
     * level in the message.
     */
    private static View row(ProgressListActivity activity, String level) {
        ListView list = activity.getListView();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            if (text(row, R.id.levelTextView).equals(level)) {
                return row;
            }
        }
        throw new AssertionError("no row " + level);
    }

    @Test
    public void theMenuOpensRowsSavedByTwoExercisesWithTheirFigures() {
        // Exercise 2 with 3 right of 4 in 6000 ms; the expected 3/4 and 75% follow from 3 of 4,
        // and the expected 2.00 s matches 6000 ms over the 3 right answers.
        ProgressHelper.saveSession(app, 2, "Three Steps", 3, 4, 6000);
        // A 12000 ms hold gives the Hold The Pitch rows, and Best is expected to read 12.0s with
        // one star.
        ProgressHelper.saveHoldTime(app, 12000);
        MenuActivity menu = Robolectric.buildActivity(MenuActivity.class).setup().get();
        menu.findViewById(R.id.menu_progress).performClick();
        // Robolectric records the intent instead of launching it, so the list is built from that
        // same intent.
        Intent opened = shadowOf(menu).getNextStartedActivity();
        ProgressListActivity progress = Robolectric.buildActivity(ProgressListActivity.class, opened).setup().get();

        assertEquals(app.getString(R.string.progress_title_non_subscriber),
                ((TextView) progress.findViewById(R.id.title)).getText().toString());
        // the phrase row, and Hold The Pitch's Best and Average rows
        assertEquals(3, progress.getListView().getAdapter().getCount());
        View phrase = row(progress, "Three Steps");
        assertEquals("SING THE PHRASE", text(phrase, R.id.exerciseHeaderLine));
        assertEquals("3/4", text(phrase, R.id.scoreTextView));
        assertEquals("75%", text(phrase, R.id.percentTextView));
        // The expected text is formatted in the default locale, so it carries whatever decimal
        // separator the test machine uses.
        assertEquals(String.format("Av Time: %.2fs", 2.0), text(phrase, R.id.avTime));
        View best = row(progress, "Best");
        assertEquals("HOLD THE PITCH", text(best, R.id.exerciseHeaderLine));
        assertEquals("12.0s", text(best, R.id.scoreTextView));
        // Drawables cannot be compared directly, so the shadow's record of which resource the
        // drawable was created from is checked.
        assertEquals(R.drawable.one_star, shadowOf(((ImageView) best.findViewById(R.id.starImageView))
                .getDrawable()).getCreatedFromResId());
    }

    @Test
    public void aTapOpensTheRowsExerciseWithTheLevelForPremiumOnly() {
        // Rows for exercises 1, 2, 4 and 7 come from saveSession, 3 from saveHoldTime, and 5 and 6
        // from savePracticeTime.
        ProgressHelper.saveSession(app, 1, "All Notes", 1, 2, 1000);
        ProgressHelper.saveHoldTime(app, 5000);
        ProgressHelper.saveSession(app, 2, "Three Steps", 1, 2, 1000);
        ProgressHelper.saveSession(app, 4, "Thirds Up", 1, 2, 1000);
        ProgressHelper.savePracticeTime(app, 5, 60000, 13, 30);
        ProgressHelper.savePracticeTime(app, 6, 60000, 13, 30);
        ProgressHelper.saveSession(app, 7, "4ths Above", 1, 2, 1000);
        // Each entry holds the level to tap, the activity expected to open, the level extra
        // expected for premium users and the EXERCISE extra. A null class marks the practice-hours
        // row that exercises 5 and 6 share.
        Object[][] expected = {
                {"All Notes", SingTheNoteActivity.class, "All Notes", "Sing The Note"},
                {"Best", SingTheNoteActivity.class, "Best", "Hold The Pitch"},
                {"Three Steps", SingThePhraseActivity.class, "Three Steps", null},
                {"Thirds Up", IntervalTestActivity.class, "Thirds Up", null},
                {app.getString(R.string.total_practice_hours), null, null, null},
                {"4ths Above", HarmonyActivity.class, null, null},
        };
        // Both passes tap the same rows; only the level extra is expected to differ.
        for (boolean premium : new boolean[]{true, false}) {
            MenuActivity.isPremiumVersion = premium;
            ProgressListActivity progress = Robolectric.buildActivity(ProgressListActivity.class).setup().get();
            for (Object[] row : expected) {
                row(progress, (String) row[0]).performClick();
                // Reading the next started intent also removes it, so each tap is checked against
                // its own intent.
                Intent intent = shadowOf(progress).getNextStartedActivity();
                if (row[1] != null) {
                    assertEquals(((Class<?>) row[1]).getName(), intent.getComponent().getClassName());
                    // Without premium, every row must send a null level, whatever the row shows.
                    assertEquals(premium ? row[2] : null, intent.getStringExtra("LEVEL_FROM_PROGRESS"));
                    assertEquals(row[3], intent.getStringExtra("EXERCISE"));
                } else {
                    // Expand Your Range and Vocal Agility share this level: the first row is 5's
                    assertEquals(ExpandYourRangeActivity.class.getName(), intent.getComponent().getClassName());
                }
            }
        }
        // Every started intent has been read by now, so any other start would still be waiting
        // here.
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
