/*
 * Plays a short vibration shaped by one of five named presets, loaded once from the Key_Haptic
 * preference when the single instance is first built. setHapticEffect rewrites the shared static
 * arrays and length, and playHapticEffect reads them, as a waveform on API 26 and later or as a
 * timed buzz below that. A failure while vibrating resets the stored preference and switches
 * playback off.
 */
package com.jallerel.vtlts.managers;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.util.Log;

import com.jallerel.vtlts.activities.MenuActivity;
import com.jallerel.vtlts.activities.SplashScreenActivity;

public class HapticManager {

    private static HapticManager instance = null;
    private Context mContext;
    private static Vibrator vibrator;
    /**
     * With length 0 these defaults are never played, since playHapticEffect returns before using
     * them.
     */
    private static int[] amplitude = new int[]{0, 255, 0, 255};  //255 is strong.
    private static long[] vibratePattern = new long[]{50, 20, 10, 20};  //Index 0 is how long to wait until start vibration in milliseconds
    private static int length = 0;  // 100 = Strong, 50 = Medium, 25 = Light, 10 = Very Light, 0 = Off

    public static HapticManager getInstance(Context context) {
        if (instance == null) {
            instance = new HapticManager(context);

            // The preference is read only on first creation; later changes reach playback only
            // through setHapticEffect.
            SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
            if (preferences.contains("Key_Haptic"))
                setHapticEffect(preferences.getString("Key_Haptic", MenuActivity.defaultHapticFeedback));
        }

        return instance;
    }

    private HapticManager(Context context) {

        mContext = context;

        try {
            vibrator = (Vibrator) mContext.getSystemService(Context.VIBRATOR_SERVICE);

        } catch (Exception ex) {
            // On failure vibrator stays null, so the next playback with a nonzero length throws
            // into its catch branch.
            Log.e("HapticManager", "Exception on instantiating haptic launcher: " + ex.getMessage());
        }
    }

    public void playHapticEffect() {

        if (length == 0) {
            return;
        }

        try {
            // Medium traces as 25 ms silent, 50 ms at 250, 10 ms silent, then 25 ms at 125; below
            // API 26 it is one 50 ms buzz. createWaveform needs both arrays the same size, and
            // each preset keeps them so.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                vibrator.vibrate(VibrationEffect.createWaveform(vibratePattern, amplitude, -1));   //Last argument of -1 means don't repeat
            } else {
                vibrator.vibrate(length);
            }
        } catch (Exception ex) {

            //If there is an Exception lets reset the haptic setting
            if (SplashScreenActivity.mFirebaseAnalytics != null) {
                Bundle params = new Bundle();
                params.putString("Exception", ex.getMessage());
                SplashScreenActivity.mFirebaseAnalytics.logEvent("HapticFeedback", params);
            }

            SharedPreferences.Editor mEditor = PreferenceManager.getDefaultSharedPreferences(mContext).edit();
            mEditor.putString("Key_Haptic", MenuActivity.defaultHapticFeedback);
            mEditor.commit();
            // The arrays are left as they were, so playback stays off until setHapticEffect runs;
            // the saved default is applied only when an instance is next first created.
            length = 0;
        }
    }

    public static void setHapticEffect(String effect) {

        if ("Off".equals(effect)) {
            length = 0;
            vibratePattern = new long[]{50, 0};
            amplitude = new int[]{0, 0};
        } else if ("Very Light".equals(effect)) {
            length = 10;
            vibratePattern = new long[]{50, 4, 4, 2};
            amplitude = new int[]{0, 50, 0, 25};
        } else if ("Light".equals(effect)) {
            length = 25;
            vibratePattern = new long[]{50, 10, 10, 5};
            amplitude = new int[]{0, 125, 0, 75};
        } else if ("Medium".equals(effect)) {
            length = 50;
            vibratePattern = new long[]{25, 50, 10, 25};
            amplitude = new int[]{0, 250, 0, 125};
        } else if ("Strong".equals(effect)) {
            length = 100;
            vibratePattern = new long[]{25, 100, 10, 25, 10, 5};
            amplitude = new int[]{0, 250, 0, 125, 0, 25};
        } else {
            // Any other label, null included, acts as Off.
            length = 0;
            vibratePattern = new long[]{50, 0};
            amplitude = new int[]{0, 0};
        }
    }

}
