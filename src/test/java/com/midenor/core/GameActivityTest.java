/*
 * Robolectric tests of the game activity and the splash screen it opens. They check that the
 * activity hosts the UnityPlayer and hands it lifecycle and input events, and that a game activity
 * made later in the same process finishes itself. They check that the splash shows each configured
 * image and closes. They also check that Unity calls reach named methods on the UI thread and
 * report device data. Calls into the player show up as log lines under the Unity tag.
 */
package com.midenor.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;

import com.midenor.mhxt.GameActivity;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowLog;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.List;

public class GameActivityTest extends AppTestBase {

    private static List<String> unityCalls() {
        List<String> calls = new ArrayList<>();
        // Only the first space-separated word of each line is kept, so arguments do not affect the
        // comparison.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Unity")) calls.add(item.msg.split(" ")[0]);
        return calls;
    }

    /** The one ImageView that SplashScreen.createView puts on screen. */
    private static ImageView splashImage(SplashScreen screen) {
        // Walks content, then its first child, then that child's first child, matching a splash
        // layout of one container holding the image.
        return (ImageView) ((ViewGroup) ((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(0);
    }

    /** Lets the splash's loader thread run until the screen closes; returns each drawable it showed. */
    private static List<Object> playSplash(SplashScreen screen) throws InterruptedException {
        ImageView image = splashImage(screen);
        List<Object> shown = new ArrayList<>();
        // Polls every 20 ms for up to 200 rounds, about 4 seconds. Each round runs the main looper
        // so posted image changes apply. A drawable seen again is counted once.
        for (int i = 0; i < 200 && !screen.isFinishing(); i++) {
            Thread.sleep(20);
            idle();
            if (image.getDrawable() != null && !shown.contains(image.getDrawable())) shown.add(image.getDrawable());
        }
        return shown;
    }

    @Test
    public void gameScreenHostsUnityAndHandsItEverything() {
        ActivityController<GameActivity> controller = Robolectric.buildActivity(GameActivity.class).setup();
        GameActivity game = controller.get();
        assertTrue(game.getWindow().hasFeature(Window.FEATURE_NO_TITLE));
        // setup runs create, start and resume, so the window feature and the content view are
        // already in place.
        assertTrue(((ViewGroup) game.findViewById(android.R.id.content)).getChildAt(0) instanceof UnityPlayer);

        controller.windowFocusChanged(true);
        controller.configurationChange(new Configuration(game.getResources().getConfiguration()));
        game.onLowMemory();
        long now = SystemClock.uptimeMillis();
        assertTrue(game.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_A)));
        assertTrue(game.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0)));
        assertTrue(game.onGenericMotionEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_HOVER_MOVE, 1, 1, 0)));
        controller.pause().stop().destroy();

        // Each lifecycle or input call above maps to one Unity call in this order. stop adds none,
        // and destroy ends with quit.
        assertEquals(List.of("UnityPlayer", "resume", "windowFocusChanged", "configurationChanged", "lowMemory",
                "injectEvent", "injectEvent", "injectEvent", "pause", "quit"), unityCalls());
        // After destroy no HTTP worker is left, so the request is dropped and only logged. The
        // null callback is never reached.
        AppCommon.getInatance().getRequest("http://127.0.0.1:1/", null);
        assertTrue(logged("HttpWebSystem is not started"));

        // A second game activity built in the same process is expected to finish at once.
        assertTrue(Robolectric.buildActivity(GameActivity.class).setup().get().isFinishing());
    }

    @Test
    public void firstStartShowsEachConfiguredSplashImageThenCloses() throws Exception {
        GameActivity game = Robolectric.buildActivity(GameActivity.class).setup().get();
        ShadowActivity.IntentForResult opened = shadowOf(game).getNextStartedActivityForResult();
        assertEquals(SplashScreen.class.getName(), opened.intent.getComponent().getClassName());

        SplashScreen screen = Robolectric.buildActivity(SplashScreen.class, opened.intent).setup().get();
        // Two distinct drawables must appear before the screen finishes by itself.
        assertEquals(2, playSplash(screen).size());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void missingLaterSplashImageLeavesNoRecycledBitmapOnScreen() throws Exception {
        // The config is replaced after setup, so playback reads the two sections given here. The
        // second section names a file that does not exist.
        Intent intent = new Intent(startGame(), SplashScreen.class).putExtra("screen_type", 0);
        SplashScreen screen = Robolectric.buildActivity(SplashScreen.class, intent).setup().get();
        screen.imgConfigFile = new ConfigFile();
        screen.imgConfigFile.open(new ByteArrayInputStream(("[SlashScreen_1]\nimage=splash_1.png\nperiod=100\n"
                + "[SlashScreen_2]\nimage=missing.png\nperiod=100\n").getBytes()));
        playSplash(screen);
        assertTrue(logged("missing.png"));
        Object shown = splashImage(screen).getDrawable();
        // Whatever is left on screen must not be a recycled bitmap, since drawing one throws.
        assertFalse(shown instanceof BitmapDrawable && ((BitmapDrawable) shown).getBitmap().isRecycled());
    }

    @Test
    public void splashWithoutConfigOpensNothingAndClosesAtOnce() {
        String config = SplashScreen.CONFIG_FILE_NAME;
        // CONFIG_FILE_NAME is static, so it is restored in finally to keep other tests unaffected.
        SplashScreen.CONFIG_FILE_NAME = "missing.ini";
        try {
            GameActivity game = Robolectric.buildActivity(GameActivity.class).setup().get();
            // With no config file, the game opens no splash at all.
            assertNull(shadowOf(game).getNextStartedActivity());
            Intent intent = new Intent(game, SplashScreen.class).putExtra("screen_type", 0);
            assertTrue(Robolectric.buildActivity(SplashScreen.class, intent).setup().get().isFinishing());
        } finally {
            SplashScreen.CONFIG_FILE_NAME = config;
        }
    }

    @Test
    public void unityCallRunsTheNamedMethodOnTheUiThread() {
        GameActivity game = startGame();
        game.onUnityCall("onGameStart", "{k = \"v\", n = 1}");
        // Nothing is sent before idle, which shows the call is posted to the main looper rather
        // than run at once.
        assertTrue(unityMessages().isEmpty());
        idle();
        assertEquals(1, unityMessages().size());
        assertTrue(unityMessages().get(0).startsWith("ON_GAME_START;local data = {"));
    }

    @Test
    public void unityCallsWithUnknownNameOrNoTargetAreLoggedAndRunNothing() {
        GameActivity game = startGame();
        game.onUnityCall("noSuchMethod", "");
        idle();
        assertTrue(logged("Fail to Call"));
        // Clearing the target makes even a valid method name fail with its own log line.
        game.setObjectInstance(null);
        game.onUnityCall("onGameStart", "");
        idle();
        assertTrue(logged("ObjectInstance is Null"));
        assertTrue(unityMessages().isEmpty());
    }

    @Test
    public void gameStartReportsWhetherThisIsAnEmulator() {
        // These Build values match none of the emulator checks. Later, changing only the hardware
        // to ranchu makes the second report an emulator.
        ShadowBuild.setModel("Pixel 6");
        ShadowBuild.setBrand("google");
        ShadowBuild.setFingerprint("google/oriole/oriole:15/AP3A/1:user/release-keys");
        ShadowBuild.setHardware("oriole");
        ShadowBuild.setManufacturer("Google");
        ShadowBuild.setProduct("oriole");
        ShadowBuild.setVersionRelease("15");
        GameActivity game = startGame();
        game.onUnityCall("onGameStart", "");
        idle();
        ShadowBuild.setHardware("ranchu");
        game.onUnityCall("onGameStart", "");
        idle();

        List<String> sent = unityMessages();
        MsgDataStruct phone = new MsgDataStruct();
        // setTable is given the whole message, name included, and still yields the single values.
        phone.setTable(sent.get(0));
        assertEquals("0", phone.getValue("EMULATOR", null));
        // DEVICE_MODEL joins model and brand with a space.
        assertEquals("Pixel 6 google", phone.getValue("DEVICE_MODEL", null));
        assertEquals("0", phone.getValue("SAFE_OFFSET", null));
        assertEquals("15", phone.getValue("SYSTEM_VERSION", null));
        assertTrue(sent.get(1).contains("EMULATOR=\"1\""));
    }
}
