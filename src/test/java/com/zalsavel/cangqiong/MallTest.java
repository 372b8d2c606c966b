/*
 * Runs mall tests from the town, covering a purchase offer when money is short, a paid purchase,
 * and the music setting through pause and resume. The SMS channel is a private static flag in
 * SmsSender. It is flipped by reflection only around the one press that must succeed, and is
 * restored in a finally block.
 */
package com.zalsavel.cangqiong;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.zalsavel.common.SmsSender;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;

@RunWith(J2meRunner.class)
public class MallTest extends InTown {

    /** Only a test may open the SMS channel, which stays closed everywhere else. */
    private static void setSmsClosed(boolean closed) throws ReflectiveOperationException {
        Field f = SmsSender.class.getDeclaredField("bSmsClosed");
        f.setAccessible(true);
        f.set(null, closed);
    }

    @Test
    public void aPurchaseOfferAnsweredYesOpensTheMallWhereUnpaidGrantsNothing() {
        // With no money, asking the shop for goods brings up the offer to buy instead.
        Game.bag.money = 0;
        // Cell (23, 45), facing up (dir 0), is where the shop talk starts. Five OK presses then
        // step through to the choice.
        standAt(23, 45, 0);
        for (int i = 0; i < 5; i++) {
            press("DPAD_CENTER");
        }
        assertEquals("金钱不足!是否购买?", game.choiceText);
        press("DPAD_CENTER");
        assertEquals(Game.STATE_SMS, Game.state);
        // The channel is closed, so confirming the purchase fails and no money is added.
        press("DPAD_CENTER");
        assertEquals("购买失败!", message());
        assertEquals("back in the shop", Game.STATE_MENU, Game.state);
        assertEquals(0, Game.bag.money);
    }

    @Test
    public void aPaidPurchaseGrantsItsProductOnce() throws Exception {
        int money = Game.bag.money;
        press("SOFT_RIGHT");
        assertEquals("the mall key opens the mall", Game.STATE_SMS, Game.state);
        // Opening the channel is undone in finally, so an exception here cannot leave it open for
        // later tests.
        setSmsClosed(false);
        try {
            press("DPAD_CENTER");
        } finally {
            setSmsClosed(true);
        }
        assertEquals("购买成功!", message());
        assertEquals(Game.STATE_MAP, Game.state);
        press("DPAD_CENTER");
        Play.run(500);
        // The grant arrives only after the message is dismissed and the game runs a little longer,
        // and it is 50000 money.
        assertEquals(money + 50000, Game.bag.money);
    }

    @Test
    public void theMusicSettingStopsAndStartsTheTrack() {
        assertTrue(game.player.isPlaying());
        press("SOFT_LEFT");
        press("DPAD_LEFT");
        press("DPAD_CENTER");
        press("DPAD_DOWN");
        press("DPAD_DOWN");
        press("DPAD_CENTER");
        press("DPAD_LEFT");
        assertFalse(Game.bMusic);
        assertNull(game.player);
        press("DPAD_RIGHT");
        assertTrue(Game.bMusic);
        assertTrue(game.player.isPlaying());
        // Pausing drops the player object, and resuming must build a new one that plays.
        c.pause();
        assertNull(game.player);
        c.resume();
        assertTrue("the track plays again after a resume", game.player.isPlaying());
    }
}
