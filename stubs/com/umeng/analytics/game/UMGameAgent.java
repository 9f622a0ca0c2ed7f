// Stand-in for UMeng's UMGameAgent (the UMeng SDK is not served by any registry reached here),
// written from this app's calls. It sends nothing anywhere: each call is kept in events, as "name values".
package com.umeng.analytics.game;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class UMGameAgent {
    public static final List<String> events = new ArrayList<>();

    private static void event(String name, Object... values) {
        StringBuilder event = new StringBuilder(name);
        for (Object value : values) {
            event.append(' ').append(value);
        }
        events.add(event.toString());
    }

    public static void init(Context context) {
        // Only records the package name, where the real UMGameAgent.init prepares UMeng game
        // analytics for this context.
        event("init", context.getPackageName());
    }

    public static void startLevel(String level) {
        event("startLevel", level);
    }

    public static void failLevel(String level) {
        event("failLevel", level);
    }

    public static void finishLevel(String level) {
        event("finishLevel", level);
    }

    public static void pay(float money, float coin, int source) {
        event("pay", money, coin, source);
    }

    public static void pay(float money, String item, int number, float price, int source) {
        event("pay", money, item, number, price, source);
    }

    public static void buy(String item, int number, float price) {
        event("buy", item, number, price);
    }

    public static void use(String item, int number, float price) {
        event("use", item, number, price);
    }

    public static void bonus(int coin, int source) {
        event("bonus", coin, source);
    }

    public static void onProfileSignIn(String id) {
        event("onProfileSignIn", id);
    }

    public static void onProfileSignOff() {
        event("onProfileSignOff");
    }

    public static void setPlayerLevel(int level) {
        event("setPlayerLevel", level);
    }
}
