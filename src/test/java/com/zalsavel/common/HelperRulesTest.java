/*
 * Checks helper rules of Common, Tool and GZIP on their own: a key press read once, the range of
 * getNextRnd, tile indexing in drawTile and inflating a gzip stream.
 */
package com.zalsavel.common;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.util.zip.GZIPOutputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.Test;
import com.zalsavel.cangqiong.J2meRunner;

import org.junit.runner.RunWith;
import org.robolectric.annotation.GraphicsMode;

@RunWith(J2meRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HelperRulesTest {

    @Test
    public void aKeyPressIsConsumedOnce() {
        // Key states live in Common between calls, so they are cleared first to keep other presses
        // out.
        Common.clearKeyStates();
        Common.setKeyPressed(9);
        // A false flag only peeks; the first true call consumes the press, so the second true call
        // sees none.
        assertTrue(Common.isKeyPressed(9, false));
        assertTrue(Common.isKeyPressed(9, true));
        assertFalse(Common.isKeyPressed(9, true));
    }

    @Test
    public void getNextRndStaysInItsHalfOpenRange() {
        boolean low = false, high = false;
        for (int i = 0; i < 2000; i++) {
            // The upper bound is excluded: for -2 and 3 the results are -2 to 2, and 2000 draws
            // should hit both ends.
            int r = Tool.getNextRnd(-2, 3);
            assertTrue(r >= -2 && r < 3);
            low |= r == -2;
            high |= r == 2;
        }
        assertTrue(low && high);
        // Equal bounds give the bound itself: 5,5 returns 5.
        assertEquals(5, Tool.getNextRnd(5, 5));
    }

    @Test
    public void drawTilePicksTilesRowByRow() {
        // a 2x2 sheet of 4-pixel tiles: red, green / blue, white
        Image sheet = Image.createImage(8, 8);
        Graphics sg = sheet.getGraphics();
        int[] colours = {0xff0000, 0x00ff00, 0x0000ff, 0xffffff};
        for (int i = 0; i < 4; i++) {
            sg.setColor(colours[i]);
            // Tile i goes to column i%2 and row i/2, so tile 2 is at 0,4 and is blue.
            sg.fillRect(i % 2 * 4, i / 2 * 4, 4, 4);
        }
        Image out = Image.createImage(4, 4);
        // An 8-wide sheet of 4-pixel tiles holds 2 per row: index 2 is row 1 column 0 (blue),
        // index 1 is row 0 column 1 (green).
        Tool.drawTile(out.getGraphics(), sheet, 2, 4, 4, 0, 0, 0);
        assertEquals(0xff0000ff, pixel(out, 2, 2));
        Tool.drawTile(out.getGraphics(), sheet, 1, 4, 4, 0, 0, 0);
        assertEquals(0xff00ff00, pixel(out, 2, 2));
    }

    /** Image keeps its bitmap to the J2ME layer; the test reads it. */
    public static int pixel(Image img, int x, int y) {
        try {
            // The bitmap field is private, so reflection reads it; a reflective failure becomes an
            // AssertionError and fails the test.
            java.lang.reflect.Field f = Image.class.getDeclaredField("bitmap");
            f.setAccessible(true);
            return ((android.graphics.Bitmap) f.get(img)).getPixel(x, y);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void gzipInflatesARealGzipStream() throws Exception {
        // The input is multi-byte UTF-8 text, compressed with the standard GZIPOutputStream, so
        // inflate must reproduce the exact bytes.
        byte[] text = "x7(\"欢迎来到苍穹\",0)".getBytes("UTF-8");
        ByteArrayOutputStream bo = new ByteArrayOutputStream();
        GZIPOutputStream z = new GZIPOutputStream(bo);
        z.write(text);
        z.close();
        assertArrayEquals(text, GZIP.inflate(bo.toByteArray()));
    }
}
