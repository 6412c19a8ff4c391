package com.jallerel.vtlts;

import android.app.Activity;
import android.content.Intent;

import org.robolectric.RuntimeEnvironment;

import com.jallerel.vtlts.activities.SplashScreenActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

/**
 * The start command (see README): runs the app under Robolectric as its host. With no
 * -Dactivity it launches the launcher activity on a fresh install, lets the app route, taps
 * through Choice and Onboarding, then launches a second time. With -Dactivity=Name it starts that
 * activity. With -Dtone=Hz the microphone hears a steady tone at that frequency. It prints each
 * activity reached and writes target/screens/N-Name.png of each screen.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    private int screenNo;

    @Test
    public void start() throws Exception {
        String tone = System.getProperty("tone", "");
        if (!tone.isEmpty()) {
            Tone.play(Double.parseDouble(tone));
        }
        String name = System.getProperty("activity", "");
        if (!name.isEmpty()) {
            if (!name.contains(".")) {
                name = "com.jallerel.vtlts.activities." + name;
            }
            Intent intent = new Intent().setClassName(RuntimeEnvironment.getApplication(), name);
            Activity activity = Screens.start(intent);
            if (!tone.isEmpty()) {
                // let the screen listen to the tone a while before it is drawn
                Screens.waitForNextStarted(Long.getLong("listen", 3000));
            }
            reached(activity);
            return;
        }
        for (int launch = 1; launch <= 2; launch++) {
            System.out.println("== launch " + launch);
            Activity activity = Screens.start(new Intent(RuntimeEnvironment.getApplication(),
                    SplashScreenActivity.class));
            reached(activity);
            Intent next;
            while ((next = Screens.waitForNextStarted(15000)) != null) {
                activity = Screens.start(next);
                reached(activity);
                tapOn(activity);
            }
        }
    }

    /** What a user does on the screens that wait for a tap before they route on. */
    private void tapOn(Activity activity) throws Exception {
        int choice = activity.getResources().getIdentifier("male_button", "id", activity.getPackageName());
        int next = activity.getResources().getIdentifier("onboarding_next", "id", activity.getPackageName());
        if (activity.findViewById(choice) != null) {
            activity.findViewById(choice).performClick();
        }
        while (activity.findViewById(next) != null && !activity.isFinishing()
                && Screens.peekStarted() == null) {
            activity.findViewById(next).performClick();
            if (Screens.peekStarted() == null) {
                reached(activity);
            }
        }
    }

    private void reached(Activity activity) throws Exception {
        String name = activity.getClass().getSimpleName();
        File png = Screens.screenshot(activity, new File("target/screens", (++screenNo) + "-" + name + ".png"));
        System.out.println("reached " + name + " -> " + png);
    }
}
