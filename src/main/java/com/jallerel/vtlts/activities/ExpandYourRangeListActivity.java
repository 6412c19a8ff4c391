/*
 * Shows a searchable, full-screen list of exercises with a header line and, for non-premium users,
 * a banner ad. onCreate builds the header from the premium flag and stored credit count and
 * attaches ExpandYourRangeListAdapter. It scrolls to ExpandYourRangeActivity's current exercise
 * index and forwards lower-cased search text to the adapter's filter. Leaving the screen by the
 * arrow or the system Back key first stops any sample and waits on ExpandYourRangeActivity's
 * static playback flags before finishing. The banner view is always added to the layout, but an ad
 * is requested only when the app is not premium.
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
import android.view.ViewGroup;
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

public class ExpandYourRangeListActivity extends ListActivity implements View.OnClickListener {

    private SharedPreferences sharedPrefs;

    private ListView listView;
    private EditText editText;
    private TextView listTextView;


    /**
     * Created in onCreate before the text watcher is attached; onResume, the watcher and goBack
     * all go through this reference.
     */
    private ExpandYourRangeListAdapter adapter;
    private SoundManager soundManager;
    private AdView admobAdView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.expand_your_range_list);

        editText = (EditText) findViewById(R.id.editTextInput);
        findViewById(R.id.back_arrow_view).setOnClickListener(this);
        // goBack uses this SoundManager to stop any sounds still running when the user leaves.
        soundManager = SoundManager.getInstance(this);
        listTextView = (TextView)findViewById(R.id.listTextView);

        sharedPrefs = getApplicationContext().getSharedPreferences(getApplicationContext().getPackageName() + "_preferences", Context.MODE_PRIVATE);
        // Falls back to MenuActivity.defaultNoOfCredits when no count has been stored yet.
        int noOfCredits = sharedPrefs.getInt("Key_No_Of_Credits", MenuActivity.defaultNoOfCredits);
        if(MenuActivity.isPremiumVersion) {
            listTextView.setText("Select Exercise");
        }
        else {
            // Chooses singular only for exactly one, e.g. "(You have 1 Credit)"; zero and every
            // other count use "Credits".
            if(noOfCredits == 1)
                listTextView.setText("Select Exercise (You have " + noOfCredits + " Credit)");
            else
                listTextView.setText("Select Exercise (You have " + noOfCredits + " Credits)");
        }

        // ListActivity expects its ListView to carry the android.R.id.list id, which is why the
        // platform id is used here.
        listView = (ListView) findViewById(android.R.id.list);

        listView.setFastScrollEnabled(true);

        adapter = new ExpandYourRangeListAdapter(this);
        setListAdapter(adapter);

        final ListView listview = listView;
        listview.clearFocus();

        // Posting defers setSelection until the list has been laid out with the adapter's rows, so
        // the jump to the current exercise takes effect.
        listview.post(new Runnable() {
            @Override
            public void run() {
                listview.setSelection(ExpandYourRangeActivity.getExerciseIdx());
            }
        });

        editText.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                if(editable != null) {
                    // Lower-cased with the default locale before filtering, e.g. typing "Lip"
                    // passes "lip" to the adapter.
                    String theWatchedText = editable.toString().toLowerCase(Locale.getDefault());

                    String searchString = theWatchedText;
                    Log.v("ExpandYourRangeActivity", "searchString:" + searchString + " theWatchedText:" + editable.toString());

                    if(adapter != null)
                        adapter.filter(searchString);
                }
            }
        });

        // Banner view is built in code, added right-aligned to the ad_layout container, then the
        // container is sized for it.
        admobAdView = new AdView(this);
        admobAdView.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
        admobAdView.setAdSize(AdSize.BANNER);
        RelativeLayout.LayoutParams params= new RelativeLayout.LayoutParams (RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        RelativeLayout relativeLayout = (RelativeLayout)findViewById(R.id.ad_layout);
        relativeLayout.addView(admobAdView, params);
        // Converts 50 dp to pixels for the container height, e.g. a density of 2.0 gives 100 px,
        // matching the standard 50 dp banner height.
        float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50f, getResources().getDisplayMetrics());
        ViewGroup.LayoutParams layoutParams = relativeLayout.getLayoutParams();
        layoutParams.height = (int) px;
        // Premium users keep the empty 50 dp container, but no ad request is ever made.
        if (!MenuActivity.isPremiumVersion) {
            loadBannerAds();
        }
    }

    @Override
    public void onResume() {
        // Redraws the rows on return so they reflect any state changed while another screen was in
        // front.
        if(adapter != null)
            adapter.notifyDataSetChanged();
        super.onResume();
    }

    @Override
    protected void onListItemClick(ListView l, View v, int position, long id) {
        Log.v("onListItemClick", "onListItemClick position:" + position);
        // Only logs the position; the default ListActivity handling follows.
        super.onListItemClick(l, v, position, id);
    }

    /**
     * Stops the adapter's sample first, then waits for ExpandYourRangeActivity to report that
     * playback has ended before finishing.
     */
    public void goBack() {
        if(adapter != null)
            adapter.stopSample();

        // Wait until playback has actually stopped before finishing.
        while(ExpandYourRangeActivity.isPlaying) {
            // Each pass asks the player to stop, stops all SoundManager sounds and sleeps 50 ms;
            // this runs on the main thread, so the screen does not respond until isPlaying becomes
            // false.
            ExpandYourRangeActivity.isStopDesired = true;
            if (soundManager != null) {
                soundManager.stopSounds();
            }
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        this.finish();
    }

    @Override
    public void onBackPressed() {
        // goBack runs before the default handling so playback has stopped by the time the screen
        // closes.
        goBack();
        super.onBackPressed();
    }

    @Override
    public void onPause(){
        Log.v("RangeListActivity", "onPause called.");
        super.onPause();
    }

    @Override
    public void onStop() {
        Log.v("RangeListActivity", "onStop called.");
        super.onStop();
    }

    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.back_arrow_view) {
            // The on-screen arrow takes the same path as the system Back key, including the
            // playback wait.
            onBackPressed();
        }
    }

    /**
     * Registers the listed device IDs as test devices for every later ad request in the app, then
     * requests a banner with an empty AdMob extras bundle.
     */
    private void loadBannerAds() {
        // Create Admob Ad.
        List<String> testDeviceIds = new ArrayList<>();
        testDeviceIds.add("B3EEABB8EE11C2BE770B684D95219ECB");

        testDeviceIds.add("7B80C4BD54FECC7D557AF7E7D59C7DFB");
        testDeviceIds.add("035D69FD5B33A47624D1B3D9345DBAF8");
        testDeviceIds.add("C40EF9D10F04435A35585E6FCAEC824C");
        testDeviceIds.add("871E0B156D16CF51D9F85F0C8B2A2DAA");
        testDeviceIds.add("61475F6B97DA9C728DA495F6018B27DD");
        testDeviceIds.add("F69150B91058113558CCFC0093B60CF8");
        testDeviceIds.add("79A016C360A1FAA5100A03DF4637AAB0");
        RequestConfiguration requestConfiguration = new RequestConfiguration.Builder()
                .setTestDeviceIds(testDeviceIds)
                .build();
        MobileAds.setRequestConfiguration(requestConfiguration);
        Bundle extras = new Bundle();
        AdRequest request = new AdRequest.Builder()
                .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                .build();
        if(admobAdView != null) {
            admobAdView.loadAd(request);
            admobAdView.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    Log.v("jallerel", "Admob onAdLoaded called");
                    // Fades the loaded banner in from fully transparent to opaque over 1000 ms.
                    admobAdView.setAlpha(0f);
                    admobAdView.animate().alpha(1f).setDuration(1000).setListener(null);
                }

                // Failure, left-application and the other callbacks below only log; the empty
                // container simply stays blank.
                public void onAdFailedToLoad(int errorCode) {
                    Log.v("jallerel", "Admob onFailedToReceiveAd called ErrorCode:" + errorCode);
                }
                @Override
                public void onAdOpened() {
                    Log.v("jallerel", "Admob onAdOpened called");
                }
                @Override
                public void onAdClosed() {
                    Log.v("jallerel", "Admob onAdClosed called");
                }

                public void onAdLeftApplication() {
                    Log.v("jallerel", "Admob onAdLeftApplication called");
                }
            });
        }
    }
}
