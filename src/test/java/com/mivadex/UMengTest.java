/*
 * Checks that each UMeng wrapper call reaches the game agent with its arguments in order, as
 * recorded text.
 */
package com.mivadex;

import static org.junit.Assert.assertEquals;

import com.umeng.analytics.game.UMGameAgent;

import org.junit.Test;

import java.util.Arrays;

public class UMengTest {

    @Test
    public void eachCallReachesGameAgentWithItsValues() {
        // events is static and may hold entries from other tests, so it is emptied first.
        UMGameAgent.events.clear();

        UMeng.umengStartLevel("1");
        UMeng.umengFailLevel("2");
        UMeng.umengFinishLevel("3");
        UMeng.umengPayForCoin(6f, 60f, 1);
        UMeng.umengPayForItem(3f, "sword", 2, 1.5f, 2);
        UMeng.umengBuy("shield", 1, 30f);
        UMeng.umengUse("potion", 4, 5f);
        UMeng.umengBonus(100, 3);
        UMeng.umengSignIn("player1");
        UMeng.umengSignOff("player1");
        UMeng.umengSetPlayerLevel(9);

        // Floats print through toString, so 6f appears as "6.0"; sign-off carries no value.
        assertEquals(Arrays.asList("startLevel 1", "failLevel 2", "finishLevel 3", "pay 6.0 60.0 1",
                "pay 3.0 sword 2 1.5 2", "buy shield 1 30.0", "use potion 4 5.0", "bonus 100 3",
                "onProfileSignIn player1", "onProfileSignOff", "setPlayerLevel 9"), UMGameAgent.events);
    }
}
