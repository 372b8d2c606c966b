package com.zalsavel.cangqiong;

import org.junit.After;
import org.junit.Before;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

/** Tests that start a new game from the title menu and stand in the town once the intro is over. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public abstract class InTown {
    protected ActivityController<DoMidlet> c;
    protected DoMidlet a;
    protected Game game;

    @Before
    public void newGame() {
        c = Play.title();
        a = c.get();
        game = Game.instance;
        // OK is pressed until the intro is over: a map is loaded and no script or message is up.
        // The limit is 30 seconds.
        press("DPAD_CENTER");
        Play.until(() -> {
            if (Game.map != null && !game.isScriptRunning() && game.msgText == null) {
                return true;
            }
            press("DPAD_CENTER");
            return false;
        }, 30000);
    }

    @After
    public void stop() {
        c.destroy();
    }

    protected MapSprite sprite(int id) {
        return game.getSprite(id);
    }

    /** The message on screen, or null. */
    protected String message() {
        return game.msgText;
    }

    /** Walks down through the town gate into the field. */
    protected void gotoField() {
        standAt(20, 48, 1);
        Play.until(() -> {
            if ("field".equals(game.mapName)) {
                return true;
            }
            press("DPAD_DOWN");
            return false;
        }, 10000);
        // Entering the field can start a script, so the test waits for it to end.
        Play.until(() -> !game.isScriptRunning(), 5000);
    }

    protected void press(String key) {
        Play.step(a, key);
    }

    /** Puts the hero's feet on a cell, as a test shortcut to a place on the map. */
    protected void standAt(int cellX, int cellY, int dir) {
        // setPos takes pixels, so the cell is scaled by the map's cell size.
        game.role.setPos(cellX * Game.map.cellWidth, cellY * Game.map.cellHeight);
        game.role.setDir((byte) dir);
        // Lets two frames pass so the new position and direction are in effect before the next
        // key.
        Play.run(2 * Game.FRAME_TIME);
    }

    /** Presses OK until no message, choice or script is up. */
    protected void talkThrough() {
        Play.until(() -> {
            if (!game.isScriptRunning() && game.msgText == null && game.choiceText == null) {
                return true;
            }
            press("DPAD_CENTER");
            return false;
        }, 20000);
    }
}
