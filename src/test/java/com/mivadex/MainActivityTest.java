/*
 * Robolectric tests that launch MainActivity and check what it hands the Egret runtime and UMeng
 * classes, which here record it. Each launch first sets the OpenGL ES version the device reports;
 * 0x20000 meets EgretNativeAndroid's check and 0x10000 falls short. The tests then play the game's
 * side through callFromJS and read back the recorded URL, views, state, messages and events. The
 * UMeng classes keep static state that earlier calls may already have filled, so checks read the
 * latest entry or single fields rather than whole lists.
 */
package com.mivadex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ConfigurationInfo;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.umeng.analytics.MobclickAgent;
import com.umeng.analytics.game.UMGameAgent;
import com.umeng.commonsdk.UMConfigure;

import org.egret.egretnativeandroid.EgretNativeAndroid;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /** Launches MainActivity on a device that reports the given OpenGL ES version. */
    static ActivityController<MainActivity> launch(int glEsVersion) {
        ConfigurationInfo info = new ConfigurationInfo();
        info.reqGlEsVersion = glEsVersion;
        ActivityManager manager = (ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE);
        // Set before setup(), which takes the activity through create, start and resume, so its
        // version check during those callbacks sees this value.
        shadowOf(manager).setDeviceConfigurationInfo(info);
        return Robolectric.buildActivity(MainActivity.class).setup();
    }

    private static ViewGroup content(MainActivity activity) {
        return activity.findViewById(android.R.id.content);
    }

    @Test
    public void startShowsGameWithSplash() {
        MainActivity activity = launch(0x20000).get();
        EgretNativeAndroid nativeAndroid = activity.nativeAndroid;

        assertEquals("https://tool.egret-labs.org/Weiduan/game/index.html", nativeAndroid.url);
        assertEquals(60, nativeAndroid.config.fpsLogTime);
        assertFalse(nativeAndroid.config.showFPS);
        ViewGroup content = content(activity);
        // Runtime root layout at index 0, with the splash image above it at index 1.
        assertEquals(2, content.getChildCount());
        assertSame(nativeAndroid.getRootFrameLayout(), content.getChildAt(0));
        ImageView splash = (ImageView) content.getChildAt(1);
        assertEquals(R.drawable.splash, shadowOf(splash.getDrawable()).getCreatedFromResId());
        assertEquals(48, splash.getDrawable().getIntrinsicWidth());

        // UMConfigure keeps the init arguments as they were given, so these are exactly what the
        // activity passed.
        assertEquals("YOUR_UMENG_APPKEY", UMConfigure.appKey);
        assertEquals("21", UMConfigure.channel);
        assertEquals(UMConfigure.DEVICE_TYPE_PHONE, UMConfigure.deviceType);
        // 60000 ms is a one-minute session continuation.
        assertEquals(60000, MobclickAgent.sessionContinueMillis);
        // containsAll lets the activity register further interfaces as well.
        assertTrue(nativeAndroid.externalInterfaces.keySet().containsAll(Arrays.asList("sendToNative", "loadEnd", "umengSignIn")));
    }

    @Test
    public void deviceWithoutGlEs2GetsToastAndNothingMore() {
        MainActivity activity = launch(0x10000).get();

        assertEquals("This device does not support OpenGL ES 2.0.", ShadowToast.getTextOfLatestToast());
        // url is set only inside a successful initialize, so null shows it never ran.
        assertNull(activity.nativeAndroid.url);
        assertTrue(activity.nativeAndroid.externalInterfaces.isEmpty());
        assertEquals(0, content(activity).getChildCount());
    }

    @Test
    public void messageFromGameIsSentBack() {
        EgretNativeAndroid nativeAndroid = launch(0x20000).get().nativeAndroid;

        // Runs the interface registered under this name; an unregistered name would throw
        // NullPointerException here.
        nativeAndroid.callFromJS("sendToNative", "hello");

        // callExternalInterface appends "name: message", so the activity sent "Native get message:
        // hello" through sendToJS.
        assertEquals("sendToJS: Native get message: hello", nativeAndroid.sentToJS.get(nativeAndroid.sentToJS.size() - 1));
    }

    @Test
    public void loadEndRemovesSplash() {
        MainActivity activity = launch(0x20000).get();

        activity.nativeAndroid.callFromJS("loadEnd", "");

        // Only the runtime layout is left once the splash is removed.
        assertEquals(1, content(activity).getChildCount());
        assertSame(activity.nativeAndroid.getRootFrameLayout(), content(activity).getChildAt(0));
    }

    @Test
    public void pauseAndResumeReachRuntime() {
        ActivityController<MainActivity> controller = launch(0x20000);

        controller.pause();
        assertEquals("paused", controller.get().nativeAndroid.state);
        controller.resume();
        assertEquals("running", controller.get().nativeAndroid.state);
    }

    @Test
    public void backKeyExitsGame() {
        MainActivity activity = launch(0x20000).get();

        // True means the activity consumed the key.
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertEquals("exited", activity.nativeAndroid.state);
    }

    @Test
    public void umengSignInFromGameRecordsProfile() {
        launch(0x20000).get().nativeAndroid.callFromJS("umengSignIn", "player7");

        assertEquals("onProfileSignIn player7", UMGameAgent.events.get(UMGameAgent.events.size() - 1));
    }
}
