/*
 * Shared Robolectric base for the app tests. Before each test it resets static flags and the
 * instance counter by reflection, quits and drops the AppCommon singleton, and reruns the
 * application's onCreate. This makes start-up code run in every test. The helpers read
 * Robolectric's captured log to see what was sent to Unity and what the app logged under its own
 * tag.
 */
package com.midenor.core;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import com.midenor.mhxt.GameActivity;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/** Each test runs as a new process would: the app's static state is reset and its start-up run again. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    private static final String UNITY_PREFIX = "UnitySendMessage GameMain.SDKEventMsgReceiver ";

    @Before
    public void newProcess() throws Exception {
        setStatic(CActivity.class, "mStaticInstanceIndex", 0);
        setStatic(CActivity.class, "sHasAppStarted", false);
        setStatic(SplashScreen.class, "IsHasShow", false);
        // The old instance is quit before it is dropped, so it is closed before start-up makes a
        // new one.
        AppCommon.getInatance().onQuit();
        setStatic(AppCommon.class, "instance", null);
        RuntimeEnvironment.getApplication().onCreate();
    }

    static void setStatic(Class<?> owner, String name, Object value) throws Exception {
        Field field = owner.getDeclaredField(name);
        field.setAccessible(true);
        // Passing null as the target object works because every field set this way is static.
        field.set(null, value);
    }

    /** The game activity as SplashActivity opens it, with the asset splash it starts taken off. */
    static GameActivity startGame() {
        GameActivity game = Robolectric.buildActivity(GameActivity.class).setup().get();
        // Taking the pending start off means later checks see only the activities the test itself
        // triggers.
        shadowOf(game).getNextStartedActivityForResult();
        return game;
    }

    static void idle() {
        shadowOf(getMainLooper()).idle();
    }

    /** What the Unity stand-in received through SDKEventMsgReceiver. */
    static List<String> unityMessages() {
        List<String> messages = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Unity")) {
            // Only lines with the receiver prefix count, and the prefix is cut off, leaving
            // 'NAME;payload'.
            if (item.msg.startsWith(UNITY_PREFIX)) messages.add(item.msg.substring(UNITY_PREFIX.length()));
        }
        return messages;
    }

    static boolean logged(String text) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Midenor")) {
            if (item.msg.contains(text)) return true;
        }
        return false;
    }
}
