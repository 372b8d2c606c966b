/*
 * Launches the game, lets it run 2.5 seconds and checks it reached the title menu, that the title
 * is drawn, that a key redraws the focus, and that BACK opens an exit dialog whose button ends the
 * activity.
 */
package com.zalsavel.cangqiong;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

@RunWith(J2meRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest {

    @Test
    public void opensOnTheTitleMenuWhichTheKeysMoveAndBackAsksBeforeExiting() {
        ActivityController<DoMidlet> c = Play.launch();
        DoMidlet a = c.get();
        Play.run(2500);
        assertEquals(Game.STATE_TITLE, Game.state);
        Bitmap title = Play.screen(a);
        // An opaque pixel near the corner confirms the title background was drawn into the
        // captured screen.
        assertEquals("the title is drawn", 0xff002c57, title.getPixel(1, 1));

        Play.step(a, "DPAD_DOWN");
        // sameAs compares whole bitmaps, so any redraw of the moved focus makes the two screens
        // differ.
        assertFalse("the focus moved", title.sameAs(Play.screen(a)));

        Play.step(a, "BACK");
        AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(d.isShowing());
        assertEquals("确定退出游戏?", ((TextView) d.findViewById(android.R.id.message)).getText().toString());
        // Play.step clicks whichever dialog button carries this text; it must finish the activity
        // and clear bRunning.
        Play.step(a, "button:退出");
        assertTrue(a.isFinishing());
        assertFalse(DoMidlet.bRunning);
        c.destroy();
    }
}
