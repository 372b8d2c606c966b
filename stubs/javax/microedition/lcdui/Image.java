/*
 * Stand-in: the J2ME Image of this port's J2ME-on-Android layer, an android.graphics.Bitmap.
 * Only the members the game calls.
 */
package javax.microedition.lcdui;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public class Image {
    final Bitmap bitmap;

    private Image(Bitmap b) {
        bitmap = b;
        bitmap.setDensity(Bitmap.DENSITY_NONE);
    }

    /** Decodes PNG bytes; like MIDP, throws IllegalArgumentException when they are no image. */
    public static Image createImage(byte[] data, int off, int len) {
        Bitmap b = BitmapFactory.decodeByteArray(data, off, len);
        if (b == null) {
            throw new IllegalArgumentException("not an image");
        }
        return new Image(b);
    }

    /** A mutable image, white as in MIDP. */
    public static Image createImage(int w, int h) {
        Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        b.eraseColor(0xffffffff);
        return new Image(b);
    }

    public Graphics getGraphics() {
        return new Graphics(new android.graphics.Canvas(bitmap));
    }

    public int getWidth() {
        return bitmap.getWidth();
    }

    public int getHeight() {
        return bitmap.getHeight();
    }
}
