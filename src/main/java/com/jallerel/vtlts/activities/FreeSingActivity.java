/*
 * Shows the note being sung on a needle gauge and builds a running line of held notes. onCreate
 * reads the accuracy threshold and the autoscroll setting, then sizes the ring from the display.
 * Each pitch reading redraws the needle and times how long the same note name has lasted. Once
 * that reaches HOLD_MS, the note is appended once, with haptic feedback if it is in tune, and the
 * line scrolls if autoscroll is on.
 */
package com.jallerel.vtlts.activities;

import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jallerel.vtlts.R;
import com.jallerel.vtlts.managers.HapticManager;
import com.jallerel.vtlts.managers.PitchListener;
import com.jallerel.vtlts.models.CustomNeedleDrawableView;
import com.jallerel.vtlts.models.Note;
import com.jallerel.vtlts.models.PitchMapping;

/**
 * Free Sing: no target. The needle (source 3) shows the note sung and how close it is; each note
 * held for HOLD_MS is added to the line of notes sung, which follows the last one when
 * Key_Free_Sing_Autoscroll is on, and one held in tune (KEY_PERCENT_ACCURACY) plays the haptic
 * effect.
 */
public class FreeSingActivity extends SingingActivity implements CompoundButton.OnCheckedChangeListener {

    /** The size this screen's custom views measure themselves to. */
    public static int ON_MEASURE_WIDTH;
    public static int ON_MEASURE_HEIGHT;

    /** How long a note is held before it is added to the notes sung. */
    public static final long HOLD_MS = 400;

    private LinearLayout gaugeLayout;
    private HorizontalScrollView historyScroll;
    private TextView historyText;
    private boolean isAutoscroll;
    /**
     * The percentage a held note's accuracy must reach for the haptic effect; compared directly
     * against the value from getAccuracyPercentageFromNearestNote.
     */
    private int percentAccuracy;
    private int[] ring;

    private Note heldNote;
    private long heldSinceMs;
    /**
     * Stops a note that is still held from being appended again on later readings.
     */
    private boolean isHeldNoteAdded;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.free_sing);

        percentAccuracy = sharedPrefs.getInt(MenuActivity.KEY_PERCENT_ACCURACY, MenuActivity.defaultPercentAccuracy);
        isAutoscroll = sharedPrefs.getBoolean("Key_Free_Sing_Autoscroll", MenuActivity.defaultFreeSingAutoscroll);

        DisplayMetrics metrics = getResources().getDisplayMetrics();
        ON_MEASURE_WIDTH = metrics.widthPixels;
        // 130 dp is taken off the screen height before the ring is sized; at density 2 that is 260
        // pixels.
        ON_MEASURE_HEIGHT = metrics.heightPixels - (int) (130 * metrics.density);
        ring = getRing(ON_MEASURE_WIDTH, ON_MEASURE_HEIGHT);

        gaugeLayout = (LinearLayout) findViewById(R.id.free_sing_gauge_layout);
        historyScroll = (HorizontalScrollView) findViewById(R.id.free_sing_history_scroll);
        historyText = (TextView) findViewById(R.id.free_sing_history);
        CheckBox autoscrollCheckBox = (CheckBox) findViewById(R.id.free_sing_autoscroll);
        autoscrollCheckBox.setChecked(isAutoscroll);
        autoscrollCheckBox.setOnCheckedChangeListener(this);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        isAutoscroll = isChecked;
        // Saving the setting lets the next visit start with the box as the user left it.
        sharedPrefs.edit().putBoolean("Key_Free_Sing_Autoscroll", isChecked).apply();
    }

    @Override
    public void onPitch(double frequency) {
        if (frequency == PitchListener.NO_PITCH) {
            // Silence ends the hold, so the same note sung again afterwards is timed afresh and
            // can be appended again.
            heldNote = null;
            return;
        }
        long now = System.currentTimeMillis();
        Note sung = PitchMapping.getNoteFromFrequency((int) Math.round(frequency), 0, 0, null, false);
        // The hold restarts only when the note name changes; A4 read at 0 ms and 450 ms counts as
        // one hold of 450 ms.
        if (heldNote == null || !heldNote.getName().equals(sung.getName())) {
            heldNote = sung;
            heldSinceMs = now;
            isHeldNoteAdded = false;
        }
        float distanceWithinNote = (float) PitchMapping.getDistanceFromNearestNote(frequency);
        double accuracy = PitchMapping.getAccuracyPercentageFromNearestNote(frequency);
        // Clearing first keeps only one needle in the layout.
        gaugeLayout.removeAllViews();
        gaugeLayout.addView(new CustomNeedleDrawableView(this, ring[0], ring[1], ring[2], ring[2],
                getDisplayName(sung), 0, 0, false, 0,
                distanceWithinNote, distanceWithinNote, pitchGaugeIdx, 3, frequency, null, sung, noteNamesIdx,
                accuracy, gaugeTextIdx));

        if (!isHeldNoteAdded && now - heldSinceMs >= HOLD_MS) {
            isHeldNoteAdded = true;
            historyText.append(getDisplayName(sung) + "  ");
            // Only the single reading at the moment the note is appended is judged, not the whole
            // hold.
            if (accuracy >= percentAccuracy) {
                HapticManager.getInstance(this).playHapticEffect();
            }
            if (isAutoscroll) {
                // Posting defers the scroll until after the appended text is laid out, so
                // fullScroll reaches the new end.
                historyScroll.post(new Runnable() {
                    @Override
                    public void run() {
                        historyScroll.fullScroll(View.FOCUS_RIGHT);
                    }
                });
            }
        }
    }
}
