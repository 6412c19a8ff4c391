package com.jallerel.vtlts.activities;

import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.jallerel.vtlts.managers.PitchListener;
import com.jallerel.vtlts.models.Note;

/**
 * What the singing screens (Sing The Note, Sing The Phrase, Interval Test, Harmony, Free Sing,
 * Expand Your Range and Vocal Agility) share: listening to the microphone while the screen is
 * shown, and the settings the pitch gauge takes.
 */
public abstract class SingingActivity extends AppCompatActivity implements PitchListener.OnPitchListener {

    protected SharedPreferences sharedPrefs;
    protected PitchListener listener;
    protected int pitchGaugeIdx;
    protected int noteNamesIdx;
    protected int gaugeTextIdx;
    protected boolean bestOctave;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sharedPrefs = getApplicationContext().getSharedPreferences(getPackageName() + "_preferences", MODE_PRIVATE);
        listener = new PitchListener(this, this);
        pitchGaugeIdx = sharedPrefs.getInt("Key_Pitch_Gauge_Idx", MenuActivity.defaultPitchGaugeIdx);
        noteNamesIdx = sharedPrefs.getInt("Key_Note_Names_Idx", MenuActivity.defaultNoteNamesIdx);
        gaugeTextIdx = sharedPrefs.getInt(MenuActivity.KEY_GAUGE_TEXT_IDX, MenuActivity.defaultGaugeTextIdx);
        bestOctave = sharedPrefs.getBoolean("Key_Best_Octave", MenuActivity.defaultBestOctave);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (PitchListener.checkPermission(this)) {
            listener.start();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == PitchListener.RECORD_AUDIO_REQUEST_CODE && grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            listener.start();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        listener.stop();
    }

    /** The note's name as Key_Note_Names_Idx shows names: 1 tab letters, 3 solfege, others as it is. */
    protected String getDisplayName(Note note) {
        if (noteNamesIdx == 1) {
            return note.getTabName();
        } else if (noteNamesIdx == 3) {
            return note.getSolfegeName();
        }
        return note.getName();
    }

    /**
     * x, y and diameter of a gauge's ring centred in a view of width by height, room left for the
     * note names around it and the accuracy text the needle draws right of it.
     */
    protected static int[] getRing(int width, int height) {
        int diameter = Math.min(width * 9 / 20, height * 3 / 5);
        return new int[]{(width - diameter) / 2, (height - diameter) / 2, diameter};
    }
}
