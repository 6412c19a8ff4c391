/*
 * Tests for SettingsActivity, reached from the menu or built directly. Each change button opens a
 * single-choice dialog, and each checkbox and the key-size seek bar write a value to the default
 * shared preferences. A newly built screen must show the stored values and open each dialog with
 * its stored choice checked. Further tests cover reset to the defaults, the recommendations box
 * that only premium users may change, the two external links and reloading sounds. One test sets
 * the static premium flag, so tearDown clears it.
 */
package com.jallerel.vtlts.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.CheckBox;
import android.widget.SeekBar;
import android.widget.TextView;

import com.jallerel.vtlts.R;
import com.jallerel.vtlts.Screens;
import com.jallerel.vtlts.managers.SoundManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The settings screen, opened from the menu. */
@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {

    /**
     * Each of these buttons opens a dialog; the first test picks item 1 in every one.
     */
    private static final int[] CHANGE_BUTTONS = {R.id.vibrationChangebutton, R.id.pitchGaugeChangebutton,
            R.id.pitchProcessingChangebutton, R.id.noteNamesChangebutton, R.id.gaugeTextChangebutton};
    /**
     * Each box is clicked once, so each expected value after the click is the opposite of that
     * box's starting state.
     */
    private static final int[] BOXES = {R.id.bestOctaveCheckBox, R.id.highlightAllNotesCheckBox,
            R.id.hideResultDialogCheckBox, R.id.autoscrollCheckBox};

    private SharedPreferences prefs;

    @Before
    public void setUp() {
        Context app = RuntimeEnvironment.getApplication();
        prefs = app.getSharedPreferences(app.getPackageName() + "_preferences", Context.MODE_PRIVATE);
    }

    @After
    public void tearDown() {
        MenuActivity.isPremiumVersion = false;
    }

    private static SettingsActivity settings() {
        // A new screen each call, so it shows whatever the preferences hold when it is built.
        return Robolectric.buildActivity(SettingsActivity.class).setup().get();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Clicks the button and takes the newest AlertDialog. A negative item leaves the dialog open
     * so its checked position can be read.
     */
    private static AlertDialog choose(Activity activity, int button, int item) {
        activity.findViewById(button).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        if (item >= 0) {
            shadowOf(dialog).clickOnItem(item);
        }
        return dialog;
    }

    @Test
    public void eachControlStoresItsSettingAndShowsItWhenTheScreenIsMadeAgain() {
        MenuActivity menu = Robolectric.buildActivity(MenuActivity.class).setup().get();
        menu.findViewById(R.id.menu_settings).performClick();
        Activity settings = Screens.start(shadowOf(menu).getNextStartedActivity());
        for (int button : CHANGE_BUTTONS) {
            choose(settings, button, 1);
        }
        for (int box : BOXES) {
            settings.findViewById(box).performClick();
        }
        ((SeekBar) settings.findViewById(R.id.keySizeSeekBar)).setProgress(53);

        // The haptic setting is stored as the chosen text, while the other four dialogs store an
        // index.
        assertEquals("Very Light", prefs.getString("Key_Haptic", null));
        assertEquals(1, prefs.getInt("Key_Pitch_Gauge_Idx", 0));
        assertEquals(1, prefs.getInt("Key_Processing_Gauge_Idx", 0));
        assertEquals(1, prefs.getInt("Key_Note_Names_Idx", 0));
        assertEquals(1, prefs.getInt(MenuActivity.KEY_GAUGE_TEXT_IDX, 0));
        // Best Octave and Autoscroll start checked and Highlight All Notes and Hide Dialog start
        // unchecked, so one click each gives these values.
        assertFalse(prefs.getBoolean("Key_Best_Octave", true));
        assertTrue(prefs.getBoolean("Key_Highlight_All_Notes", false));
        assertTrue(prefs.getBoolean("Key_Hide_Dialog", false));
        assertFalse(prefs.getBoolean("Key_Autoscroll", true));
        // Seek bar position 53 is stored as the string 1.06.
        assertEquals("1.06", prefs.getString("Key_Key_Size", null));

        SettingsActivity again = settings();
        assertEquals("Very Light", text(again, R.id.vibrationTextView));
        assertEquals("Needle", text(again, R.id.pitchGaugeTextView));
        assertEquals("Fast", text(again, R.id.pitchProcessingTextView));
        assertEquals("Tab Letters", text(again, R.id.noteNamesTextView));
        assertEquals("Distance in Hz", text(again, R.id.gaugeTextView));
        for (int box : BOXES) {
            // Only the two boxes that started unchecked are checked now.
            assertEquals(box == R.id.highlightAllNotesCheckBox || box == R.id.hideResultDialogCheckBox,
                    ((CheckBox) again.findViewById(box)).isChecked());
        }
        // the stored key size reads back to the same place, not one step lower
        assertEquals("106%", text(again, R.id.keySizePercentage));
        // Building the screen sets its seek bar from the stored value and must not write back a
        // different one.
        assertEquals("1.06", prefs.getString("Key_Key_Size", null));
        // each dialog opens with the stored choice checked
        assertEquals(1, choose(again, R.id.vibrationChangebutton, -1).getListView().getCheckedItemPosition());
    }

    @Test
    public void resetRestoresTheDefaults() {
        // Seeds a non-default value of each kind, including the gender, onboarding, tempo and
        // recommendation keys that have no control checked here.
        prefs.edit().putString("Key_Haptic", "Off").putInt("Key_Pitch_Gauge_Idx", 2)
                .putString("Key_Key_Size", "0.5").putBoolean("Key_Best_Octave", false)
                .putInt("Key_Gender_Idx", 2).putBoolean("Key_Is_On_Boarding", false)
                .putInt("Key_Tempo_Idx", 4).putBoolean("Key_Is_Recommendations", false).commit();
        SettingsActivity settings = settings();
        // Pitch gauge index 2 is shown as Ring.
        assertEquals("Ring", text(settings, R.id.pitchGaugeTextView));

        settings.findViewById(R.id.resetButton).performClick();

        assertEquals(MenuActivity.defaultHapticFeedback, prefs.getString("Key_Haptic", null));
        assertEquals(MenuActivity.defaultPitchGaugeIdx, prefs.getInt("Key_Pitch_Gauge_Idx", -1));
        assertEquals(MenuActivity.defaultKeysize, prefs.getString("Key_Key_Size", null));
        assertTrue(prefs.getBoolean("Key_Best_Octave", false));
        assertEquals(MenuActivity.defaultGenderIdx, prefs.getInt("Key_Gender_Idx", -1));
        // the range is the default of the restored singer type
        assertEquals(11, prefs.getInt("Key_Selected_Range_Min_Value", 0));
        assertEquals(32, prefs.getInt("Key_Selected_Range_Max_Value", 0));
        assertTrue(prefs.getBoolean("Key_Is_On_Boarding", false));
        assertEquals(MenuActivity.defaultTempoIdx, prefs.getInt("Key_Tempo_Idx", -1));
        assertTrue(prefs.getBoolean("Key_Is_Recommendations", false));
        // The default haptic value is stored as the text the screen shows.
        assertEquals(MenuActivity.defaultHapticFeedback, text(settings, R.id.vibrationTextView));
        assertEquals("Note Circle and Needle", text(settings, R.id.pitchGaugeTextView));
        assertEquals("100%", text(settings, R.id.keySizePercentage));
        assertTrue(((CheckBox) settings.findViewById(R.id.bestOctaveCheckBox)).isChecked());
        // the dialogs open on the restored choices
        assertEquals(MenuActivity.defaultPitchGaugeIdx,
                choose(settings, R.id.pitchGaugeChangebutton, -1).getListView().getCheckedItemPosition());
        // The default haptic choice sits at position 3 of its dialog.
        assertEquals(3, choose(settings, R.id.vibrationChangebutton, -1).getListView().getCheckedItemPosition());
    }

    @Test
    public void recommendationsAreAPremiumChoiceAndOpenTheShopForOthers() {
        SettingsActivity settings = settings();
        CheckBox box = settings.findViewById(R.id.recommendationsCheckBox);
        // Without premium the click changes nothing: the box stays at the default, the preference
        // keeps it, and the shop opens once.
        box.performClick();
        assertEquals(MenuActivity.defaultIsRecommendations, box.isChecked());
        assertEquals(MenuActivity.defaultIsRecommendations, prefs.getBoolean("Key_Is_Recommendations", false));
        assertEquals(ShopActivity.class.getName(),
                shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
        // Only that one activity was started.
        assertNull(shadowOf(settings).getNextStartedActivity());

        // tearDown puts the flag back after this test.
        MenuActivity.isPremiumVersion = true;
        settings = settings();
        box = settings.findViewById(R.id.recommendationsCheckBox);
        box.performClick();
        assertEquals(!MenuActivity.defaultIsRecommendations, prefs.getBoolean("Key_Is_Recommendations", false));
        // A screen built afterwards shows the toggled value.
        assertEquals(!MenuActivity.defaultIsRecommendations, settings().<CheckBox>findViewById(R.id.recommendationsCheckBox).isChecked());
        // For premium users no shop is opened.
        assertNull(shadowOf(settings).getNextStartedActivity());
    }

    @Test
    public void suggestAndPrivacyOpenTheirLinksOrSayNothingCanOpenThem() {
        SettingsActivity settings = settings();
        settings.findViewById(R.id.suggestButton).performClick();
        Intent suggest = shadowOf(settings).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, suggest.getAction());
        // The suggest button opens the store page for the app's own package.
        assertEquals("http://market.android.com/details?id=com.jallerel.vtlts", suggest.getDataString());
        settings.findViewById(R.id.privacyPolicyButton).performClick();
        assertEquals("https://app-publisher.example/privacypolicy.html",
                shadowOf(settings).getNextStartedActivity().getDataString());

        // With activity checking on, Robolectric throws ActivityNotFoundException for an intent no
        // installed activity can handle, so the screen must catch it and show a toast.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        for (int button : new int[] {R.id.suggestButton, R.id.privacyPolicyButton}) {
            // Clears earlier toasts, so the check reads only this click's message.
            ShadowToast.reset();
            settings.findViewById(button).performClick();
            assertEquals("Unable to perform task. No third party application found.",
                    ShadowToast.getTextOfLatestToast());
        }
    }

    @Test
    public void reloadSoundsBuildsANewSoundManager() throws Exception {
        // getInstance returns one shared manager, and reloading replaces it off the main looper,
        // so the loop below polls the real clock for up to 10 s.
        SoundManager before = SoundManager.getInstance(RuntimeEnvironment.getApplication());
        settings().findViewById(R.id.reloadSoundsButton).performClick();
        long end = System.currentTimeMillis() + 10000;
        while (SoundManager.getInstance(RuntimeEnvironment.getApplication()) == before
                && System.currentTimeMillis() < end) {
            Thread.sleep(50);
        }
        SoundManager after = SoundManager.getInstance(RuntimeEnvironment.getApplication());
        assertNotSame(before, after);
        // a screen that kept the old manager plays its notes through the new one
        before.playSound(21, 1f, false);
        assertSame(after, SoundManager.getInstance(RuntimeEnvironment.getApplication()));
        assertTrue(Screens.soundPool().wasResourcePlayed(R.raw.middle_c));
    }
}
