/*
 * Checks the old help screen and the options screen. Each help case sets the process-wide default
 * LocaleList before the screen is built. It then expects the video description's opening words and
 * the data string of the intent the video button starts. tearDown puts the default locale back. A
 * second help test makes starting an unresolved intent fail, so the screen shows its warning
 * toast.
 */
package com.jallerel.vtlts.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.LocaleList;
import android.view.WindowManager;
import android.widget.TextView;

import com.jallerel.vtlts.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Locale;

/** The old help and options screens, started by name. */
@RunWith(RobolectricTestRunner.class)
public class OldScreensTest {

    /**
     * Captured when the test instance is built, before any test changes the default.
     */
    private final LocaleList before = LocaleList.getDefault();

    @After
    public void tearDown() {
        LocaleList.setDefault(before);
    }

    @Test
    public void helpOpensTheTutorialVideoOfTheDeviceLanguage() {
        String[][] cases = {
                {"es", "https://www.youtube.com/watch?v=FDbzkblvJSE&feature=youtu.be&t=127", "Por favor"},
                {"pt", "https://youtu.be/wQ8Z_fEuxaY", "Por favor, assista"},
                {"de", "https://www.youtube.com/watch?v=NVWPng-VIMg", "Please watch"}};
        for (String[] c : cases) {
            // Set before the build, so the screen reads this language when it is created.
            LocaleList.setDefault(new LocaleList(new Locale(c[0])));
            GeneralHelpActivity_old help = Robolectric.buildActivity(GeneralHelpActivity_old.class).setup().get();
            // Only the start of the description is compared. The German case expects the English
            // opening words.
            assertTrue(((TextView) help.findViewById(R.id.video_description)).getText().toString().startsWith(c[2]));
            help.findViewById(R.id.video_button).performClick();
            // Each language maps to its own video address, which is carried as the intent's data.
            assertEquals(c[1], shadowOf(help).getNextStartedActivity().getDataString());
        }
    }

    @Test
    public void helpSaysWhenNothingCanOpenTheVideo() {
        GeneralHelpActivity_old help = Robolectric.buildActivity(GeneralHelpActivity_old.class).setup().get();
        // With checkActivities on, startActivity throws when no activity resolves the intent, and
        // nothing in the test environment handles the video.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        help.findViewById(R.id.video_button).performClick();
        assertEquals(help.getString(R.string.video_warning), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void optionsOpensFullScreenWithItsPreferenceScreen() {
        OptionsActivity options = Robolectric.buildActivity(OptionsActivity.class).setup().get();
        assertEquals("Options (press back button to return to game)", options.getPreferenceScreen().getTitle());
        // The fullscreen bit must be set among the window flags; other bits are ignored.
        assertTrue((options.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
    }
}
