package com.mivadex;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.umeng.analytics.game.UMGameAgent;
import com.umeng.commonsdk.UMConfigure;

import org.egret.egretnativeandroid.EgretNativeAndroid;
import org.egret.runtime.launcherInterface.INativePlayer;

public class MainActivity extends Activity {
    /**
     * Public because UMeng.init reads this field from the activity.
     */
    public EgretNativeAndroid nativeAndroid;
    private final String TAG = "MainActivity";

    /**
     * Passed as the channel argument to UMConfigure.init.
     */
    protected String channelId = "21";
    private ImageView img_splash;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        nativeAndroid = new EgretNativeAndroid(this);

        // The GL check runs before any config. On failure the activity returns with no content
        // view, and U-Meng is never initialized.
        if (!nativeAndroid.checkGlEsVersion()) {
            Toast.makeText(this, "This device does not support OpenGL ES 2.0.", Toast.LENGTH_LONG).show();
            return;
        }

        /**
         * Set EgretNativeAndroid config before initialize.
         * 在初始化之前配置EgretNativeAndroid
         */
        nativeAndroid.config.showFPS = false;
        nativeAndroid.config.fpsLogTime = 60;
        nativeAndroid.config.disableNativeRender = false;
        nativeAndroid.config.clearCache = false;
        nativeAndroid.config.loadingTimeout = 0;

        /**
         * Set the external interface to receive the call of the message from JavaScript.
         * 设置外部接口以接收来自JavaScript的消息调用。
         */
        setExternalInterfaces();

        /**
         * "https://tool.egret-labs.org/Weiduan/game/index.html" loads the game from the remote server.
         */
        if (!nativeAndroid.initialize("https://tool.egret-labs.org/Weiduan/game/index.html")) {
            // A failed initialize also returns before setContentView, the splash and the analytics
            // setup.
            Toast.makeText(this, "Initialize native failed.", Toast.LENGTH_LONG).show();
            return;
        }

        // Set content view。设置内容视图
        setContentView(nativeAndroid.getRootFrameLayout());

        // 首屏幕
        showSplash();





        //初始化U-Meng
        UMConfigure.init(this, "YOUR_UMENG_APPKEY", channelId, UMConfigure.DEVICE_TYPE_PHONE, null);
        // Runs after UMConfigure.init, which has already received the app key and channelId.
        UMGameAgent.init(this);
        // 1000 * 60 = 60000 ms.
        MobclickAgent.setSessionContinueMillis(1000 * 60);//会话续接间隔1分钟


        //U-Meng
        UMeng.init(this);

    }

    /**
     * It is recommended to call the pause method of nativeAndroid while the activity is paused.
     * 在activity被暂停时，推荐调用nativeAndroid的暂停方法。
     */
    @Override
    protected void onPause() {
        super.onPause();
        nativeAndroid.pause();
    }

    /**
     * It is recommended to call the resume method of nativeAndroid when the activity is activated.
     * 当activity被激活时，建议调用nativeAndroid的resume方法
     */
    @Override
    protected void onResume() {
        super.onResume();
        nativeAndroid.resume();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // The event still reaches super, so the default back handling applies after exitGame.
            nativeAndroid.exitGame();
        }

        return super.onKeyDown(keyCode, event);
    }

    /**
     * Demo for set the external interface to receive the call of the message from JavaScript.
     * Send a message to JavaScript with the callExternalInterface method.
     * 演示如何设置外部接口以接收来自JavaScript的消息调用。
     * 使用callExternalInterface方法将消息发送到JavaScript。
     */
    private void setExternalInterfaces() {
        // Echoes whatever JavaScript sends back to "sendToJS", prefixed with "Native get message:
        // ".
        nativeAndroid.setExternalInterface("sendToNative", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String message) {
                String showMessage = "Native get message: " + message;
                Log.d(TAG, showMessage);
                //Send a message to JavaScript.
                nativeAndroid.callExternalInterface("sendToJS", showMessage);
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * 显示启动画面，游戏加载完毕后移除
     */
    private void showSplash() {
        Log.d(TAG, "showSplash-->>");
        final FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // The splash is added to the parent of the root layout, so it sits over the game view.
        // This must run after setContentView, because before that getParent() is null.
        ViewGroup view = (ViewGroup) nativeAndroid.getRootFrameLayout().getParent();
        img_splash = new ImageView(this);
        img_splash.setLayoutParams(layoutParams);
        img_splash.setImageResource(R.drawable.splash);
        view.addView(img_splash);

        // JavaScript calls "loadEnd" once the game has loaded, and that removes the splash.
        nativeAndroid.setExternalInterface("loadEnd", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String s) {
                //游戏初始化完毕，删除动画
                if (img_splash != null) {
                    ((ViewGroup) nativeAndroid.getRootFrameLayout().getParent()).removeView(img_splash);
                    // Clearing the field turns any later "loadEnd" call into a no-op.
                    img_splash = null;
                }
            }
        });
    }
}
