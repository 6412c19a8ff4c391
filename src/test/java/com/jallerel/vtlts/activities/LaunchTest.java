/*
 * Covers the first-run path from splash to Choice to onboarding to menu, and the menu opening.
 * Tests set flags in the default shared preferences, then start a screen. Robolectric clears those
 * preferences between tests, so a test that writes nothing sees a new install. splashRoute builds
 * the splash and waits on the real clock, through Screens, for the activity it starts. Choice and
 * onboarding are checked through the preferences they write and the shadow's next started
 * activity.
 */
package com.jallerel.vtlts.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.Button;
import android.widget.TextView;

import com.jallerel.vtlts.R;
import com.jallerel.vtlts.Screens;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The splash's routes, the singer choice, onboarding and the menu opening. */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    private SharedPreferences prefs;

    @Before
    public void setUp() {
        Context app = RuntimeEnvironment.getApplication();
        // The package name plus "_preferences", in private mode, is the default shared preferences
        // file, which the screens read and write.
        prefs = app.getSharedPreferences(app.getPackageName() + "_preferences", Context.MODE_PRIVATE);
    }

    private String splashRoute() throws InterruptedException {
        long start = System.currentTimeMillis();
        Robolectric.buildActivity(SplashScreenActivity.class).setup();
        // The splash routes after a real-time delay, so this waits up to 20 s; the assertion fails
        // if nothing was started.
        Intent next = Screens.waitForNextStarted(20000);
        assertNotNull("the splash opened nothing", next);
        // the splash is shown for at least its minimum time
        assertFalse(System.currentTimeMillis() - start < 5000);
        return next.getComponent().getClassName();
    }

    @Test
    public void splashSendsANewUserToChoice() throws Exception {
        // With no stored choice, the splash routes to Choice.
        assertEquals(ChoiceActivity.class.getName(), splashRoute());
    }

    @Test
    public void splashSendsAReturningUserToTheMenu() throws Exception {
        // A stored singer choice together with onboarding cleared marks a returning user.
        prefs.edit().putInt("Key_Gender_Idx", 1).putBoolean("Key_Is_On_Boarding", false).commit();
        assertEquals(MenuActivity.class.getName(), splashRoute());
    }

    @Test
    public void splashSendsAUserWhoChoseButWasNotOnboardedToOnboarding() throws Exception {
        // A singer is chosen, but the onboarding flag is left unset, so the splash routes to
        // onboarding.
        prefs.edit().putInt("Key_Gender_Idx", 2).commit();
        assertEquals(OnBoardingActivity.class.getName(), splashRoute());
    }

    @Test
    public void choiceStoresTheSingerTypeAndItsRangeThenOnboards() {
        ChoiceActivity choice = Robolectric.buildActivity(ChoiceActivity.class).setup().get();
        choice.findViewById(R.id.female_button).performClick();

        // The female button stores index 2 and the range 18 to 38.
        assertEquals(2, prefs.getInt("Key_Gender_Idx", 0));
        assertEquals(18, prefs.getInt("Key_Selected_Range_Min_Value", 0));
        assertEquals(38, prefs.getInt("Key_Selected_Range_Max_Value", 0));
        // Onboarding has not been cleared, so Choice goes on to onboarding rather than the menu.
        assertEquals(OnBoardingActivity.class.getName(),
                shadowOf(choice).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void choiceOpensTheMenuOnceOnboarded() {
        // With onboarding already cleared, the later button goes straight to the menu after it
        // stores the range 11 to 32.
        prefs.edit().putBoolean("Key_Is_On_Boarding", false).commit();
        ChoiceActivity choice = Robolectric.buildActivity(ChoiceActivity.class).setup().get();
        choice.findViewById(R.id.later_button).performClick();

        assertEquals(11, prefs.getInt("Key_Selected_Range_Min_Value", 0));
        assertEquals(32, prefs.getInt("Key_Selected_Range_Max_Value", 0));
        assertEquals(MenuActivity.class.getName(),
                shadowOf(choice).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void onboardingShowsFivePagesThenClearsItsFlagAndOpensTheMenu() {
        OnBoardingActivity onBoarding = Robolectric.buildActivity(OnBoardingActivity.class).setup().get();
        Button next = onBoarding.findViewById(R.id.onboarding_next);
        TextView title = onBoarding.findViewById(R.id.onboarding_title);
        assertEquals(onBoarding.getString(R.string.onboard_title1), title.getText().toString());
        // Four clicks move from page 1 to page 5, and none of them starts an activity.
        for (int page = 2; page <= 5; page++) {
            next.performClick();
            assertNull(shadowOf(onBoarding).getNextStartedActivity());
        }
        assertEquals(onBoarding.getString(R.string.onboard_title5), title.getText().toString());

        // The click on the last page clears the onboarding flag and starts the menu. The default
        // true in getBoolean means false must have been written.
        next.performClick();
        assertFalse(prefs.getBoolean("Key_Is_On_Boarding", true));
        assertEquals(MenuActivity.class.getName(),
                shadowOf(onBoarding).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void menuOpensAndReadsTheDisplayDensity() {
        // DENSITY is static and is reset first, so the assertion proves this setup wrote it and
        // not an earlier test.
        MenuActivity.DENSITY = 0;
        MenuActivity menu = Robolectric.buildActivity(MenuActivity.class).setup().get();
        assertEquals(menu.getResources().getDisplayMetrics().density, MenuActivity.DENSITY, 0.001);
    }
}
