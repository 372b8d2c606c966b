/*
 * Stand-in: the J2ME Font of this port's J2ME-on-Android layer, the system typeface through an
 * android.graphics.Paint. Only the members the game calls.
 */
package javax.microedition.lcdui;

import android.graphics.Paint;

public class Font {
    private static Font defaultFont;

    final Paint paint = new Paint();

    private Font(float size) {
        paint.setTextSize(size);
        paint.setAntiAlias(true);
    }

    /** The game's layout is made for a 12-pixel font. */
    public static Font getDefaultFont() {
        if (defaultFont == null) {
            defaultFont = new Font(12);
        }
        return defaultFont;
    }

    public int charWidth(char ch) {
        return (int) Math.ceil(paint.measureText(String.valueOf(ch)));
    }

    /**
     * Ascent plus descent only; MIDP's height also includes line spacing.
     */
    public int getHeight() {
        return (int) Math.ceil(paint.descent() - paint.ascent());
    }

    public int substringWidth(String str, int offset, int len) {
        return (int) Math.ceil(paint.measureText(str, offset, offset + len));
    }
}
