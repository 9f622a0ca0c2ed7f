// Stand-in for the Egret Native runtime (not served by any registry reached here), written from this app's calls.
// It runs no game and loads nothing: it keeps what the app hands it, so that the app's code can run.
package org.egret.egretnativeandroid;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.util.Log;
import android.webkit.URLUtil;
import android.widget.FrameLayout;

import org.egret.runtime.launcherInterface.INativePlayer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EgretNativeAndroid {
    private static final String TAG = "EgretNativeAndroid";

    public static class Config {
        public boolean showFPS;
        public int fpsLogTime;
        public boolean disableNativeRender;
        public boolean clearCache;
        public int loadingTimeout;
    }

    public final Config config = new Config();
    /** The interfaces that the game's JavaScript can call, by name. */
    public final Map<String, INativePlayer.INativeInterface> externalInterfaces = new HashMap<>();
    /** What was handed to the game's JavaScript, as "name: message". */
    public final List<String> sentToJS = new ArrayList<>();
    public String url;
    /** "new", then "running", "paused" or "exited". */
    public String state = "new";

    private final Activity activity;
    private FrameLayout rootFrameLayout;

    public EgretNativeAndroid(Activity activity) {
        this.activity = activity;
    }

    /** Whether the device reports OpenGL ES 2.0 (0x20000) or higher. */
    public boolean checkGlEsVersion() {
        ActivityManager manager = (ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE);
        return manager.getDeviceConfigurationInfo().reqGlEsVersion >= 0x20000;
    }

    /** Keeps the game's URL and makes the root layout; starts only for a valid URL. */
    public boolean initialize(String url) {
        if (!URLUtil.isValidUrl(url)) {
            return false;
        }
        this.url = url;
        rootFrameLayout = new FrameLayout(activity);
        state = "running";
        return true;
    }

    public FrameLayout getRootFrameLayout() {
        return rootFrameLayout;
    }

    public void setExternalInterface(String name, INativePlayer.INativeInterface callback) {
        externalInterfaces.put(name, callback);
    }

    public void callExternalInterface(String name, String message) {
        Log.d(TAG, "to JavaScript " + name + ": " + message);
        sentToJS.add(name + ": " + message);
    }

    /** The host's part: the game's JavaScript calling the interface registered under name. */
    public void callFromJS(String name, String message) {
        externalInterfaces.get(name).callback(message);
    }

    public void pause() {
        state = "paused";
    }

    public void resume() {
        state = "running";
    }

    public void exitGame() {
        state = "exited";
    }
}
