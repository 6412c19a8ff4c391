package com.jallerel.vtlts.activities;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.jallerel.vtlts.R;

/**
 * The hub every route ends at: a button for each of the program's screens. It also holds the
 * settings' defaults, their value lists and the device facts that the other screens read.
 */
public class MenuActivity extends AppCompatActivity implements View.OnClickListener {

    /** Display density, read by every custom view; set from the display when the menu opens. */
    public static float DENSITY = 1f;

    public static boolean isPremiumVersion = false;
    public static boolean isSony = false;
    public static boolean isTenInchTablet = false;
    public static boolean isSevenInchTablet = false;

    public static final String KEY_GAUGE_TEXT_IDX = "Key_Gauge_Text_Idx";
    public static final String KEY_PERCENT_ACCURACY = "Key_Percent_Accuracy";

    // Defaults of the settings and of each exercise's state.
    public static final boolean defaultIsOnBoarding = true;
    public static final int defaultGenderIdx = 0;
    /** The range a skipped choice gets; ChoiceActivity sets it per singer type. */
    public static int defaultMinRangeSeekBarValue = 11;
    public static int defaultMaxRangeSeekBarValue = 32;
    public static final boolean defaultBestOctave = true;
    public static final String defaultKeysize = "1.0";
    public static final String defaultHapticFeedback = "Medium";
    public static final int defaultPitchGaugeIdx = 0;
    public static final int defaultPitchProcessingIdx = 0;
    public static final int defaultNoteNamesIdx = 0;
    public static final int defaultGaugeTextIdx = 0;
    public static final boolean defaultHighlightAllNotes = false;
    public static final boolean defaultHideDialog = false;
    public static final boolean defaultAutoscroll = true;
    public static final boolean defaultFreeSingAutoscroll = true;
    public static final boolean defaultIsRecommendations = true;
    public static final int defaultNoOfCredits = 3;
    public static final int defaultSingTheNoteExIdx = 0;
    public static final int defaultTimeIntervalIdx = 0;
    public static final int defaultPercentAccuracy = 80;
    public static final long defaultTotalTimeAtCorrectPitch = 0L;
    public static final int defaultPhraseLevelIdx = 0;
    public static final int defaultPhraseDirectionIdx = 0;
    public static final int defaultIntervalTestLevelIdx = 0;
    public static final int defaultStartingNoteIdx = 0;
    public static final int defaultHarmonyLevelIdx = 0;
    public static final int defaultHarmonyStartingNoteIdx = 0;
    public static final int defaultExerciseIdx = 0;
    public static final int defaultTempoIdx = 1;
    public static final int defaultAgilityExerciseIdx = 0;
    public static final int defaultAgilityTempoIdx = 1;

    /** Index 0 shows the accuracy in percent, 1 the distance in Hz. */
    public static final String[] gaugeTextValues = {"Percent", "Distance in Hz"};
    /** The names HapticManager.setHapticEffect takes. */
    public static final String[] hapticSettingValues = {"Off", "Very Light", "Light", "Medium", "Strong"};
    /** Index 1 shows tab letters, 3 solfege, the others the note name as it is. */
    public static final String[] noteNamesValues = {"Letters", "Tab Letters", "Letters (Sharps)", "Solfege"};
    /** Index 0 draws the note circle with the needle, 1 the needle alone, 2 the ring alone. */
    public static final String[] pitchGaugeValues = {"Note Circle and Needle", "Needle", "Ring"};
    /** How the sung pitch is found: a steady reading, a quick one, or a smoothed one. */
    public static final String[] pitchProcessingTextValues = {"Standard", "Fast", "Smooth"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.menu);

        DENSITY = getResources().getDisplayMetrics().density;
        int smallestWidthDp = getResources().getConfiguration().smallestScreenWidthDp;
        isTenInchTablet = smallestWidthDp >= 720;
        isSevenInchTablet = !isTenInchTablet && smallestWidthDp >= 600;
        isSony = "sony".equalsIgnoreCase(Build.MANUFACTURER);

        findViewById(R.id.menu_settings).setOnClickListener(this);
        findViewById(R.id.menu_sing_the_note).setOnClickListener(this);
        findViewById(R.id.menu_hold_the_pitch).setOnClickListener(this);
        findViewById(R.id.menu_interval_test).setOnClickListener(this);
        findViewById(R.id.menu_harmony).setOnClickListener(this);
        findViewById(R.id.menu_free_sing).setOnClickListener(this);
        findViewById(R.id.menu_sing_the_phrase).setOnClickListener(this);
        findViewById(R.id.menu_expand_your_range).setOnClickListener(this);
        findViewById(R.id.menu_vocal_agility).setOnClickListener(this);
        findViewById(R.id.menu_progress).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.menu_settings) {
            startActivity(new Intent(this, SettingsActivity.class));
        } else if (v.getId() == R.id.menu_sing_the_note) {
            startActivity(new Intent(this, SingTheNoteActivity.class).putExtra("EXERCISE", SingTheNoteActivity.SING_THE_NOTE));
        } else if (v.getId() == R.id.menu_hold_the_pitch) {
            startActivity(new Intent(this, SingTheNoteActivity.class).putExtra("EXERCISE", SingTheNoteActivity.HOLD_THE_PITCH));
        } else if (v.getId() == R.id.menu_interval_test) {
            startActivity(new Intent(this, IntervalTestActivity.class));
        } else if (v.getId() == R.id.menu_harmony) {
            startActivity(new Intent(this, HarmonyActivity.class));
        } else if (v.getId() == R.id.menu_free_sing) {
            startActivity(new Intent(this, FreeSingActivity.class));
        } else if (v.getId() == R.id.menu_sing_the_phrase) {
            startActivity(new Intent(this, SingThePhraseActivity.class));
        } else if (v.getId() == R.id.menu_expand_your_range) {
            startActivity(new Intent(this, ExpandYourRangeActivity.class));
        } else if (v.getId() == R.id.menu_vocal_agility) {
            startActivity(new Intent(this, VocalAgilityActivity.class));
        } else if (v.getId() == R.id.menu_progress) {
            startActivity(new Intent(this, ProgressListActivity.class));
        }
    }

    /** A dark rounded background for dialog windows. */
    public static Drawable getRoundedBackgroundShape() {
        GradientDrawable shape = new GradientDrawable();
        shape.setShape(GradientDrawable.RECTANGLE);
        shape.setCornerRadius(16 * DENSITY);
        shape.setColor(Color.parseColor("#222222"));
        return shape;
    }

    /** The default lowest note of the selected range, by singer type (Key_Gender_Idx). */
    public static int getDefaultMinRangeOnGender(SharedPreferences sharedPrefs) {
        switch (sharedPrefs.getInt("Key_Gender_Idx", defaultGenderIdx)) {
            case 1:
                return 6;
            case 2:
            case 3:
                return 18;
            default:
                return 11;
        }
    }

    /** The default highest note of the selected range, by singer type (Key_Gender_Idx). */
    public static int getDefaultMaxRangeOnGender(SharedPreferences sharedPrefs) {
        switch (sharedPrefs.getInt("Key_Gender_Idx", defaultGenderIdx)) {
            case 1:
                return 25;
            case 2:
                return 38;
            case 3:
                return 35;
            default:
                return 32;
        }
    }
}
