/*
 * Builds a small action file in memory and checks that ActionSet reads its counts, its per-frame
 * values and its attack flags. It then draws three ticks of the one action onto a blank image and
 * checks where the red clip lands each time. Pixel reads go through HelperRulesTest.pixel.
 */
package com.zalsavel.action;

import static org.junit.Assert.assertEquals;

import com.zalsavel.cangqiong.J2meRunner;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.GraphicsMode;

@RunWith(J2meRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ActionSetTest {

    /** One 2x2 clip; frame 0 draws it at x 0, frame 1 at x 4; action 0 plays frames 0 then 1. */
    private static byte[] twoFrames() throws IOException {
        ByteArrayOutputStream bo = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bo);
        out.writeBytes("A2");
        out.writeByte(1);
        out.writeShort(4);
        out.writeShort(2);
        out.writeByte(1);
        out.writeShort(1);
        out.writeByte(0);
        out.writeShort(0); out.writeShort(0); out.writeShort(2); out.writeShort(2);
        out.writeShort(2);
        // Each frame writes three rectangles and one part, all shifted right by f * 4. This is the
        // only difference between frame 0 and frame 1.
        for (int f = 0; f < 2; f++) {
            for (int r = 0; r < 3; r++) {
                out.writeShort(f * 4); out.writeShort(0); out.writeShort(2); out.writeShort(2);
            }
            out.writeByte(1);
            out.writeShort(0);
            out.writeByte(0);
            out.writeShort(f * 4);
            out.writeShort(0);
        }
        out.writeShort(1);
        out.writeShort(2);
        // The test expects walk.vX[1] to be 2 and bAttackFrame[1] to be true, which match f + 1
        // and the byte f written for the second entry.
        for (int f = 0; f < 2; f++) {
            out.writeShort(f);
            out.writeShort(f + 1);
            out.writeShort(0);
            out.writeByte(f);
        }
        return bo.toByteArray();
    }

    @Test
    public void anActionFileLoadsAndDrawFrameCycleWalksItsFrames() throws IOException {
        Image red = Image.createImage(2, 2);
        Graphics rg = red.getGraphics();
        rg.setColor(0xff0000);
        rg.fillRect(0, 0, 2, 2);
        ActionSet as = ActionSet.createActionSet(twoFrames(), new Image[] {red});
        assertEquals(1, as.actionNum);
        assertEquals(4, as.footWidth);
        ActionData walk = as.actionDatas[0];
        assertEquals(2, walk.frameNum);
        assertEquals(2, walk.vX[1]);
        assertEquals(true, walk.bAttackFrame[1]);
        int[] redAt = {0, 4, 0};
        // Counts 0, 1 and 2 show frame 0, then frame 1, then frame 0 again, so the cycle wraps
        // after the action's two frames. The other x (4 or 0) must stay white.
        for (int count = 0; count < 3; count++) {
            Image out = Image.createImage(8, 2);
            as.drawFrameCycle(out.getGraphics(), 0, count, 0, 0, false);
            assertEquals(0xffff0000, com.zalsavel.common.HelperRulesTest.pixel(out, redAt[count], 1));
            assertEquals(0xffffffff, com.zalsavel.common.HelperRulesTest.pixel(out, 4 - redAt[count], 1));
        }
    }
}
