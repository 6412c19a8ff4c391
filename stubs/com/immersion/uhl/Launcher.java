/*
 * Stand-in for a haptics device library (not served by any registry here): it drives no device;
 * play only writes the effect number to the log, and stop does nothing.
 */
package com.immersion.uhl;

import android.content.Context;
import android.util.Log;

public class Launcher {

    public Launcher(Context context) {
    }

    public void play(int effect) {
        Log.v("Launcher", "play " + effect);
    }

    public void stop() {
    }
}
