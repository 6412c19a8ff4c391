/*
 * Shows a full-screen options screen over the splash background, with a transparent list so that
 * background shows through, and installs a root preference screen that holds only a title telling
 * the user to press back to return.
 */
package com.jallerel.vtlts.activities;

import android.graphics.Color;
import android.os.Bundle;
import android.preference.PreferenceActivity;
import android.preference.PreferenceScreen;
import android.view.WindowManager;

import com.jallerel.vtlts.R;

public class OptionsActivity extends PreferenceActivity {
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		getWindow().setBackgroundDrawableResource(R.drawable.splash_background);
		
		// Set to transparent background
		getListView().setBackgroundColor(Color.TRANSPARENT);
		// A transparent cache color hint stops the list from filling with a solid color while it
		// scrolls.
		getListView().setCacheColorHint(Color.TRANSPARENT);
		
		setTheme(R.style.settings_theme);
		
		setPreferenceScreen(createPreferenceHierarchy());
	}
	
	/**
	 * Builds the root screen with no child preferences, so it shows only its title.
	 */
	private PreferenceScreen createPreferenceHierarchy() {
		// Root
		PreferenceScreen root = getPreferenceManager().createPreferenceScreen(this);
    	root.setTitle("Options (press back button to return to game)");
    	
        return root;
	}

}
