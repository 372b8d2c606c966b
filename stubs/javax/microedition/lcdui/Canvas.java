/*
 * Stand-in: the J2ME Canvas of this port's J2ME-on-Android layer. The game thread paints each
 * frame into a bitmap with repaint(); an Android View shows the last frame, turns Android keys into
 * J2ME key codes (BACK is left to the activity) and touches into pointer events.
 */
package javax.microedition.lcdui;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

public abstract class Canvas extends Displayable {
    private final Bitmap frame;
    private final android.graphics.Canvas frameCanvas;
    private View view;

    protected Canvas() {
        DisplayMetrics dm = Resources.getSystem().getDisplayMetrics();
        frame = Bitmap.createBitmap(dm.widthPixels, dm.heightPixels, Bitmap.Config.ARGB_8888);
        frame.setDensity(Bitmap.DENSITY_NONE);
        frameCanvas = new android.graphics.Canvas(frame);
    }

    public int getWidth() {
        return frame.getWidth();
    }

    public int getHeight() {
        return frame.getHeight();
    }

    /** Paints the next frame now, on the caller's thread, and has the View show it. */
    public void repaint() {
        // Unlike MIDP, where repaint only queues a request and paint runs later on the UI thread,
        // this stub paints at once on the calling thread into an off-screen bitmap, locked against
        // onDraw.
        synchronized (frame) {
            int count = frameCanvas.save();
            paint(new Graphics(frameCanvas));
            frameCanvas.restoreToCount(count);
        }
        if (view != null) {
            view.postInvalidate();
        }
    }

    protected abstract void paint(Graphics g);

    protected void keyPressed(int keyCode) {
    }

    protected void keyReleased(int keyCode) {
    }

    protected void pointerPressed(int x, int y) {
    }

    protected void pointerReleased(int x, int y) {
    }

    protected void pointerDragged(int x, int y) {
    }

    protected void hideNotify() {
    }

    protected void showNotify() {
    }

    /** J2ME key codes: Nokia's -1..-7 for the arrows, fire and soft keys, '0'..'9', '*', '#'. */
    static int toJ2meKey(int keyCode) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_DPAD_UP: return -1;
            case KeyEvent.KEYCODE_DPAD_DOWN: return -2;
            case KeyEvent.KEYCODE_DPAD_LEFT: return -3;
            case KeyEvent.KEYCODE_DPAD_RIGHT: return -4;
            case KeyEvent.KEYCODE_DPAD_CENTER:
            case KeyEvent.KEYCODE_ENTER: return -5;
            case KeyEvent.KEYCODE_SOFT_LEFT:
            case KeyEvent.KEYCODE_MENU: return -6;
            case KeyEvent.KEYCODE_SOFT_RIGHT: return -7;
            case KeyEvent.KEYCODE_STAR: return '*';
            case KeyEvent.KEYCODE_POUND: return '#';
            default:
                if (keyCode >= KeyEvent.KEYCODE_0 && keyCode <= KeyEvent.KEYCODE_9) {
                    return '0' + keyCode - KeyEvent.KEYCODE_0;
                }
                return 0;
        }
    }

    View getView(Context context) {
        if (view == null) {
            view = new View(context) {
                private final Rect dst = new Rect();

                protected void onDraw(android.graphics.Canvas c) {
                    dst.set(0, 0, getWidth(), getHeight());
                    synchronized (frame) {
                        c.drawBitmap(frame, null, dst, null);
                    }
                }

                public boolean onKeyDown(int keyCode, KeyEvent event) {
                    int k = toJ2meKey(keyCode);
                    if (k == 0) {
                        return super.onKeyDown(keyCode, event);
                    }
                    // Auto-repeat key events are dropped here, and this stub has no keyRepeated,
                    // which the MIDP Canvas provides.
                    if (event.getRepeatCount() == 0) {
                        keyPressed(k);
                    }
                    return true;
                }

                public boolean onKeyUp(int keyCode, KeyEvent event) {
                    int k = toJ2meKey(keyCode);
                    if (k == 0) {
                        return super.onKeyUp(keyCode, event);
                    }
                    keyReleased(k);
                    return true;
                }

                public boolean onTouchEvent(MotionEvent e) {
                    int x = (int) (e.getX() * frame.getWidth() / Math.max(1, getWidth()));
                    int y = (int) (e.getY() * frame.getHeight() / Math.max(1, getHeight()));
                    switch (e.getActionMasked()) {
                        case MotionEvent.ACTION_DOWN: pointerPressed(x, y); break;
                        case MotionEvent.ACTION_MOVE: pointerDragged(x, y); break;
                        case MotionEvent.ACTION_UP: pointerReleased(x, y); break;
                    }
                    return true;
                }
            };
            view.setFocusable(true);
            view.setFocusableInTouchMode(true);
        }
        return view;
    }
}
