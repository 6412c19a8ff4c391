/*
 * Runs the settings screen: it shows stored preferences in check boxes, a seek bar and text
 * labels, and writes each change straight back to the preferences file. onCreate binds every
 * widget to this activity as listener and then copies the stored values into them. The listener
 * callbacks update the widget, a mirror field and the store through one shared editor, committing
 * after each change. Option lists, defaults and some key names come from MenuActivity, so a stored
 * index is a position in one of its arrays. Reset restores defaults, including keys used by other
 * screens, and two static helpers build a readable device name.
 */
package com.jallerel.vtlts.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.jallerel.vtlts.R;
import com.jallerel.vtlts.managers.HapticManager;
import com.jallerel.vtlts.managers.SoundManager;

import java.util.Arrays;

/**
 * Acts as the single listener for the seek bar, every button and every check box, so each callback
 * first tells the source widget apart by its view id.
 */
public class SettingsActivity extends Activity implements SeekBar.OnSeekBarChangeListener, View.OnClickListener, CompoundButton.OnCheckedChangeListener {

	/**
	 * One editor is created in onCreate and reused by every handler; puts from different handlers
	 * share it, and each commit writes all pending puts to the file at once.
	 */
	private SharedPreferences.Editor editor;
    private SharedPreferences sharedPrefs;

    private CheckBox bestOctaveCheckBox;
    private SeekBar keySizeSeekBar;
	private TextView keySizePercentageTV;
	private TextView vibrationTV;
	private TextView pitchGaugeTV;
	private TextView pitchProcessingTV;
	private TextView noteNamesTV;
    private TextView gaugeTextTV;
	private Button vibrationChangeButton;
	private Button pitchGaugeChangeButton;
	private Button noteNamesChangeButton;

    private Button gaugeTextChangeButton;
	private Button resetButton;
    private Button reloadSoundsButton;
	private Button suggestButton;
	private Button privacyPolicyButton;
    private Button pitchProcessingChangeButton;
	private CheckBox highlightAllNotesCheckBox;
	private CheckBox hideResultDialogCheckBox;
	private CheckBox autoscrollCheckBox;
	private CheckBox recommendationsCheckBox;

	/**
	 * Mirrors of the stored values. When a key is missing, the index fields keep Java's default 0
	 * and vibrationFromPrefs stays null, and the dialogs in onClick use these fields as the
	 * preselected choice.
	 */
	private boolean bestOctaveFromPrefs;
	private String keySizeFromPrefs;
	private int gaugeTextIdxFromPrefs;
	private String vibrationFromPrefs;
	private int pitchGaugeIdxFromPrefs;
	private int pitchProcessingIdxFromPrefs;
	private int noteNamesIdxFromPrefs;
	private boolean highlightAllNotesFromPrefs;
	private boolean hideResultDialogFromPrefs;
	private boolean autoscrollFromPrefs;
	private boolean recommendationsFromPrefs;

	/**
	 * Kept for the display width used to size the choice dialogs.
	 */
	private Resources resources;


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The window feature has to be requested before setContentView, or the platform throws;
		// the fullscreen flag hides the status bar.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.settings);
		resources = getResources();
		// The file name is the package name plus "_preferences", the same name the platform uses
		// for an app's default preferences file.
		sharedPrefs = getApplicationContext().getSharedPreferences(getApplicationContext().getPackageName() + "_preferences",Context.MODE_PRIVATE);
		editor = sharedPrefs.edit();

		// Listeners are attached before the stored values are applied below, so a setChecked or
		// setProgress that changes a widget's state already runs the callbacks, which write the
		// same value back and may log analytics events.
		bestOctaveCheckBox = (CheckBox) findViewById(R.id.bestOctaveCheckBox);
		bestOctaveCheckBox.setOnCheckedChangeListener(this);

		keySizeSeekBar = (SeekBar) findViewById(R.id.keySizeSeekBar);
		keySizeSeekBar.setOnSeekBarChangeListener(this);

        keySizePercentageTV = (TextView) findViewById(R.id.keySizePercentage);

		vibrationTV = (TextView) findViewById(R.id.vibrationTextView);
		
		pitchGaugeTV = (TextView) findViewById(R.id.pitchGaugeTextView);

		noteNamesTV = (TextView) findViewById(R.id.noteNamesTextView);
		
		highlightAllNotesCheckBox = (CheckBox) findViewById(R.id.highlightAllNotesCheckBox);
		highlightAllNotesCheckBox.setOnCheckedChangeListener(this);

		hideResultDialogCheckBox = (CheckBox) findViewById(R.id.hideResultDialogCheckBox);
		hideResultDialogCheckBox.setOnCheckedChangeListener(this);
		
		autoscrollCheckBox = (CheckBox) findViewById(R.id.autoscrollCheckBox);
		autoscrollCheckBox.setOnCheckedChangeListener(this);
		
		recommendationsCheckBox = (CheckBox) findViewById(R.id.recommendationsCheckBox);
		recommendationsCheckBox.setOnCheckedChangeListener(this);
		
		vibrationChangeButton = (Button) findViewById(R.id.vibrationChangebutton);
		vibrationChangeButton.setOnClickListener(this);

		pitchGaugeChangeButton = (Button) findViewById(R.id.pitchGaugeChangebutton);
		pitchGaugeChangeButton.setOnClickListener(this);

        pitchProcessingChangeButton = (Button) findViewById(R.id.pitchProcessingChangebutton);
        pitchProcessingChangeButton.setOnClickListener(this);
        pitchProcessingTV = (TextView) findViewById(R.id.pitchProcessingTextView);

        noteNamesChangeButton = (Button) findViewById(R.id.noteNamesChangebutton);
		noteNamesChangeButton.setOnClickListener(this);
		
		resetButton = (Button) findViewById(R.id.resetButton);
		resetButton.setOnClickListener(this);

        reloadSoundsButton = (Button) findViewById(R.id.reloadSoundsButton);
        reloadSoundsButton.setOnClickListener(this);
		
		suggestButton = (Button) findViewById(R.id.suggestButton);
		suggestButton.setOnClickListener(this);
		
		privacyPolicyButton = (Button) findViewById(R.id.privacyPolicyButton);
		privacyPolicyButton.setOnClickListener(this);
		
		gaugeTextTV = (TextView) findViewById(R.id.gaugeTextView);
        gaugeTextChangeButton = (Button) findViewById(R.id.gaugeTextChangebutton);
		gaugeTextChangeButton.setOnClickListener(this);

        (findViewById(R.id.back_arrow_view)).setOnClickListener(this);

		// Each setting is shown only when its key exists; otherwise the widget keeps its state
		// from the layout and the mirror field keeps its Java default.
		if (sharedPrefs.contains("Key_Best_Octave")) {
			bestOctaveFromPrefs = sharedPrefs.getBoolean("Key_Best_Octave", MenuActivity.defaultBestOctave);
			bestOctaveCheckBox.setChecked(bestOctaveFromPrefs);
		}
		  
		if (sharedPrefs.contains("Key_Key_Size")) {
			keySizeFromPrefs = sharedPrefs.getString("Key_Key_Size",  MenuActivity.defaultKeysize);
			float keySize = Float.parseFloat(keySizeFromPrefs);
			// Inverse of the mapping in onProgressChanged, assuming a seek bar max of 100: a
			// stored "1.0" gives progress 50. A stored value below 0.3 cannot come from the seek
			// bar, because writes are floored there. Rounded, not cut: "1.06" is 52.99999 here.
			int progress = Math.round(keySize * 100.0f / 2.0f);
			keySizeSeekBar.setProgress(progress);
		} else {
			// With no stored size, the default string is mapped with the same formula; if that
			// changes the bar's progress, onProgressChanged writes Key_Key_Size and sets the
			// percentage label.
			keySizeFromPrefs = MenuActivity.defaultKeysize;
			float keySize = Float.parseFloat(keySizeFromPrefs);
			int progress = (int) (keySize * 100.0f / 2.0f);
			keySizeSeekBar.setProgress(progress);
		}
		
		// A stored index is used directly as a position in MenuActivity.pitchGaugeValues, so it
		// must be a valid position in that array, or the lookup throws
		// ArrayIndexOutOfBoundsException.
		if (sharedPrefs.contains("Key_Pitch_Gauge_Idx")) {
			pitchGaugeIdxFromPrefs = sharedPrefs.getInt("Key_Pitch_Gauge_Idx",  MenuActivity.defaultPitchGaugeIdx);
			pitchGaugeTV.setText(MenuActivity.pitchGaugeValues[pitchGaugeIdxFromPrefs]);
		}

		// The pitch processing index lives under Key_Processing_Gauge_Idx; reset and the
		// processing dialog use the same key.
		if (sharedPrefs.contains("Key_Processing_Gauge_Idx")) {
            pitchProcessingIdxFromPrefs = sharedPrefs.getInt("Key_Processing_Gauge_Idx",  MenuActivity.defaultPitchProcessingIdx);
            pitchProcessingTV.setText(MenuActivity.pitchProcessingTextValues[pitchProcessingIdxFromPrefs]);
		}

		if (sharedPrefs.contains("Key_Note_Names_Idx")) {
			noteNamesIdxFromPrefs = sharedPrefs.getInt("Key_Note_Names_Idx",  MenuActivity.defaultNoteNamesIdx);
			noteNamesTV.setText(MenuActivity.noteNamesValues[noteNamesIdxFromPrefs]);
		}
		
		// The haptic setting is stored as the option text itself, not as an index, so it is shown
		// as is and matched back to a position by text in onClick.
		if (sharedPrefs.contains("Key_Haptic")) {
			vibrationFromPrefs = sharedPrefs.getString("Key_Haptic",  MenuActivity.defaultHapticFeedback);
			vibrationTV.setText(vibrationFromPrefs);
		}
		
		if (sharedPrefs.contains("Key_Highlight_All_Notes")) {
			highlightAllNotesFromPrefs = sharedPrefs.getBoolean("Key_Highlight_All_Notes", MenuActivity.defaultHighlightAllNotes);
			highlightAllNotesCheckBox.setChecked(highlightAllNotesFromPrefs);
		}

		if (sharedPrefs.contains("Key_Hide_Dialog")) {
			hideResultDialogFromPrefs = sharedPrefs.getBoolean("Key_Hide_Dialog", MenuActivity.defaultHideDialog);
			hideResultDialogCheckBox.setChecked(hideResultDialogFromPrefs);
		}

		if (sharedPrefs.contains("Key_Autoscroll")) {
			autoscrollFromPrefs = sharedPrefs.getBoolean("Key_Autoscroll", MenuActivity.defaultAutoscroll);
			autoscrollCheckBox.setChecked(autoscrollFromPrefs);
		}

		// This key name comes from a MenuActivity constant rather than a literal, so reset and the
		// dialog must use the same constant.
		if (sharedPrefs.contains(MenuActivity.KEY_GAUGE_TEXT_IDX)) {
            gaugeTextIdxFromPrefs = sharedPrefs.getInt(MenuActivity.KEY_GAUGE_TEXT_IDX, MenuActivity.defaultGaugeTextIdx);
            gaugeTextTV.setText(MenuActivity.gaugeTextValues[gaugeTextIdxFromPrefs]);
		}

		// Only premium users get the stored value; for others the box keeps its layout state.
		if (sharedPrefs.contains("Key_Is_Recommendations") && MenuActivity.isPremiumVersion) {
			recommendationsFromPrefs = sharedPrefs.getBoolean("Key_Is_Recommendations", MenuActivity.defaultIsRecommendations);
			recommendationsCheckBox.setChecked(recommendationsFromPrefs);
		}
	}

	/**
	 * Turns bar progress into a key size factor from 0 to 2, floored at 0.3, and stores it as
	 * text. Progress 75 of 100 gives ratio 0.75, size 1.5, label "150%" and stored "1.5"; progress
	 * 10 gives 0.2, raised to 0.3, label "30%". fromTouch is not checked, so programmatic
	 * setProgress calls store too.
	 */
	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromTouch) {
		int seekBarId = seekBar.getId();
		if (seekBarId == keySizeSeekBar.getId()) {
			int max = seekBar.getMax();
			// Multiplying by 1.0f makes this a float division; int division would give 0 for any
			// progress below max.
			float progressRatio = progress * 1.0f / max;
            float keySize = 2*progressRatio;
            if (keySize < 0.3) {
                keySize = 0.3f;
            }
			Log.v("SettingsActivity", "SettingsActivity keySizeSeekBar seekBarId:"+seekBarId+" max:"+max+" progressRatio:"+progressRatio);
			// The label shows the floored value, so every progress up to 15 reads 30%.
			keySizePercentageTV.setText(Math.round(keySize*100)+"%");
			// String concatenation gives Float.toString, which onCreate parses back with
			// Float.parseFloat.
			String keySizeText = ""+keySize;
			editor.putString("Key_Key_Size", keySizeText);
			editor.commit();
		}
	}
	
	/**
	 * Required by the listener interface; storing happens in onProgressChanged on each step, so
	 * nothing is done when a drag starts or ends.
	 */
	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {}

 	/**
 	 * Dispatches on the clicked view's id. List settings open a single-choice dialog that stores
 	 * the picked index (or the text, for haptics) and dismisses itself; reset, the two link
 	 * buttons and reload sounds act at once.
 	 */
 	@Override
	public void onClick(View v) {
		if (v.getId()==R.id.back_arrow_view) {
		    onBackPressed();
        } else
		if (v.getId()==R.id.resetButton) {
			/*
			 * Reload to default values
			 */
			float keySize = Float.parseFloat(MenuActivity.defaultKeysize);
			// Same mapping as onCreate: the default size string becomes progress out of 100, and
			// setProgress stores Key_Key_Size through onProgressChanged when the progress changes.
			int progress = (int) (keySize * 100.0f / 2.0f);
			keySizeSeekBar.setProgress(progress);
			vibrationTV.setText(MenuActivity.defaultHapticFeedback);
			vibrationFromPrefs = MenuActivity.defaultHapticFeedback;
			// The default effect is passed to HapticManager as well as stored, as the haptic
			// dialog does for a chosen effect.
			HapticManager.setHapticEffect(MenuActivity.defaultHapticFeedback);
			editor.putString("Key_Haptic", MenuActivity.defaultHapticFeedback);
			editor.commit();

            pitchGaugeTV.setText(MenuActivity.pitchGaugeValues[MenuActivity.defaultPitchGaugeIdx]);
            pitchGaugeIdxFromPrefs = MenuActivity.defaultPitchGaugeIdx;
            editor.putInt("Key_Pitch_Gauge_Idx", MenuActivity.defaultPitchGaugeIdx);
            editor.commit();

            pitchProcessingTV.setText(MenuActivity.pitchProcessingTextValues[MenuActivity.defaultPitchProcessingIdx]);
            pitchProcessingIdxFromPrefs = MenuActivity.defaultPitchProcessingIdx;
            editor.putInt("Key_Processing_Gauge_Idx", MenuActivity.defaultPitchProcessingIdx);
            editor.commit();

			gaugeTextTV.setText(MenuActivity.gaugeTextValues[MenuActivity.defaultGaugeTextIdx]);
			gaugeTextIdxFromPrefs = MenuActivity.defaultGaugeTextIdx;
			editor.putInt(MenuActivity.KEY_GAUGE_TEXT_IDX, MenuActivity.defaultGaugeTextIdx);
			editor.commit();

			noteNamesTV.setText(MenuActivity.noteNamesValues[MenuActivity.defaultNoteNamesIdx]);
			noteNamesIdxFromPrefs = MenuActivity.defaultNoteNamesIdx;
			editor.putInt("Key_Note_Names_Idx", MenuActivity.defaultNoteNamesIdx);
			editor.commit();

			// These keys have no widget on this screen, so only the stored value is reset.
			editor.putInt("Key_Phrase_Direction_Idx", (MenuActivity.defaultPhraseDirectionIdx));
			editor.commit();

			editor.putInt("Key_Interval_Test_Level_Idx", (MenuActivity.defaultIntervalTestLevelIdx));
			editor.commit();

			editor.putInt("Key_Starting_Note_Idx", MenuActivity.defaultStartingNoteIdx);
			editor.commit();

			editor.putInt("Key_Harmony_Level_Idx", (MenuActivity.defaultHarmonyLevelIdx));
			editor.commit();

			editor.putInt("Key_Harmony_Starting_Note_Idx", MenuActivity.defaultHarmonyStartingNoteIdx);
			editor.commit();

			// setChecked fires onCheckedChanged when the state changes, which already commits the
			// key; the put that follows sets the same value again.
			bestOctaveCheckBox.setChecked(MenuActivity.defaultBestOctave);
			editor.putBoolean("Key_Best_Octave", MenuActivity.defaultBestOctave);
			highlightAllNotesCheckBox.setChecked(MenuActivity.defaultHighlightAllNotes);
			editor.putBoolean("Key_Highlight_All_Notes", MenuActivity.defaultHighlightAllNotes);
			hideResultDialogCheckBox.setChecked(MenuActivity.defaultHideDialog);
			editor.putBoolean("Key_Hide_Dialog", MenuActivity.defaultHideDialog);
			autoscrollCheckBox.setChecked(MenuActivity.defaultAutoscroll);
			editor.putBoolean("Key_Autoscroll", MenuActivity.defaultAutoscroll);
			// For non-premium users the box is not touched, so onCheckedChanged does not run and
			// cannot open the shop; the stored flag is still set to the default below.
			if (MenuActivity.isPremiumVersion) {
				recommendationsCheckBox.setChecked(MenuActivity.defaultIsRecommendations);
			}
			editor.putBoolean("Key_Is_Recommendations", MenuActivity.defaultIsRecommendations);
			editor.putInt("Key_Gender_Idx", MenuActivity.defaultGenderIdx);
			// Puts on the editor are not visible through sharedPrefs until committed, so the
			// singer type is committed first and these calls read the restored one.
			editor.commit();
			editor.putInt("Key_Selected_Range_Min_Value", MenuActivity.getDefaultMinRangeOnGender(sharedPrefs));
			editor.putInt("Key_Selected_Range_Max_Value", MenuActivity.getDefaultMaxRangeOnGender(sharedPrefs));
			editor.putInt("Key_Note_Time_Interval_Idx", MenuActivity.defaultTimeIntervalIdx);
			editor.putInt("Key_Note_Exercise_Idx", MenuActivity.defaultSingTheNoteExIdx);
			editor.putInt("Key_Phrase_Level_Idx", MenuActivity.defaultPhraseLevelIdx);
			// Stored with putLong, so this key must be read back with getLong; reading it as an
			// int throws ClassCastException.
			editor.putLong("Key_Total_Time_At_Correct_Pitch", MenuActivity.defaultTotalTimeAtCorrectPitch);
			editor.putInt("Key_Exercise_Idx", MenuActivity.defaultExerciseIdx);
			editor.putInt("Key_Tempo_Idx", MenuActivity.defaultTempoIdx);
			editor.putInt("Key_Agility_Level_Idx", MenuActivity.defaultAgilityExerciseIdx);
			editor.putInt("Key_Agility_Tempo_Idx", MenuActivity.defaultAgilityTempoIdx);
			editor.putBoolean("Key_Free_Sing_Autoscroll", MenuActivity.defaultFreeSingAutoscroll);
			editor.putInt(MenuActivity.KEY_PERCENT_ACCURACY, MenuActivity.defaultPercentAccuracy);
			editor.putBoolean("Key_Is_On_Boarding", MenuActivity.defaultIsOnBoarding);

			// Writes every put made since the singer type commit above.
			editor.commit();
		} else if (v.getId()==R.id.vibrationChangebutton) {
			// The haptic text is found by position in hapticSettingValues; a missing or unknown
			// value gives -1, which leaves no item checked in the dialog.
			int tempIdx = Arrays.asList(MenuActivity.hapticSettingValues).indexOf(vibrationFromPrefs);
			AlertDialog alert =
				    new AlertDialog.Builder(this, R.style.MyAlertDialogStyle)
				    .setTitle("Select Haptic Setting")
				    .setSingleChoiceItems(MenuActivity.hapticSettingValues, tempIdx,
				            new DialogInterface.OnClickListener() {
				                @Override
				                public void onClick(DialogInterface dialog, int item) {
                                    // item is the tapped position in the same array passed to
                                    // setSingleChoiceItems, so this lookup is in range.
                                    String selectedHapticSetting = MenuActivity.hapticSettingValues[item];
									vibrationTV.setText(selectedHapticSetting);
                                    vibrationFromPrefs = selectedHapticSetting;
									editor.putString("Key_Haptic", selectedHapticSetting);
									editor.commit();
                                    HapticManager.setHapticEffect(selectedHapticSetting);
				                    dialog.dismiss();
				                }
				            }).create();
			alert.show();
			// The background and width are set on the dialog's window after show(); the width is
			// 80% of the screen, so 1080 px gives 864 px, and the height wraps its content.
			Drawable rounded = MenuActivity.getRoundedBackgroundShape();
			alert.getWindow().setBackgroundDrawable(rounded);

			int width = (int)(0.8000f *resources.getDisplayMetrics().widthPixels);
			alert.getWindow().setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);
		} else if (v.getId()==R.id.pitchGaugeChangebutton) {
			// Unlike the haptic dialog, this one preselects from the mirror index, which is 0 when
			// no index was stored.
			int tempIdx = pitchGaugeIdxFromPrefs;
			AlertDialog alert = 
				    new AlertDialog.Builder(this, R.style.MyAlertDialogStyle)
				    .setTitle("Select Pitch Gauge Setting")
				    .setSingleChoiceItems(MenuActivity.pitchGaugeValues, tempIdx,
				            new DialogInterface.OnClickListener() {
				                @Override
				                public void onClick(DialogInterface dialog, int item) {
									String selectedPitchGauge = MenuActivity.pitchGaugeValues[item];
                                    pitchGaugeTV.setText(selectedPitchGauge);
									pitchGaugeIdxFromPrefs = item;
									editor.putInt("Key_Pitch_Gauge_Idx", item);
									editor.commit();
									// The analytics instance lives on SplashScreenActivity and may
									// be null, so each event is logged only when it exists; the
									// event name is the same for every setting and the bundle key
									// tells them apart.
									if (SplashScreenActivity.mFirebaseAnalytics != null){
										Bundle bundle = new Bundle();
										bundle.putString("Pitch_Gauge", selectedPitchGauge);
										SplashScreenActivity.mFirebaseAnalytics.logEvent("SettingsActivity",bundle);
									}
				                    dialog.dismiss();
				                }
				            }).create();
			alert.show();
			Drawable rounded = MenuActivity.getRoundedBackgroundShape();
			alert.getWindow().setBackgroundDrawable(rounded);

			int width = (int)(0.8000f *resources.getDisplayMetrics().widthPixels);
			alert.getWindow().setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);
		} else if (v.getId()==R.id.pitchProcessingChangebutton) {
			int tempIdx = pitchProcessingIdxFromPrefs;
			AlertDialog alert =
					new AlertDialog.Builder(this, R.style.MyAlertDialogStyle)
							.setTitle("Select Pitch Processing Setting")
							.setSingleChoiceItems(MenuActivity.pitchProcessingTextValues, tempIdx,
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog, int item) {
											String selected = MenuActivity.pitchProcessingTextValues[item];
											pitchProcessingTV.setText(selected);
											pitchProcessingIdxFromPrefs = item;
											editor.putInt("Key_Processing_Gauge_Idx", item);
											editor.commit();
											if (SplashScreenActivity.mFirebaseAnalytics != null){
												Bundle bundle = new Bundle();
												bundle.putString("Pitch_Processing", selected);
												SplashScreenActivity.mFirebaseAnalytics.logEvent("SettingsActivity",bundle);
											}
											dialog.dismiss();
										}
									}).create();
			alert.show();
			Drawable rounded = MenuActivity.getRoundedBackgroundShape();
			alert.getWindow().setBackgroundDrawable(rounded);

			int width = (int)(0.8000f *resources.getDisplayMetrics().widthPixels);
			alert.getWindow().setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);
		} else if (v.getId()==R.id.gaugeTextChangebutton) {
            int tempIdx = gaugeTextIdxFromPrefs;
            AlertDialog alert =
                    new AlertDialog.Builder(this, R.style.MyAlertDialogStyle)
                            .setTitle("Select Pitch Accuracy Display")
                            .setSingleChoiceItems(MenuActivity.gaugeTextValues, tempIdx,
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int item) {
                                            String selectedText = MenuActivity.gaugeTextValues[item];
                                            gaugeTextTV.setText(selectedText);
                                            gaugeTextIdxFromPrefs = item;
                                            editor.putInt(MenuActivity.KEY_GAUGE_TEXT_IDX, item);
                                            editor.commit();
											if (SplashScreenActivity.mFirebaseAnalytics != null){
												Bundle bundle = new Bundle();
												bundle.putString("Gauge_Text", selectedText);
												SplashScreenActivity.mFirebaseAnalytics.logEvent("SettingsActivity",bundle);
											}
                                            dialog.dismiss();
                                        }
                                    }).create();
            alert.show();
            Drawable rounded = MenuActivity.getRoundedBackgroundShape();
            alert.getWindow().setBackgroundDrawable(rounded);

            int width = (int)(0.8000f *resources.getDisplayMetrics().widthPixels);
            alert.getWindow().setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);
        } else if (v.getId()==R.id.noteNamesChangebutton) {
			int tempIdx = noteNamesIdxFromPrefs;
			AlertDialog alert = 
				    new AlertDialog.Builder(this, R.style.MyAlertDialogStyle)
				    .setTitle("Select Note Names Setting")
				    .setSingleChoiceItems(MenuActivity.noteNamesValues, tempIdx,
				            new DialogInterface.OnClickListener() {
				                @Override
				                public void onClick(DialogInterface dialog, int item) {
									String selectedNoteValue = MenuActivity.noteNamesValues[item];
                                    noteNamesTV.setText(selectedNoteValue);
									noteNamesIdxFromPrefs = item;
									editor.putInt("Key_Note_Names_Idx", item);
									editor.commit();
									if (SplashScreenActivity.mFirebaseAnalytics != null){
										Bundle bundle = new Bundle();
										bundle.putString("Note_Names", selectedNoteValue);
										SplashScreenActivity.mFirebaseAnalytics.logEvent("SettingsActivity",bundle);
									}
				                    dialog.dismiss();
				                }
				            }).create();
			alert.show();
			Drawable rounded = MenuActivity.getRoundedBackgroundShape();
			alert.getWindow().setBackgroundDrawable(rounded);

			int width = (int)(0.8000f *resources.getDisplayMetrics().widthPixels);
			alert.getWindow().setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);
		} else if (v.getId()==R.id.suggestButton) {
			Intent sendIntent = new Intent(Intent.ACTION_VIEW);
			sendIntent.setData(Uri.parse("http://market.android.com/details?id=com.jallerel.vtlts"));
			// ACTION_VIEW throws ActivityNotFoundException when no app can open the link; it is
			// caught and shown as a toast instead of ending the activity.
			try {
				startActivity(sendIntent);
			} catch (ActivityNotFoundException e) {
				Toast.makeText(this, "Unable to perform task. No third party application found.", Toast.LENGTH_LONG).show();
			}

		} else if (v.getId()==R.id.privacyPolicyButton) {
			Intent sendIntent = new Intent(Intent.ACTION_VIEW);
			sendIntent.setData(Uri.parse("https://app-publisher.example/privacypolicy.html"));
			try {
				startActivity(sendIntent);
			} catch (ActivityNotFoundException e) {
				Toast.makeText(this, "Unable to perform task. No third party application found.", Toast.LENGTH_LONG).show();
			}
		} else if (v.getId()==R.id.reloadSoundsButton) {
            // With the MenuActivity device flag set, sounds are reloaded by restarting the whole
            // app; otherwise only the sound manager is rebuilt.
            if (MenuActivity.isSony) {
				if (SplashScreenActivity.mFirebaseAnalytics != null){
					Bundle bundle = new Bundle();
					bundle.putString("Reloading_Sounds", "Sony");
					SplashScreenActivity.mFirebaseAnalytics.logEvent("SettingsActivity",bundle);
				}
                // The launcher intent's component builds a task-clearing restart intent;
                // startActivity comes before exit(0) so the restart is requested before this
                // process ends.
                Intent i =
                        getPackageManager().
                                getLaunchIntentForPackage(getPackageName());
                ComponentName c = i.getComponent();
                Intent mainIntent = Intent.makeRestartActivityTask(c);
                startActivity(mainIntent);
                Runtime.getRuntime().exit(0);
            } else {
				if (SplashScreenActivity.mFirebaseAnalytics != null){
					Bundle bundle = new Bundle();
					bundle.putString("Reloading_Sounds", "NonSony");
					SplashScreenActivity.mFirebaseAnalytics.logEvent("SettingsActivity",bundle);
				}
				// forceNewInstance runs on a new thread so the click handler returns at once; it
				// gets this activity as its context.
				Thread soundThread = new Thread() {
                    @Override
                    public void run() {
                        SoundManager.forceNewInstance(SettingsActivity.this);
                    }
                };
                soundThread.start();
            }
		}
	}

	/**
	 * Stores a check box's new state under its key. Calling setChecked with the state the box
	 * already has does not fire this listener again, so these calls do not loop.
	 */
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if (buttonView.getId()==R.id.bestOctaveCheckBox) {
			bestOctaveCheckBox.setChecked(isChecked);
			bestOctaveFromPrefs = isChecked;
			editor.putBoolean("Key_Best_Octave", isChecked);
			editor.commit();
		} else if (buttonView.getId()==R.id.highlightAllNotesCheckBox) {
			highlightAllNotesCheckBox.setChecked(isChecked);
			highlightAllNotesFromPrefs = isChecked;
			editor.putBoolean("Key_Highlight_All_Notes", isChecked);
			editor.commit();
		} else if (buttonView.getId()==R.id.hideResultDialogCheckBox) {
			hideResultDialogCheckBox.setChecked(isChecked);
			hideResultDialogFromPrefs = isChecked;
			editor.putBoolean("Key_Hide_Dialog", isChecked);
			editor.commit();
			if (SplashScreenActivity.mFirebaseAnalytics != null){
				Bundle bundle = new Bundle();
				bundle.putString("Hide_Result_Dialog", Boolean.toString(isChecked));
				SplashScreenActivity.mFirebaseAnalytics.logEvent("SettingsActivity",bundle);
			}
		} else if (buttonView.getId()==R.id.autoscrollCheckBox) {
			autoscrollCheckBox.setChecked(isChecked);
			autoscrollFromPrefs = isChecked;
			editor.putBoolean("Key_Autoscroll", isChecked);
			editor.commit();
		} else if (buttonView.getId()==R.id.recommendationsCheckBox) {
			if (SplashScreenActivity.mFirebaseAnalytics != null){
				Bundle bundle = new Bundle();
				bundle.putString("Recommendations", Boolean.toString(isChecked));
				SplashScreenActivity.mFirebaseAnalytics.logEvent("SettingsActivity",bundle);
			}
			// Non-premium users cannot turn recommendations on: the box and key are forced back to
			// the default and the shop is opened. The analytics event above is logged in both
			// cases.
			if (MenuActivity.isPremiumVersion) {
				
				recommendationsCheckBox.setChecked(isChecked);
				recommendationsFromPrefs = isChecked;
				editor.putBoolean("Key_Is_Recommendations", isChecked);
				editor.commit();
			} else {
				recommendationsCheckBox.setChecked(MenuActivity.defaultIsRecommendations);
				recommendationsFromPrefs = MenuActivity.defaultIsRecommendations;
				editor.putBoolean("Key_Is_Recommendations", MenuActivity.defaultIsRecommendations);
				editor.commit();

				if (SplashScreenActivity.mFirebaseAnalytics != null){
					Bundle bundle = new Bundle();
					bundle.putString( "origin","Settings-Recommendations");

					SplashScreenActivity.mFirebaseAnalytics.logEvent("Shop",bundle);
				}
				// Started without flags, so the shop opens on top of settings and going back
				// returns here.
				Intent intent = new Intent(this, ShopActivity.class);
				startActivity(intent);
			}
		}
	}
	
	/**
	 * Builds a readable name from the build's manufacturer and model. The prefix test is case
	 * sensitive: manufacturer "maker" with model "maker m1" gives "Maker M1", model "Maker m1"
	 * gives "Maker Maker m1", and in the else branch the model is not capitalized.
	 */
	public static String getDeviceName() {
	    String manufacturer = Build.MANUFACTURER;
	    String model = Build.MODEL;
	    if (model.startsWith(manufacturer)) {
	        return capitalize(model);
	    } else {
	        return capitalize(manufacturer) + " " + model;
	    }
	}


	/**
	 * Uppercases the first letter of each whitespace-separated word and leaves everything else
	 * unchanged; null or empty input is returned as is. The flag waits for a letter, so "1st item"
	 * becomes "1St Item".
	 */
	private static String capitalize(String s) {
	    if (TextUtils.isEmpty(s)) {
	        return s;
	    }
	    char[] arr = s.toCharArray();
	    boolean capitalizeNext = true;
	    StringBuilder phrase = new StringBuilder();
	    for (char c : arr) {
	        // Digits and punctuation neither use up nor reset the flag; only whitespace sets it
	        // again.
	        if (capitalizeNext && Character.isLetter(c)) {
	            phrase.append(Character.toUpperCase(c));
	            capitalizeNext = false;
	            continue;
	        } else if (Character.isWhitespace(c)) {
	            capitalizeNext = true;
	        }
	        phrase.append(c);
	    }

	    return phrase.toString();
	}
}
