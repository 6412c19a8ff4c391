/*
 * Shows a searchable list of vocal agility exercises with a credits header and a bottom banner ad.
 * A VocalAgilityListAdapter supplies the rows and filters them as the search text changes, and the
 * list first scrolls to VocalAgilityActivity's current exercise index. Leaving through the back
 * arrow or the Back key stops the adapter's sample and waits until VocalAgilityActivity no longer
 * reports playing before finishing. Banner loading is skipped when MenuActivity's premium flag is
 * set.
 */
package com.jallerel.vtlts.activities;

import android.app.ListActivity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.RequestConfiguration;
import com.jallerel.vtlts.R;
import com.jallerel.vtlts.managers.SoundManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class VocalAgilityListActivity extends ListActivity implements View.OnClickListener {

    private EditText editText;
    private ListView listView;

    /**
     * Owns the rows, the filtering and sample playback; its rows are redrawn on every resume.
     */
    private VocalAgilityListAdapter adapter;

    private SharedPreferences sharedPrefs;

    private AdView admobAdView;

    /**
     * Shared instance, used only to stop sounds while backing out.
     */
    private SoundManager soundManager;

    private TextView listTextView;

    @SuppressWarnings("deprecation")
    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.vocal_agility_list);

        editText = (EditText) findViewById(R.id.editTextInput);

        findViewById(R.id.back_arrow_view).setOnClickListener(this);

        soundManager = SoundManager.getInstance(this);

        listTextView = (TextView) findViewById(R.id.listTextView);

        sharedPrefs = getApplicationContext().getSharedPreferences(
                getApplicationContext().getPackageName() + "_preferences",
                Context.MODE_PRIVATE);

        // Read once per creation, so the header text does not change while the screen stays open.
        int noOfCredits = sharedPrefs.getInt("Key_No_Of_Credits", MenuActivity.defaultNoOfCredits);

        if (MenuActivity.isPremiumVersion) {
            listTextView.setText("Select Exercise");
        } else {
            // Singular only for exactly one credit; 0 and 2 both use the plural, e.g. "(You have 0
            // Credits)".
            if (noOfCredits == 1) {
                listTextView.setText("Select Exercise (You have " + noOfCredits + " Credit)");
            } else {
                listTextView.setText("Select Exercise (You have " + noOfCredits + " Credits)");
            }
        }

        listView = (ListView) findViewById(android.R.id.list);


        listView.setFastScrollEnabled(true);

        adapter = new VocalAgilityListAdapter(this);

        listView.setAdapter(adapter);



        final ListView listview = listView;

        listView.clearFocus();
        // Posted so the selection runs on a later pass of the UI thread, after this method has
        // finished setting up the list.
        listview.post(new Runnable() {

            @Override

            public void run() {

                // Selects the row at VocalAgilityActivity's current exercise index.
                listview.setSelection(VocalAgilityActivity.getExerciseIdx());

            }

        });

        editText.addTextChangedListener(new TextWatcher() {

            // filter the exercise list with the current search text
            @Override
            public void afterTextChanged(Editable theWatchedText) {

                // Uses the field's text lowercased in the default locale rather than the Editable
                // passed in; both hold the same content here.
                String searchString = editText.getText().toString().toLowerCase(Locale.getDefault());
                Log.v("VocalAgilityActivity", " searchString:" + searchString + " theWatchedText:" + theWatchedText.toString());
                adapter.filter(searchString);

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {
            }
        });

        // The banner is created in code and added right-aligned to the ad container even for
        // premium users; only the load is skipped for them.
        admobAdView = new AdView(this);
        admobAdView.setAdUnitId("YOUR_BANNER_AD_UNIT_ID"); //vocal agility list bottom banner ad
        admobAdView.setAdSize(AdSize.BANNER); //TODO: different size?
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        RelativeLayout layout = (RelativeLayout) findViewById(R.id.ad_layout);

        layout.addView(admobAdView, params);

        // ad layout height of 50dp converted to pixels
        float densityPixels = 50.0f;
        // At a display density of 2.0 this gives 100.0f, truncated to 100 px by the cast; the
        // container keeps that height whether or not an ad loads.
        float heightInPixels = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, densityPixels, getResources().getDisplayMetrics());

        layout.getLayoutParams().height = (int) heightInPixels;

        // Start load if not removing ads
        if (!MenuActivity.isPremiumVersion) {
            loadBannerAds();
        }

    }

    @Override
    public void onResume() {
        // Redraws the rows on every resume, so row state that changed while another screen was in
        // front is shown.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        super.onResume();
    }


    /**
     * Logs the position of the clicked list item.
     */
    @Override
    protected void onListItemClick(ListView l, View v, int position, long id) {
        Log.v("onListItemClick", "onListItemClick position:" + position);
        super.onListItemClick(l, v, position, id);
    }

    /**
     * Stops the sample first, then every 50 ms while VocalAgilityActivity.isPlaying is true raises
     * isStopDesired and stops the manager's sounds; finish runs only after the flag clears. The
     * calling thread, the UI thread when reached from Back, waits inside this loop.
     */
    public void goBack() {
        if (adapter != null) {
            adapter.stopSample();
        }

        // wait until the playing exercise has stopped
        while (VocalAgilityActivity.isPlaying) {
            VocalAgilityActivity.isStopDesired = true;
            if (soundManager != null) {
                soundManager.stopSounds();
            }
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        finish();
    }

    @Override
    public void onBackPressed() {
        // goBack already calls finish; the super call then runs the default Back handling, which
        // also finishes the activity.
        goBack();
        super.onBackPressed();
    }

    @Override
    public void onPause() {
        Log.v("SongListActivity", "onPause called.");
        super.onPause();
    }

    @Override
    public void onStop() {

        Log.v("SongListActivity", "onStop called.");

        super.onStop();

    }

    @Override
    public void onClick(View v) {

        // The back arrow takes the same path as the Back key, including the wait in goBack.
        if (v.getId() == R.id.back_arrow_view) {
            this.onBackPressed();
        }
    }

    /**
     * Registers the test devices and loads the bottom banner ad.
     */
    private void loadBannerAds() {

        // Requests from these devices are served as test requests; the configuration is global to
        // MobileAds.
        List<String> testDeviceIds = new ArrayList<>();
        testDeviceIds.add("B3EEABB8EE11C2BE770B684D95219ECB");
        testDeviceIds.add("7B80C4BD54FECC7D557AF7E7D59C7DFB");
        testDeviceIds.add("035D69FD5B33A47624D1B3D9345DBAF8");
        testDeviceIds.add("C40EF9D10F04435A35585E6FCAEC824C");
        testDeviceIds.add("871E0B156D16CF51D9F85F0C8B2A2DAA");
        testDeviceIds.add("61475F6B97DA9C728DA495F6018B27DD");
        testDeviceIds.add("F69150B91058113558CCFC0093B60CF8");
        testDeviceIds.add("79A016C360A1FAA5100A03DF4637AAB0");

            RequestConfiguration configuration = new RequestConfiguration.Builder()
                    .setTestDeviceIds(testDeviceIds).build();
            MobileAds.setRequestConfiguration(configuration);

            Bundle extras = new Bundle();
            AdRequest request = new AdRequest.Builder()
                    .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                    .build();

            // Guards the load, although onCreate creates the view before calling this method.
            if (admobAdView != null) {

                admobAdView.loadAd(request);

                admobAdView.setAdListener(new AdListener() {

                    @Override
                    public void onAdLoaded() {
                        Log.v("jallerel", "Admob onAdLoaded called");
                        // Fades the banner in from fully transparent over 1000 ms; passing null
                        // drops any listener left on the view's animator.
                        admobAdView.setAlpha(0f);
                        admobAdView.animate().alpha(1f).setDuration(1000).setListener(null);
                    }

                    public void onAdFailedToLoad(int errorCode) {
                        Log.v("jallerel", "Admob onFailedToReceiveAd called ErrorCode:" + errorCode);
                    }

                    @Override
                    public void onAdOpened() {
                        Log.v("jallerel", "Admob onAdOpened called");
                        // Code to be executed when an ad opens an overlay that
                        // covers the screen.
                    }

                    @Override
                    public void onAdClosed() {
                        Log.v("jallerel", "Admob onAdClosed called");
                        // Code to be executed when the user is about to return
                        // to the app after tapping on an ad.
                    }

                    public void onAdLeftApplication() {
                        Log.v("jallerel", "Admob onAdLeftApplication called");
                    }
                });
            }



    }

}
