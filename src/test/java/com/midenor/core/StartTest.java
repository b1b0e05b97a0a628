/*
 * Tests start-up. The application is the game's class, and its onCreate installs the crash handler
 * and fills in device data. The launch activity shows a white screen and then opens the game. A
 * crash is logged and then passed on. Each test starts from the state that AppTestBase rebuilds.
 */
package com.midenor.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.view.ViewGroup;

import com.midenor.mhxt.GameActivity;
import com.midenor.mhxt.GameApplication;
import com.midenor.mhxt.SplashActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.UUID;

public class StartTest extends AppTestBase {

    @Test
    public void applicationStartUpReadsDeviceAndInstallsCrashHandler() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof GameApplication);
        assertSame(CrashHandlerSystem.getInstance(), Thread.getDefaultUncaughtExceptionHandler());
        assertTrue(AppCommon.getInatance().getDeviceDetail().startsWith("VERSION:"));
        // 36 characters is the length of a UUID in its standard text form.
        assertEquals(36, AppCommon.getInatance().getDevivceID().length());
    }

    @Test
    public void launchShowsWhiteSplashThenOpensGame() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        ViewGroup content = splash.findViewById(android.R.id.content);
        assertEquals(Color.WHITE, ((ColorDrawable) content.getChildAt(0).getBackground()).getColor());
        // Running the main looper lets the launch activity carry out its posted step that opens
        // the game.
        idle();
        assertEquals(GameActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void deviceInfoDescribesThisDeviceAndKeepsItsId() {
        AppCommon common = AppCommon.getInatance();
        String id = common.getDevivceID();
        assertTrue(common.getDeviceDetail().contains("MODEL:" + Build.MODEL + " "));
        // The detail text ends with the display size as two numbers joined by X, followed by a
        // trailing space.
        assertTrue(common.getDeviceDetail().matches(".*DISPLAY MERTIC:\\d+X\\d+ $"));
        // Round-tripping through UUID.fromString shows the id is in canonical UUID form.
        assertEquals(id, UUID.fromString(id).toString());
        // Running onCreate again must keep the same id rather than make a new one.
        common.onCreate(RuntimeEnvironment.getApplication());
        assertEquals(id, common.getDevivceID());
    }

    @Test
    public void crashIsLoggedWithDeviceDetailAndHandedOn() throws Exception {
        final Throwable[] handedOn = new Throwable[1];
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread thread, Throwable ex) {
                handedOn[0] = ex;
            }
        });
        // newProcess runs after this handler is set, so the crash handler stores it as the
        // previous handler to pass crashes on to.
        newProcess();
        final RuntimeException crash = new RuntimeException("boom");
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                throw crash;
            }
        }, "worker");
        thread.start();
        // join returns only after the thread has died, and its uncaught exception is handled
        // before that happens.
        thread.join();
        assertSame(crash, handedOn[0]);
        assertTrue(logged("worker DEVICE:" + AppCommon.getInatance().getDeviceDetail()));
        assertTrue(logged("java.lang.RuntimeException: boom"));
    }
}
