/*
 * Tests the phrase list that Sing The Phrase opens. setUp builds the phrase screen. openList
 * clicks its button, checks the intent, pauses and stops the phrase screen, then builds the list
 * from that same intent. Rows are built through the list's adapter and clicked. After the list
 * finishes, the phrase screen is restarted and resumed to see the choice. Credits, locks and the
 * chosen level are read from the default shared preferences.
 */
package com.jallerel.vtlts.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.jallerel.vtlts.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

/** The phrase list opened from Sing The Phrase: filter, choose, unlock by a credit, the shop. */
@RunWith(RobolectricTestRunner.class)
public class PhraseListTest {

    private SharedPreferences prefs;
    private ActivityController<SingThePhraseActivity> phrase;

    @Before
    public void setUp() {
        Context app = RuntimeEnvironment.getApplication();
        prefs = app.getSharedPreferences(app.getPackageName() + "_preferences", Context.MODE_PRIVATE);
        // Built fresh for each test, since setUp runs before each one.
        phrase = Robolectric.buildActivity(SingThePhraseActivity.class).setup();
    }

    /** Opens the list from Sing The Phrase's button. */
    private PhraseListActivity openList() {
        phrase.get().findViewById(R.id.phrase_list_button).performClick();
        Intent next = shadowOf(phrase.get()).getNextStartedActivity();
        assertEquals(PhraseListActivity.class.getName(), next.getComponent().getClassName());
        // Paused and stopped as a real app would when the list covers it, so restart().resume()
        // later runs the lifecycle of a screen being returned to.
        phrase.pause().stop();
        // The list is built from the started intent, so it gets exactly the extras the phrase
        // screen put in.
        return Robolectric.buildActivity(PhraseListActivity.class, next).setup().get();
    }

    private void tapRow(PhraseListActivity list, int position) {
        ListView listView = list.findViewById(android.R.id.list);
        // The row is built by the adapter and clicked directly, so the test does not depend on
        // which rows the ListView has laid out.
        listView.getAdapter().getView(position, null, listView).performClick();
    }

    private void waitToFinish(PhraseListActivity list) throws InterruptedException {
        long end = System.currentTimeMillis() + 5000;
        // Polls the real clock for up to 5 s, running due looper tasks, because the list finishes
        // after posted work.
        while (!list.isFinishing() && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(list.isFinishing());
    }

    @Test
    public void theFilterMatchesTitlesAndSecondLinesAndTheChosenPhraseIsSungNext() throws Exception {
        PhraseListActivity list = openList();
        EditText search = list.findViewById(R.id.editTextInput);
        ListAdapter rows = ((ListView) list.findViewById(android.R.id.list)).getAdapter();

        // Filtering updates the adapter's count. "stepping" matches two phrases by title or second
        // line.
        search.setText("stepping");
        assertEquals(2, rows.getCount());
        // The upper-case "TRIAD" still matches one row, so matching ignores case.
        search.setText("TRIAD");
        assertEquals(1, rows.getCount());
        tapRow(list, 0);
        waitToFinish(list);

        // Returning to the phrase screen makes it show the phrase chosen in the list.
        phrase.restart().resume();
        assertEquals("Major Triad", ((TextView) phrase.get().findViewById(R.id.phrase_title)).getText().toString());
        // The chosen phrase is stored as level index 1.
        assertEquals(1, prefs.getInt("Key_Phrase_Level_Idx", 0));
    }

    @Test
    public void aSampleTappedAgainBeforeItStartsNeverPlays() throws Exception {
        PhraseListActivity list = openList();
        ListView listView = list.findViewById(android.R.id.list);
        // The same row's sample image is tapped twice in a row, so the second tap comes before the
        // first sample can start.
        listView.getAdapter().getView(0, null, listView).findViewById(R.id.sampleImage).performClick();
        listView.getAdapter().getView(0, null, listView).findViewById(R.id.sampleImage).performClick();
        // Waits 1.3 s of real time before checking that no sample is playing.
        Thread.sleep(1300);
        assertFalse(PhraseListAdapter.isSamplePlaying);
    }

    @Test
    public void aLockedRowIsUnlockedByACreditAndTheShopOpensWithNoCreditLeft() throws Exception {
        PhraseListActivity list = openList();
        // past the free phrases a non-premium user starts locked
        assertEquals(0, prefs.getInt("phraselevel_Leap and Return", 1));

        // Row 3 is locked, so tapping it opens a dialog; its neutral button spends a credit on the
        // row.
        tapRow(list, 3);
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // After unlocking, the row is stored as 1, one credit is gone from the default count, and
        // the phrase screen's level index is 3.
        assertEquals(1, prefs.getInt("phraselevel_Leap and Return", 0));
        assertEquals(MenuActivity.defaultNoOfCredits - 1, prefs.getInt("Key_No_Of_Credits", 0));
        assertEquals(3, SingThePhraseActivity.getLevelsIdx());
        waitToFinish(list);

        // Credits are set to 0, then the list is opened again from a returned phrase screen.
        prefs.edit().putInt("Key_No_Of_Credits", 0).commit();
        phrase.restart().resume();
        list = openList();
        // With no credit left, tapping row 4 starts the shop.
        tapRow(list, 4);
        assertEquals(ShopActivity.class.getName(),
                shadowOf(list).getNextStartedActivity().getComponent().getClassName());
    }
}
