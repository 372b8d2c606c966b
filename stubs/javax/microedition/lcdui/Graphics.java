/*
 * Stand-in: the J2ME Graphics of this port's J2ME-on-Android layer, drawing for real on an
 * android.graphics.Canvas. Only the members the game calls; drawScale, drawCanvasSave/Restore
 * and setAlpha are this port's own additions to MIDP.
 */
package javax.microedition.lcdui;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;

import java.util.Vector;

public class Graphics {
    public static final int HCENTER = 1;
    public static final int LEFT = 4;
    public static final int TOP = 16;

    private final android.graphics.Canvas canvas;
    private final Paint paint = new Paint();
    private final Rect src = new Rect();
    private final RectF dst = new RectF();
    private int base;
    // the current transform, and the clip with the transform it was set under (null: whole surface)
    private Matrix matrix = new Matrix();
    private Matrix clipMatrix;
    private RectF clip;
    private final Vector saved = new Vector();
    private Font font = Font.getDefaultFont();
    private int alpha = 255;

    Graphics(android.graphics.Canvas c) {
        canvas = c;
        base = canvas.save();
        paint.setAntiAlias(false);
        paint.setColor(0xff000000);
    }

    /** MIDP colours are opaque: the top byte is ignored. */
    public void setColor(int rgb) {
        paint.setColor(0xff000000 | rgb);
        paint.setAlpha(alpha);
    }

    /** Opacity (0..255) of what is drawn next, used by Tool for translucent fills and numbers. */
    public void setAlpha(int a) {
        alpha = a & 0xff;
        paint.setAlpha(alpha);
    }

    public void setFont(Font f) {
        font = f;
    }

    public void fillRect(int x, int y, int w, int h) {
        paint.setStyle(Paint.Style.FILL);
        canvas.drawRect(x, y, x + w, y + h, paint);
    }

    /** Outline covering (w+1) x (h+1) pixels, as in MIDP. */
    public void drawRect(int x, int y, int w, int h) {
        paint.setStyle(Paint.Style.STROKE);
        canvas.drawRect(x + 0.5f, y + 0.5f, x + w + 0.5f, y + h + 0.5f, paint);
    }

    public void drawRoundRect(int x, int y, int w, int h, int arcW, int arcH) {
        paint.setStyle(Paint.Style.STROKE);
        dst.set(x + 0.5f, y + 0.5f, x + w + 0.5f, y + h + 0.5f);
        canvas.drawRoundRect(dst, arcW / 2f, arcH / 2f, paint);
    }

    /** Both end points are drawn. */
    public void drawLine(int x1, int y1, int x2, int y2) {
        paint.setStyle(Paint.Style.STROKE);
        canvas.drawLine(x1 + 0.5f, y1 + 0.5f, x2 + 0.5f, y2 + 0.5f, paint);
        canvas.drawPoint(x2 + 0.5f, y2 + 0.5f, paint);
    }

    /** Replaces the clip; the rectangle is taken in the current transform. */
    public void setClip(int x, int y, int w, int h) {
        clipMatrix = new Matrix(matrix);
        clip = new RectF(x, y, x + w, y + h);
        apply();
    }

    /** Scales about the pivot (px, py), on top of the current transform. */
    public void drawScale(float sx, float sy, int px, int py) {
        matrix.preScale(sx, sy, px, py);
        canvas.setMatrix(matrix);
    }

    public void drawCanvasSave() {
        saved.addElement(new Object[] {new Matrix(matrix), clipMatrix, clip});
    }

    public void drawCanvasRestore() {
        Object[] s = (Object[]) saved.lastElement();
        saved.removeElementAt(saved.size() - 1);
        matrix = (Matrix) s[0];
        clipMatrix = (Matrix) s[1];
        clip = (RectF) s[2];
        apply();
    }

    private void apply() {
        canvas.restoreToCount(base);
        base = canvas.save();
        if (clip != null) {
            canvas.setMatrix(clipMatrix);
            canvas.clipRect(clip);
        }
        canvas.setMatrix(matrix);
    }

    /** Draws the image with its top-left corner at (x, y); the callers anchor TOP|LEFT (0). */
    public void drawImage(Image img, int x, int y, int anchor) {
        drawRegion(img, 0, 0, img.getWidth(), img.getHeight(), 0, x, y, anchor);
    }

    /**
     * MIDP drawRegion with a TOP|LEFT anchor: the source rectangle, turned by the Sprite.TRANS_*
     * code (0 none, 1 mirror+180, 2 mirror, 3 rotate 180, 4 mirror+270, 5 rotate 90, 6 rotate 270,
     * 7 mirror+90), lands with its top-left corner at (x, y).
     */
    public void drawRegion(Image img, int sx, int sy, int w, int h, int trans, int x, int y, int anchor) {
        float[] v;
        switch (trans & 7) {
            case 1: v = new float[] {1, 0, 0, 0, -1, h}; break;
            case 2: v = new float[] {-1, 0, w, 0, 1, 0}; break;
            case 3: v = new float[] {-1, 0, w, 0, -1, h}; break;
            case 4: v = new float[] {0, 1, 0, 1, 0, 0}; break;
            case 5: v = new float[] {0, -1, h, 1, 0, 0}; break;
            case 6: v = new float[] {0, 1, 0, -1, 0, w}; break;
            case 7: v = new float[] {0, -1, h, -1, 0, w}; break;
            default: v = new float[] {1, 0, 0, 0, 1, 0}; break;
        }
        Matrix m = new Matrix();
        m.setValues(new float[] {v[0], v[1], v[2] + x, v[3], v[4], v[5] + y, 0, 0, 1});
        canvas.save();
        canvas.concat(m);
        src.set(sx, sy, sx + w, sy + h);
        dst.set(0, 0, w, h);
        canvas.drawBitmap(img.bitmap, src, dst, paint);
        canvas.restore();
    }

    /** Draws a pixel array; with processAlpha its alpha bytes count. */
    public void drawRGB(int[] rgb, int offset, int scanlength, int x, int y, int w, int h, boolean processAlpha) {
        Bitmap b = Bitmap.createBitmap(rgb, offset, scanlength, w, h, Bitmap.Config.ARGB_8888);
        b.setHasAlpha(processAlpha);
        src.set(0, 0, w, h);
        dst.set(x, y, x + w, y + h);
        canvas.drawBitmap(b, src, dst, paint);
    }

    /** y is the top of the text (anchor TOP|LEFT). */
    public void drawString(String s, int x, int y, int anchor) {
        paint.setStyle(Paint.Style.FILL);
        paint.setTextSize(font.paint.getTextSize());
        paint.setAntiAlias(true);
        canvas.drawText(s, x, y - font.paint.ascent(), paint);
        paint.setAntiAlias(false);
    }

    public void drawChar(char c, int x, int y, int anchor) {
        drawString(String.valueOf(c), x, y, anchor);
    }
}
