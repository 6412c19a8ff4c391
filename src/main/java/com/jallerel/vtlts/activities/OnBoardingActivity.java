/*
 * Runs a five-page introduction and, once its last page is finished, marks onboarding as done and
 * opens the main menu. onCreate switches to full-screen immersive mode and builds one
 * OnBoardingPage per step from drawable, colour and string resources. It hands the list and a
 * completion callback to OnBoarder.startOnBoarding. The callback writes false to the same
 * Key_Is_On_Boarding preference that ChoiceActivity reads, so later voice-type choices open
 * MenuActivity directly.
 */
package com.jallerel.vtlts.activities;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;

import com.jallerel.vtlts.R;
import com.jallerel.vtlts.onboarding.OnBoarder;
import com.jallerel.vtlts.onboarding.OnBoardingPage;
import com.jallerel.vtlts.onboarding.OnFinishLastPage;

import java.util.ArrayList;
import java.util.List;

public class OnBoardingActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Full-screen and immersive flags are applied once here; this screen has no focus handler,
        // so they are not re-applied after focus changes.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setImmersiveStickyMode();

        List<OnBoardingPage> onBoardingPageList = new ArrayList<>();

        // Each page pairs an image and two colours with a title and description read from string
        // resources, numbered 1 to 5 in step with the drawables.
        OnBoardingPage vocalTraining = new OnBoardingPage(
                R.drawable.vt_onboarding1,
                Color.BLACK,
                Color.WHITE,
                getResources().getString(R.string.onboard_title1),
                getResources().getString(R.string.onboard_description1)
        );

        OnBoardingPage selectTime = new OnBoardingPage(
                R.drawable.vt_onboarding2,
                Color.BLACK,
                Color.WHITE,
                getResources().getString(R.string.onboard_title2),
                getResources().getString(R.string.onboard_description2)
        );

        OnBoardingPage selectNotes = new OnBoardingPage(
                R.drawable.vt_onboarding3,
                Color.BLACK,
                Color.WHITE,
                getResources().getString(R.string.onboard_title3),
                getResources().getString(R.string.onboard_description3)
        );

        OnBoardingPage listenAndMatch= new OnBoardingPage(
                R.drawable.vt_onboarding4,
                Color.BLACK,
                Color.WHITE,
                getResources().getString(R.string.onboard_title4),
                getResources().getString(R.string.onboard_description4)
        );

        OnBoardingPage letsGetStarted= new OnBoardingPage(
                R.drawable.vt_onboarding5,
                Color.BLACK,
                Color.WHITE,
                getResources().getString(R.string.onboard_title5),
                getResources().getString(R.string.onboard_description5)
        );

        onBoardingPageList.add(vocalTraining);
        onBoardingPageList.add(selectTime);
        onBoardingPageList.add(selectNotes);
        onBoardingPageList.add(listenAndMatch);
        onBoardingPageList.add(letsGetStarted);

        // OnBoarder receives this activity, the pages and the OnFinishLastPage callback, which
        // writes the flag and opens the menu.
        OnBoarder.startOnBoarding(this, onBoardingPageList, new OnFinishLastPage() {
            @Override
            public void onNext() {
                Log.v("OnBoarding", "startOnBoarding onNext called");
                // Same preferences file as ChoiceActivity; commit writes synchronously, so the
                // flag is stored before MenuActivity starts.
                SharedPreferences sharedPrefs = getApplicationContext().getSharedPreferences(getApplicationContext().getPackageName() + "_preferences", Context.MODE_PRIVATE);
                SharedPreferences.Editor sharedPrefsEditor = sharedPrefs.edit();
                sharedPrefsEditor.putBoolean("Key_Is_On_Boarding", false);
                sharedPrefsEditor.commit();
                // Starts the menu without calling finish, so this activity is left in the back
                // stack below it.
                startActivity(new Intent(OnBoardingActivity.this, MenuActivity.class));
            }
        });
    }

    /**
     * Same flag set as ChoiceActivity: hides status and navigation bars, with sticky behaviour
     * when the user swipes.
     */
    public void setImmersiveStickyMode() {
        getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                        | View.SYSTEM_UI_FLAG_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
    }
}
