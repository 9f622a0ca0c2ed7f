/*
 * Connects the Egret game's JavaScript to Umeng game analytics. init stores the activity and its
 * player in static fields, then registers a "umengSignIn" interface so that a message from
 * JavaScript becomes a profile sign-in. The other static methods pass their arguments unchanged to
 * UMGameAgent, and some of them also print to standard output. init needs the activity's
 * nativeAndroid to exist already, because it registers on that instance at once.
 */
package com.mivadex;

import com.umeng.analytics.game.UMGameAgent;

import org.egret.egretnativeandroid.EgretNativeAndroid;
import org.egret.runtime.launcherInterface.INativePlayer;

public class UMeng {

    /**
     * Set only by init and null until it runs; only init reads them here.
     */
    public static MainActivity myActivity;
    public static EgretNativeAndroid nativeAndroid;

    public static void init(MainActivity activity) {
        myActivity = activity;
        nativeAndroid = myActivity.nativeAndroid;

        // The string JavaScript sends under "umengSignIn" is passed on as the profile sign-in id.
        nativeAndroid.setExternalInterface("umengSignIn", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String message) {
                umengSignIn(message);

            }
        });


    }

    public static void umengStartLevel(String level) {
        UMGameAgent.startLevel(level);
    }

    public static void umengFailLevel(String level) {
        UMGameAgent.failLevel(level);
    }

    public static void umengFinishLevel(String level) {
        UMGameAgent.finishLevel(level);
    }

    /**
     * money, coin and the int source code go to the analytics call unchanged.
     */
    public static void umengPayForCoin(float money, float coin, int source) {
        UMGameAgent.pay(money, coin, source);
        System.out.println("umengPayForCoin....");
    }

    public static void umengPayForItem(float money, String iteamId, int iteamCount, float price, int source) {
        UMGameAgent.pay(money, iteamId, iteamCount, price, source);
        System.out.println("umengPayForItem....");
    }

    public static void umengBuy(String iteamId, int iteamCount, float price) {
        UMGameAgent.buy(iteamId, iteamCount, price);
    }

    public static void umengUse(String iteamId, int iteamCount, float price) {
        UMGameAgent.use(iteamId, iteamCount, price);
    }

    public static void umengBonus(int coin, int source) {
        UMGameAgent.bonus(coin, source);
    }

    public static void umengSignIn(String message) {
        UMGameAgent.onProfileSignIn(message);
        System.out.println("-->>umengSignIn...." + message);
    }

    /**
     * The sign-off call takes no argument, so openid only appears in the log line.
     */
    public static void umengSignOff(String openid) {
        UMGameAgent.onProfileSignOff();
        System.out.println("-->>umengSignOff...." + openid);
    }

    public static void umengSetPlayerLevel(int level) {
        UMGameAgent.setPlayerLevel(level);
        System.out.println("-->>umengSetPlayerLevel...." + level);
    }


}
