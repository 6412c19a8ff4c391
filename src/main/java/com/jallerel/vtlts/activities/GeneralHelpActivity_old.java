/*
 * Help screen that offers a tutorial video in the device's main language: Spanish, Portuguese, or
 * English for anything else. onCreate picks the video URL and description text from the first
 * locale and keeps them in static fields. The video button logs an analytics event with that
 * language and opens the URL through an ACTION_VIEW intent, showing a warning toast if it cannot
 * be opened. The arrow button acts as Back.
 */
package com.jallerel.vtlts.activities;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.LocaleList;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.jallerel.vtlts.R;

public class GeneralHelpActivity_old extends Activity implements  View.OnClickListener {

    private static final String LINK_FULL_ENGLISH = "https://www.youtube.com/watch?v=NVWPng-VIMg";
    private static final String LINK_SPANISH = "https://www.youtube.com/watch?v=FDbzkblvJSE&feature=youtu.be&t=127";
    private static final String LINK_PORTUGUESE = "https://youtu.be/wQ8Z_fEuxaY";

    /**
     * Static, so these values outlive the activity instance; each onCreate overwrites both before
     * the button can be pressed.
     */
    private static String url = LINK_FULL_ENGLISH;
    private static String language = "en";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.general_help);
        findViewById(R.id.video_button).setOnClickListener(this);
        findViewById(R.id.back_arrow_view).setOnClickListener(this);

        TextView textView = findViewById(R.id.video_description);

        // Uses the first entry of the device's locale list, e.g. "pt" for Portuguese (Brazil);
        // LocaleList needs API level 24 or higher.
        language = getCurrentLanguage();
        if("es".equals(language)) {
            textView.setText("Por favor, vea el tutorial de YouTube en español.");
            url = LINK_SPANISH;
        }
        else if("pt".equals(language)) {
            textView.setText("Por favor, assista ao tutorial do YouTube em português");
            url = LINK_PORTUGUESE;
        }
        else {
            url = LINK_FULL_ENGLISH;
        }
    }

    private String getCurrentLanguage () {
        return LocaleList.getDefault().get(0).getLanguage();
    }

    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.back_arrow_view) {
            onBackPressed();
        }
        else if(v.getId() == R.id.video_button) {
            if (SplashScreenActivity.mFirebaseAnalytics != null) {
                Bundle bundle = new Bundle();
                bundle.putString("TutorialVideoLanguage", language);
                SplashScreenActivity.mFirebaseAnalytics.logEvent("Category_General_Help", bundle);
            }
            // startActivity throws when no app can handle the URL; the catch turns that into the
            // video_warning toast instead of a crash.
            try {
                Uri tutorialVideo = Uri.parse(url);
                Intent videoIntent = new Intent(Intent.ACTION_VIEW, tutorialVideo);
                startActivity(videoIntent);
            }
            catch (Exception e) {
                Toast.makeText(GeneralHelpActivity_old.this, getString(R.string.video_warning), Toast.LENGTH_LONG).show();
            }
        }
    }
}
