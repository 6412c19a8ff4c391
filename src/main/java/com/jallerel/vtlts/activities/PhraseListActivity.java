/*
 * Shows a searchable, fast-scrolling list of phrases from PhraseListAdapter. Unless
 * MenuActivity.isPremiumVersion is set, a header shows the credit count stored in shared
 * preferences. Every edit to the search box passes the lowercased text to adapter.filter. Back,
 * the back arrow, onPause and onStop each loop until the static SingThePhraseActivity.isPlaying
 * flag clears, setting isStopDesired and stopping sounds every 50 ms. Non-premium users also get a
 * banner ad, which is added to the ad_layout container and loaded with a list of test device IDs.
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

public class PhraseListActivity extends ListActivity implements View.OnClickListener
{
	private PhraseListAdapter adapter;
	private SoundManager soundManager;
	private TextView listTextView;
	private SharedPreferences sharedPrefs;
	
	private EditText inputSearch;
    private ListView list;
    private AdView admobAdView;
    
    
    public void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.custom_list);
   		
   		inputSearch = (EditText)findViewById(R.id.editTextInput);
   		
   		findViewById(R.id.back_arrow_view).setOnClickListener(this);
   		
   		soundManager = SoundManager.getInstance(this);
   		listTextView = (TextView)findViewById(R.id.listTextView);
   		
   		// The preferences file is named after the package plus "_preferences", which is the name
   		// Android's default shared preferences use. When no value is stored, the credit count
   		// falls back to MenuActivity.defaultNoOfCredits.
   		sharedPrefs = getApplicationContext().getSharedPreferences
   				(getApplicationContext().getPackageName() + "_preferences", Context.MODE_PRIVATE);
   		int noOfCredits = sharedPrefs.getInt("Key_No_Of_Credits", MenuActivity.defaultNoOfCredits);
   		
   		// Premium users see no credit count. Otherwise the singular "Credit" is used only for
   		// exactly 1, so 0 shows "(You have 0 Credits)".
   		if(MenuActivity.isPremiumVersion)
   			listTextView.setText("Select Phrase");
   		else if(noOfCredits == 1)
   			listTextView.setText("Select Phrase (You have " + noOfCredits + " Credit)");
   		else
			listTextView.setText("Select Phrase (You have " + noOfCredits + " Credits)");
   		
   		list = (ListView) findViewById(android.R.id.list);
   		
   		list.setFastScrollEnabled(true);
   		adapter = new PhraseListAdapter(this);
   		list.setAdapter(adapter);
   		
   		list.clearFocus();
   		// Posting defers setSelection to a later pass of the UI thread, after the list has taken
   		// the adapter, so the scroll to SingThePhraseActivity.getLevelsIdx() acts on the populated
   		// list.
   		list.post(new Runnable() 
   		{
   			@Override
   			public void run() 
   			{
   				// Scroll the current phrase into view.
   				list.setSelection(SingThePhraseActivity.getLevelsIdx());
   			}
   		});
   		
   		inputSearch.addTextChangedListener(new TextWatcher() 
   		{
   			@Override
   			public void onTextChanged(CharSequence s, int start, int before, int count) 
   			{
   			}
   			
   			@Override
   			public void beforeTextChanged(CharSequence s, int start, int count, int after) 
   			{
   			}
   			
   			@Override
   			public void afterTextChanged(Editable editable) 
   			{
   				// theWatchedText is used only in the log. The filter reads the field's text again
   				// and lowercases it with the default locale, so typing "Hello" filters with
   				// "hello".
   				String theWatchedText = editable.toString();
   				String searchString = inputSearch.getText().toString().toLowerCase(Locale.getDefault());
   				
   				Log.v("SingThePhraseActivity", " searchString:" + searchString + " theWatchedText:" + theWatchedText);
   				adapter.filter(searchString);
   			}
   		});
   		
   		// Create an ad.
   		admobAdView = new AdView(this);
   		admobAdView.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
   		admobAdView.setAdSize(AdSize.BANNER);
       
   		// The banner is sized to wrap its content and aligned to the right edge of ad_layout.
   		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
			           ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
     	params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		RelativeLayout layout = (RelativeLayout) findViewById(R.id.ad_layout);
		layout.addView(admobAdView, params);
		
		// Make the ad layout 50dp tall.
        float estimatedheight = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50, getResources().getDisplayMetrics());
        // The cast truncates any fractional pixels: at a density of 2.625, 50 dp gives 131.25 px,
        // so the height becomes 131.
        layout.getLayoutParams().height = (int)(estimatedheight);
		
		if(!MenuActivity.isPremiumVersion) // A non-paying consumer.
		{
			// The ad view is created and placed for every user, but an ad is requested only for
			// non-premium users.
			loadBannerAds();
		}
    }
	
	@Override
	public void onResume()
	{
          // Redraws every row on each resume, before super.onResume runs.
          if(adapter != null)
           adapter.notifyDataSetChanged();
          
          super.onResume();
	}
    
    @Override
    protected void onListItemClick(ListView l, View v, int position, long id) 
    {
    	Log.v("onListItemClick", "onListItemClick position:" + position);
    	super.onListItemClick(l, v, position, id);
    }

    /**
     * Stops the adapter's sample, then blocks the calling thread in 50 ms steps while
     * SingThePhraseActivity.isPlaying is true. Each pass sets isStopDesired and stops sounds, and
     * it returns only once the flag is cleared.
     */
    public void goBack()
    {
    	if(adapter != null)
    		adapter.stopSample();
    	
    	while(SingThePhraseActivity.isPlaying == true)
		{   
    		SingThePhraseActivity.isStopDesired = true;
    		
    		if(soundManager != null)
    			soundManager.stopSounds();
    			
    		try 
    		{
    			Thread.sleep(50);
			} catch (InterruptedException e) 
			{
				e.printStackTrace();
			}
		}
    	
    	PhraseListActivity.this.finish();
    }
    
    @Override
    public void onBackPressed() 
    { 
    	// Playback is stopped and finish is called before the default back handling runs.
    	goBack();
        super.onBackPressed();
    }
    
    @Override
	public void onPause() 
    {
    	Log.v("SongListActivity", "onPause called.");
    	
    	// This is the same wait as in goBack, but it does not stop the adapter's sample or finish
    	// the activity. onStop repeats the same loop.
    	while(SingThePhraseActivity.isPlaying == true)
		{   
    		SingThePhraseActivity.isStopDesired = true;
    		
    		if(soundManager != null)
    			soundManager.stopSounds();
    			
    		try 
    		{
    			Thread.sleep(50);
			} catch (InterruptedException e) 
			{
				e.printStackTrace();
			}
		}
    	
    	super.onPause();
	}
    
    @Override
    public void onStop() 
    {
    	Log.v("SongListActivity", "onStop called.");
    	
    	while(SingThePhraseActivity.isPlaying == true)
		{   
    		SingThePhraseActivity.isStopDesired = true;
    		
    		if(soundManager != null)
    			soundManager.stopSounds();
    			
    		try 
    		{
    			Thread.sleep(50);
			} catch (InterruptedException e) 
			{
				e.printStackTrace();
			}
		}
    	
    	super.onStop();
    }

	@Override
	public void onClick(View v) 
	{
		switch(v.getId())
		{
		case R.id.back_arrow_view:
			// The back arrow goes through onBackPressed, so it waits for playback to stop just as
			// the hardware back key does.
			onBackPressed();
			break;
		}
	}
	
	/**
	 * Registers the listed test device IDs process-wide through MobileAds.setRequestConfiguration,
	 * so those devices receive test ads. It then loads a request that carries an empty
	 * AdMobAdapter extras bundle into the banner created in onCreate.
	 */
	private void loadBannerAds() 
	{
		// Get the device IDs for which we have to send test ads.
		List<String> testDeviceIds = new ArrayList<String>();
		testDeviceIds.add("B3EEABB8EE11C2BE770B684D95219ECB");
		testDeviceIds.add("7B80C4BD54FECC7D557AF7E7D59C7DFB");
		testDeviceIds.add("035D69FD5B33A47624D1B3D9345DBAF8");
		testDeviceIds.add("C40EF9D10F04435A35585E6FCAEC824C");
		testDeviceIds.add("871E0B156D16CF51D9F85F0C8B2A2DAA");
		testDeviceIds.add("61475F6B97DA9C728DA495F6018B27DD");
		testDeviceIds.add("F69150B91058113558CCFC0093B60CF8");
		testDeviceIds.add("79A016C360A1FAA5100A03DF4637AAB0");

		RequestConfiguration configuration =
				new RequestConfiguration.Builder().setTestDeviceIds(testDeviceIds).build();
		MobileAds.setRequestConfiguration(configuration);

		// Build the ad request.
		Bundle extras = new Bundle();
		AdRequest adRequest = new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, extras).build();
		
		if(admobAdView != null) 
		{
			admobAdView.loadAd(adRequest);
			
			// Set adlistener.
			admobAdView.setAdListener(new AdListener() 
			{
				@Override
				public void onAdLoaded() 
				{
					Log.v("jallerel", "Admob onAdLoaded called");
					
					// When an ad loads, the banner starts fully transparent and fades to opaque
					// over 1000 ms. setListener(null) clears any animator listener left on the
					// view's animator.
					admobAdView.setAlpha(0);
					admobAdView.animate().alpha(1.0f).setDuration(1000).setListener(null);
				}
				
				public void onAdFailedToLoad(int errorCode) 
				{
					Log.v("jallerel", "Admob onFailedToReceiveAd called ErrorCode:" + errorCode);
					
				}

				@Override
				public void onAdOpened() 
				{
					Log.v("jallerel", "Admob onAdOpened called");					
				}

				@Override
				public void onAdClosed() 
				{
					Log.v("jallerel", "Admob onAdClosed called");					
				}
				
				public void onAdLeftApplication() 
				{
					Log.v("jallerel", "Admob onAdLeftApplication called");
				}
			});
		}
	}
}
