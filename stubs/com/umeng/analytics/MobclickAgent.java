// Stand-in for UMeng's MobclickAgent (the UMeng SDK is not served by any registry reached here),
// written from this app's calls. It sends nothing anywhere: it keeps what it was given.
package com.umeng.analytics;

public class MobclickAgent {
    public static long sessionContinueMillis;

    public static void setSessionContinueMillis(long millis) {
        sessionContinueMillis = millis;
    }
}
