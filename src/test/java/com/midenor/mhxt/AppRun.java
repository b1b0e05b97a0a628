/*
 * Walks the app's launch under Robolectric: SplashActivity is built, its looper drained and its
 * next started intent used to build GameActivity. Any intent GameActivity starts is built as a
 * SplashScreen and polled until it finishes, and each stage prints what it observed.
 */
package com.midenor.mhxt;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.midenor.core.SplashScreen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/**
 * The start command, not a test: `mvn -q test -Dtest=AppRun`. Robolectric plays Android and the
 * Unity stand-in plays the engine; the log shows what Unity received.
 */
@RunWith(RobolectricTestRunner.class)
public class AppRun {

    @Test
    public void run() throws Exception {
        // Routing ShadowLog to stdout makes the Log.i lines tagged "Unity" appear in the run's
        // output.
        ShadowLog.stream = System.out;
        System.out.println("Application created: " + RuntimeEnvironment.getApplication().getClass().getName());

        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Idling runs tasks posted to the main looper; a start posted there would otherwise not
        // yet be recorded, leaving game null.
        shadowOf(getMainLooper()).idle();
        Intent game = shadowOf(splash).getNextStartedActivity();
        System.out.println("SplashActivity started " + game.getComponent().getClassName() + ", finishing: " + splash.isFinishing());

        GameActivity activity = Robolectric.buildActivity(GameActivity.class, game).setup().get();
        Intent screen = shadowOf(activity).getNextStartedActivity();
        if (screen != null) {
            SplashScreen splashScreen = Robolectric.buildActivity(SplashScreen.class, screen).setup().get();
            // Assumes the content view's first child is a ViewGroup whose first child is the
            // ImageView; the casts throw otherwise.
            ImageView image = (ImageView) ((ViewGroup) ((ViewGroup) splashScreen.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(0);
            Object shown = null;
            // At most 200 rounds of 20 ms, about 4 s, draining the looper each round so posted
            // image changes and the finish can run.
            for (int i = 0; i < 200 && !splashScreen.isFinishing(); i++) {
                Thread.sleep(20);
                shadowOf(getMainLooper()).idle();
                // Identity comparison prints each new drawable once, so two images shown in turn
                // give two lines.
                if (image.getDrawable() != null && image.getDrawable() != shown) {
                    shown = image.getDrawable();
                    System.out.println("SplashScreen shows " + shown);
                }
            }
            System.out.println("SplashScreen closed: " + splashScreen.isFinishing());
        }

        activity.onUnityCall("onGameStart", "");
        // Drains whatever the call posted so its log lines appear before the test returns.
        shadowOf(getMainLooper()).idle();
    }
}
