/*
 * Lets the user pick a voice type (male, female or child) or skip, and saves that choice with a
 * matching default note range before moving on. onCreate opens the shared preferences file, reads
 * the onboarding flag and wires all four buttons to onClick. onClick logs an analytics event when
 * an analytics instance exists, stores the gender index, and overwrites MenuActivity's static
 * default range. It then persists that range, closes this screen and opens either
 * OnBoardingActivity or MenuActivity. Immersive full-screen mode is reapplied whenever the window
 * regains focus.
 */
package com.jallerel.vtlts.activities;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;

import com.jallerel.vtlts.R;

public class ChoiceActivity extends AppCompatActivity implements View.OnClickListener {

    public static final String LOG_TAG = "jallerel";

    /**
     * Assigned in onCreate; onClick depends on it being set before any button can be pressed.
     */
    private static SharedPreferences sharedPrefs;

    private Button maleSingerButton;
    private Button femaleSingerButton;
    private Button childSingerButton;
    private Button skipButton;

    /**
     * Read once in onCreate and unboxed in onClick to choose the next screen; getBoolean never
     * returns null, so the unboxing is always on a real value.
     */
    private Boolean isOnBoarding;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Window features must be requested before setContentView, so these two calls have to stay
        // above it.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.choice);

        // Same file name (package name plus "_preferences") that OnBoardingActivity writes the
        // onboarding flag into, so both screens see one set of values.
        sharedPrefs = getApplicationContext().getSharedPreferences(getApplicationContext().getPackageName() + "_preferences", Context.MODE_PRIVATE);
        // Falls back to MenuActivity.defaultIsOnBoarding when the key has never been written, e.g.
        // on first launch.
        isOnBoarding = sharedPrefs.getBoolean("Key_Is_On_Boarding", MenuActivity.defaultIsOnBoarding);

        maleSingerButton = findViewById(R.id.male_button);
        maleSingerButton.setOnClickListener(this);

        femaleSingerButton = findViewById(R.id.female_button);
        femaleSingerButton.setOnClickListener(this);

        childSingerButton = findViewById(R.id.child_button);
        childSingerButton.setOnClickListener(this);

        skipButton = findViewById(R.id.later_button);
        skipButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Each branch stores an index (male 1, female 2, child 3, skipped 0) and replaces
        // MenuActivity's static min/max defaults, e.g. male gives 6 and 25; those statics change
        // for the whole process, not just this screen.
        if(v.getId() == R.id.male_button) {
            // Analytics is optional: the event is sent only when SplashScreenActivity has created
            // the instance.
            if(SplashScreenActivity.mFirebaseAnalytics != null) {
                Bundle bundle = new Bundle();
                bundle.putString("Gender", "Male");
                SplashScreenActivity.mFirebaseAnalytics.logEvent("Choice", bundle);
            }
            SharedPreferences.Editor sharedPrefsEditor = sharedPrefs.edit();
            sharedPrefsEditor.putInt("Key_Gender_Idx", 1);
            MenuActivity.defaultMinRangeSeekBarValue = 6;
            MenuActivity.defaultMaxRangeSeekBarValue = 25;
            sharedPrefsEditor.commit();
        }
        else if(v.getId() == R.id.female_button) {
            if(SplashScreenActivity.mFirebaseAnalytics != null) {
                Bundle bundle = new Bundle();
                bundle.putString("Gender", "Female");
                SplashScreenActivity.mFirebaseAnalytics.logEvent("Choice", bundle);
            }
            SharedPreferences.Editor sharedPrefsEditor = sharedPrefs.edit();
            sharedPrefsEditor.putInt("Key_Gender_Idx", 2);
            sharedPrefsEditor.commit();
            MenuActivity.defaultMinRangeSeekBarValue = 18;
            MenuActivity.defaultMaxRangeSeekBarValue = 38;
        }
        else if(v.getId() == R.id.child_button) {
            if(SplashScreenActivity.mFirebaseAnalytics != null) {
                Bundle bundle = new Bundle();
                bundle.putString("Gender", "Child");
                SplashScreenActivity.mFirebaseAnalytics.logEvent("Choice", bundle);
            }
            SharedPreferences.Editor sharedPrefsEditor = sharedPrefs.edit();
            sharedPrefsEditor.putInt("Key_Gender_Idx", 3);
            sharedPrefsEditor.commit();
            MenuActivity.defaultMinRangeSeekBarValue = 18;
            MenuActivity.defaultMaxRangeSeekBarValue = 35;
        }
        else if(v.getId() == R.id.later_button) {
            if(SplashScreenActivity.mFirebaseAnalytics != null) {
                Bundle bundle = new Bundle();
                bundle.putString("Gender", "Skipped");
                SplashScreenActivity.mFirebaseAnalytics.logEvent("Choice", bundle);
            }
            SharedPreferences.Editor sharedPrefsEditor = sharedPrefs.edit();
            sharedPrefsEditor.putInt("Key_Gender_Idx", 0);
            sharedPrefsEditor.commit();
            MenuActivity.defaultMinRangeSeekBarValue = 11;
            MenuActivity.defaultMaxRangeSeekBarValue = 32;
        }
        // Runs after whichever branch matched and saves the range from the MenuActivity statics;
        // for a click from any other view no index is written and the current defaults are saved
        // unchanged.
        SharedPreferences.Editor sharedPrefsEditor = sharedPrefs.edit();
        sharedPrefsEditor.putInt("Key_Selected_Range_Min_Value", MenuActivity.defaultMinRangeSeekBarValue);
        sharedPrefsEditor.putInt("Key_Selected_Range_Max_Value", MenuActivity.defaultMaxRangeSeekBarValue);
        sharedPrefsEditor.commit();
        // Finishing first keeps this screen out of the back stack, so Back from the next screen
        // does not return here.
        this.finish();
        // OnBoardingActivity sets this flag to false when its last page finishes, so later choices
        // go straight to the menu.
        if(isOnBoarding)
            startActivity(new Intent(ChoiceActivity.this, OnBoardingActivity.class));
        else
            startActivity(new Intent(ChoiceActivity.this, MenuActivity.class));
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            setImmersiveStickyMode();
        }
    }

    /**
     * Hides both status and navigation bars; the sticky flag lets a swipe show them briefly
     * without leaving immersive mode.
     */
    public void setImmersiveStickyMode() {
        getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                        | View.SYSTEM_UI_FLAG_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
    }
}
