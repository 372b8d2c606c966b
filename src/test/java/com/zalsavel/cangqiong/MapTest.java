/*
 * Checks the hero on the town map: the start cell, walking with the view until water stops him,
 * flying over water with the pet hidden, and taps on on-screen keys. Map cells are 16 pixels, so
 * cell (20, 45) is pixel (320, 720).
 */
package com.zalsavel.cangqiong;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;

@RunWith(J2meRunner.class)
public class MapTest extends InTown {

    @Test
    public void aNewGamePutsTheHeroOnTheTownMap() {
        assertEquals(Game.STATE_MAP, Game.state);
        assertEquals("town", game.mapName);
        assertEquals(20 * 16, game.role.mapX);
        assertEquals(45 * 16, game.role.mapY);
        assertTrue(game.elements.contains(game.role));
        assertNotNull("the town script placed its NPCs", game.getSprite(1));
    }

    @Test
    public void walkingMovesTheHeroAndTheViewUntilAWallStopsIt() {
        int view = Game.viewMapX;
        press("hold:DPAD_LEFT:1000");
        int x = game.role.mapX;
        assertTrue("walked left", x < 20 * 16);
        assertTrue("the view followed", Game.viewMapX < view);
        // A long hold walks until the pond at cells 2 to 4 blocks him at cell 5, x = 80. The view
        // has by then scrolled to its left edge, 0.
        press("hold:DPAD_LEFT:6000");
        assertEquals("the pond (cells 2-4) stops the hero", 5 * 16, game.role.mapX);
        assertEquals(0, Game.viewMapX);
        // Holding left against the pond moves him neither way, and y never changes.
        press("hold:DPAD_LEFT:1000");
        assertEquals(5 * 16, game.role.mapX);
        assertEquals(45 * 16, game.role.mapY);
    }

    @Test
    public void flyingPassesTheWallAndHidesThePetUntilTheHeroLands() {
        Game.bagFire.addElement(new Pet(Game.petDatas[0]));
        Role.changeRareEquip(0);
        Play.run(Game.FRAME_TIME * 3);
        assertFalse(Game.mapPet.bDisappear);
        standAt(5, 45, 2);
        // The tap 24 pixels left of the right edge and 12 down toggles flying. Taking off hides
        // the map pet.
        press("tap:" + (Game.uiWidth - 24) + ":12");
        assertTrue(game.role.bFly);
        assertTrue("the pet hides", Game.mapPet.bDisappear);
        press("hold:DPAD_LEFT:600");
        assertTrue("over the pond", game.role.mapX < 5 * 16);
        press("tap:" + (Game.uiWidth - 24) + ":12");
        // The same tap over water does not land him, so he stays in the air.
        assertTrue("no landing on water", game.role.bFly);
        press("DPAD_CENTER");
        // Flying right back over land lets the next tap land him, and the pet shows again.
        press("hold:DPAD_RIGHT:1200");
        press("tap:" + (Game.uiWidth - 24) + ":12");
        assertFalse(game.role.bFly);
        assertFalse("the pet is back", Game.mapPet.bDisappear);
    }

    @Test
    public void aTapOnAnOnScreenKeyActsAsThatKey() {
        int x = game.role.mapX;
        // These taps are measured from the bottom of the screen, so the keys follow the screen
        // height.
        press("tap:79:" + (Game.uiHeight - 77));
        assertTrue("右 walks right", game.role.mapX > x);
        press("tap:24:" + (Game.uiHeight - 12));
        assertEquals("菜单 opens the menu", Game.STATE_MENU, Game.state);
    }
}
