/*
 * Shows a full-screen splash while two background threads build the voice range exercise manager
 * and a fresh sound manager, then sends the user to the gender choice screen, the on-boarding
 * screen or the menu. A loader thread polls the static flags set by that work every 100 ms and
 * holds the screen for at least five seconds before handing routing back to the UI thread. For
 * returning users without the premium flag an interstitial is requested at start; if it has loaded
 * by then and routing would go to the menu, the ad is shown and the next screen is opened from the
 * ad callbacks instead.
 */
package com.jallerel.vtlts.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ProgressBar;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.RequestConfiguration;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.jallerel.vtlts.R;
import com.jallerel.vtlts.managers.SoundManager;
import com.jallerel.vtlts.managers.VoiceRangeExerciseManager;

import java.util.ArrayList;
import java.util.List;

public class SplashScreenActivity extends Activity {

    /**
     * Tag for every log line in this class; public so other classes can reuse it.
     */
    public static final String LOG_TAG = "jallerel";

    /**
     * Static, so the UI-thread runnable posted from the loader thread reads the bar that onCreate
     * assigned; a newer splash instance overwrites it.
     */
    private static ProgressBar progressBar;
    /**
     * Checked against elapsed time in the loader loop, so loading that finishes in 1.2 s still
     * keeps the splash up until about 5 s.
     */
    private static final long MIN_TIME_MS_TO_LOAD = 5000; // minimum time the splash screen is shown

    /**
     * Read once in onCreate; true routes to on-boarding unless no gender is chosen, and also keeps
     * the interstitial from showing.
     */
    private Boolean isOnBoarding;

    private long timestampBeforeLoading;

    private SoundManager soundManager;

    /**
     * Stored gender choice; 0 routes to the choice screen and keeps the interstitial from showing.
     */
    private int genderIdx;

    /**
     * Set only by the load callback; it stays null when no ad was requested or loading failed, and
     * is cleared again once the ad shows or fails to show.
     */
    private InterstitialAd splashAdmobInterstitial;

    /**
     * Written by the builder thread and polled by the loader thread; onCreate resets it to false
     * before that thread starts.
     */
    public static boolean hasExerciseManagerBeenInstantiated;

    public static FirebaseAnalytics mFirebaseAnalytics;

    public static boolean hasSplashInterstitialShown = false;

    private SharedPreferences sharedPrefs;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        Log.v(LOG_TAG, "SplashActivity onCreate called");

        requestWindowFeature(Window.FEATURE_NO_TITLE);

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.splash);

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // [START shared_app_measurement]
        // Obtain the FirebaseAnalytics instance.
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        // [END shared_app_measurement]

        sharedPrefs = getApplicationContext().getSharedPreferences(
                getApplicationContext().getPackageName() + "_preferences",
                Context.MODE_PRIVATE);
        // Both routing inputs come from the app-wide preferences file, with MenuActivity's
        // defaults when a key is absent.
        isOnBoarding = sharedPrefs.getBoolean("Key_Is_On_Boarding",
                MenuActivity.defaultIsOnBoarding);

        genderIdx = sharedPrefs.getInt("Key_Gender_Idx", MenuActivity.defaultGenderIdx);

        timestampBeforeLoading = System.currentTimeMillis();

        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        // Tints the spinning drawable yellow; SRC_IN keeps the drawable's shape and replaces its
        // colour, and the step is skipped when the bar has no indeterminate drawable.
        int mainColor = Color.parseColor("#fdd017");
        Drawable indeterminateDrawable = SplashScreenActivity.progressBar.getIndeterminateDrawable();
        if (indeterminateDrawable != null) {
            indeterminateDrawable.setColorFilter(mainColor, PorterDuff.Mode.SRC_IN);
        }

        // Copied into MenuActivity's static field so later screens, such as the exercise list,
        // read the premium flag from there.
        MenuActivity.isPremiumVersion = sharedPrefs.getBoolean("Key_Is_Premium_Version",
                false);

        //load interstitial ad only if the app has been played before
        if (sharedPrefs.contains("Key_firstPlayTimestamp") && !MenuActivity.isPremiumVersion) {

            // Loading starts now so it can finish during the minimum wait; whether it arrived is
            // checked only after that wait ends.
            loadInterstitialAd();
        }


        // Captured just before the threads start; the loader runnable reads this final local,
        // which shadows the field of the same name.
        final long timestampBeforeLoading = System.currentTimeMillis();
        // Reset before the builder thread starts, because the static flag would otherwise still be
        // true from an earlier splash and could end the wait early.
        hasExerciseManagerBeenInstantiated = false;
        //instantiate the voice range exercise manager in the background
        new Thread(new Runnable() {
            public void run() {
                // Called for its side effect of building the singleton off the UI thread; the flag
                // is set only after it returns.
                VoiceRangeExerciseManager.getInstance(getContext());
                hasExerciseManagerBeenInstantiated = true;
            }
        }).start();

        //start a new thread to load all sounds, then open the next screen.
        new Thread(new Runnable() {
            public void run() {
        try {
            Log.v(LOG_TAG, "Loader thread started");

            // The loop below waits on SoundManager.hasLoadedSounds, so sound loading may still be
            // running after this call returns.
            soundManager = SoundManager.forceNewInstance(getContext());

            Log.v(LOG_TAG, "soundManager created, which should have loaded sounds");

            // Keeps waiting while any of three holds: sounds not loaded, under 5000 ms elapsed, or
            // exercise manager not built. Example: sounds ready at 1.5 s and manager at 3 s still
            // loop until 5000 ms, checked every 100 ms, so the exit can come up to about 100 ms
            // late.
            while ( SoundManager.hasLoadedSounds == false || System.currentTimeMillis()
                        - timestampBeforeLoading < MIN_TIME_MS_TO_LOAD || hasExerciseManagerBeenInstantiated == false) {

                    Log.v(LOG_TAG, "Splash - timeTaken while loop entered. timeElapsedMs:" + (System.currentTimeMillis()
                            - timestampBeforeLoading) + " hasLoadedSounds:" + SoundManager.hasLoadedSounds + " hasExerciseManagerBeenInstantiated:" + hasExerciseManagerBeenInstantiated);

                    Thread.sleep(100);
            }

        } catch (InterruptedException e) {
            // interrupted while waiting: open the next screen right away
        } finally {

                // In finally, so routing happens whether the wait ended normally or by
                // interruption; view changes and activity starts are posted to the UI thread.
                runOnUiThread(new Runnable() {
                    public void run() {
                        Log.v(LOG_TAG, "Splash - loaded sounds. Finish and open timeElapsedMs:" + (System.currentTimeMillis()
                                - timestampBeforeLoading) + " hasExerciseManagerBeenInstantiated:" + hasExerciseManagerBeenInstantiated);

                        progressBar.setVisibility(View.GONE);

                        // Ad path only when an ad has loaded and routing would otherwise go to the
                        // menu; this branch does not finish the activity, because the ad callbacks
                        // call open() and finish().
                        if (splashAdmobInterstitial != null && isOnBoarding == false && genderIdx != 0) {
                            // Showing is skipped on a finishing activity, but the timestamp and
                            // the analytics event below are still recorded.
                            if (! isFinishing()) {
                                splashAdmobInterstitial.show(SplashScreenActivity.this);
                            }
                            Log.v(LOG_TAG, "Splash = Showing admob interstitial ad...");


                            // Records when the interstitial was last shown; apply writes it in the
                            // background without blocking the UI thread.
                            SharedPreferences.Editor sharedEditor = sharedPrefs.edit();
                            sharedEditor.putLong("Interstitial_Last_Shown_Timestamp", System.currentTimeMillis());
                            sharedEditor.apply();

                            if (mFirebaseAnalytics != null) {
                                Bundle bundle = new Bundle();
                                bundle.putString("InterstitialAd_isShown", "true");
                                mFirebaseAnalytics.logEvent("Splash", bundle);
                            }
                        } else {
                            // A missing gender takes priority over on-boarding, the same order
                            // open() uses.
                            if (genderIdx == 0) {
                                if (mFirebaseAnalytics != null) {
                                    Bundle bundle = new Bundle();
                                    bundle.putString("InterstitialAd_isShown", "false - Gender");
                                    mFirebaseAnalytics.logEvent("Splash", bundle);
                                }
                                // Each route starts the next screen and then finishes the splash,
                                // so Back does not return to it.
                                openChoice();
                                finish();
                            } else if (isOnBoarding == false) {

                                if (mFirebaseAnalytics != null) {
                                    Bundle bundle = new Bundle();
                                    bundle.putString("InterstitialAd_isShown", "false - Menu");
                                    mFirebaseAnalytics.logEvent("Splash", bundle);
                                }

                                openJustToMenu();
                                finish();
                            } else {
                                Log.v(LOG_TAG, "Splash - Not Showing admob interstitial ad. ");

                                if (mFirebaseAnalytics != null) {
                                    Bundle bundle = new Bundle();
                                    bundle.putString("InterstitialAd_isShown", "false - onBoarding");
                                    mFirebaseAnalytics.logEvent("Splash", bundle);
                                }

                                openOnBoarding();
                                finish();
                            }
                        }
                    }
                });

        }
            }
        }).start();


    }

    private void openJustToMenu() {
        startActivity(new Intent(SplashScreenActivity.this, MenuActivity.class));
    }

    private void openChoice() {
        startActivity(new Intent(SplashScreenActivity.this, ChoiceActivity.class));
    }

    private void openOnBoarding() {
        startActivity(new Intent(SplashScreenActivity.this, OnBoardingActivity.class));
    }

    /**
     * Same three-way routing as the UI-thread block, used from the ad callbacks once the
     * interstitial is dismissed or fails to show.
     */
    private void open() {
        if (genderIdx == 0) {
            startActivity(new Intent(SplashScreenActivity.this, ChoiceActivity.class));
        } else if (isOnBoarding) {
            startActivity(new Intent(SplashScreenActivity.this, OnBoardingActivity.class));
        } else {
            startActivity(new Intent(SplashScreenActivity.this, MenuActivity.class));
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

        // Reapplies the flags each time the window gains focus, so returning from another window
        // restores full-screen mode.
        if (hasFocus) {
            setImmersiveStickyMode();
        }
    }

    /**
     * With IMMERSIVE_STICKY a swipe reveals the bars only for a moment; they hide again by
     * themselves.
     */
    public void setImmersiveStickyMode() {
        View decorView = getWindow().getDecorView();
        decorView.setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION // hide nav bar
                        | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
    }

    /**
     * Registers the test devices and loads the splash interstitial ad.
     */
    private void loadInterstitialAd() {
        // Requests from the listed devices are served as test requests by the ad SDK.
        List<String> testDeviceIds = new ArrayList<>();
        testDeviceIds.add("B3EEABB8EE11C2BE770B684D95219ECB");
        testDeviceIds.add("7B80C4BD54FECC7D557AF7E7D59C7DFB");
        testDeviceIds.add("035D69FD5B33A47624D1B3D9345DBAF8");
        testDeviceIds.add("C40EF9D10F04435A35585E6FCAEC824C");
        testDeviceIds.add("871E0B156D16CF51D9F85F0C8B2A2DAA");
        testDeviceIds.add("61475F6B97DA9C728DA495F6018B27DD");
        testDeviceIds.add("F69150B91058113558CCFC0093B60CF8");
        testDeviceIds.add("79A016C360A1FAA5100A03DF4637AAB0");
        testDeviceIds.add("79A016C360A1FAA5100A03DF4637AAB0");
        testDeviceIds.add("878F81128E20366EC2FE98AE35862D54");

        // Set globally on MobileAds before the request is built, so it applies to this load.
        RequestConfiguration configuration = new RequestConfiguration.Builder()
                    .setTestDeviceIds(testDeviceIds).build();
            MobileAds.setRequestConfiguration(configuration);

            // An empty extras bundle is passed to the AdMob adapter; no network extras are set.
            Bundle extras = new Bundle();
            AdRequest request = new AdRequest.Builder()
                    .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                    .build();

        //prepare Interstitial Ad
        InterstitialAd.load(this,"YOUR_INTERSTITIAL_AD_UNIT_ID", request,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(InterstitialAd interstitialAd) {
                        // The splashAdmobInterstitial reference will be null until
                        // an ad is loaded.
                        splashAdmobInterstitial = interstitialAd;
                        Log.i(LOG_TAG, "onAdLoaded");
                        // Registered here because it needs the loaded ad object; dismissal and
                        // show failure both continue to the next screen.
                        splashAdmobInterstitial.setFullScreenContentCallback(new FullScreenContentCallback() {
                            @Override
                            public void onAdDismissedFullScreenContent() {
                                // Called when ad is dismissed.
                                Log.d(LOG_TAG, "The ad was dismissed.");
                                Log.v(LOG_TAG, "closed ad, now opening play game activity");
                                open();
                                SplashScreenActivity.this.finish();
                            }

                            @Override
                            public void onAdFailedToShowFullScreenContent(AdError adError) {
                                // Called when ad fails to show.
                                Log.d(LOG_TAG, "The ad failed to show.");
                                // Cleared so the failed ad is not reused; routing then goes ahead
                                // as if no ad had been shown.
                                splashAdmobInterstitial = null;
                                open();
                                SplashScreenActivity.this.finish();
                            }

                            @Override
                            public void onAdShowedFullScreenContent() {
                                // Called when ad is shown.
                                splashAdmobInterstitial = null;
                                // The reference is dropped as soon as the ad appears, since an
                                // interstitial is shown once; routing waits for dismissal.
                                Log.d(LOG_TAG, "The ad was shown.");
                            }
                        });

                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        // Handle the error
                        Log.i(LOG_TAG, loadAdError.getMessage());
                        // Leaves the field null, so the UI-thread routing takes one of the non-ad
                        // branches.
                        splashAdmobInterstitial = null;
                    }
                });
    }


    /**
     * Lets the anonymous Runnables pass this activity as a Context without qualifying this.
     */
    private Context getContext() {
        return this;
    }
}
