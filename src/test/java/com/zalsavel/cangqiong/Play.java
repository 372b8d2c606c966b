package com.zalsavel.cangqiong;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/**
 * The start: launches DoMidlet under Robolectric and plays the steps of -Dplay= (comma-separated):
 * an Android key name (DPAD_DOWN, DPAD_CENTER, SOFT_LEFT, BACK, ...), a key held down "hold:KEY:ms",
 * a tap "tap:x:y", a pause "wait:ms", or "button:text" to press a button of the dialog on screen.
 * -Dscreen= sets the screen (Robolectric qualifiers, e.g. w360dp-h640dp). After each step the screen
 * is saved as target/play/NN.png (00.png: the screen at launch). Not a test: it asserts nothing.
 */
@RunWith(J2meRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Play {

    @Test
    public void play() throws Exception {
        // Qualifiers are set before the activity is built, so launch() lays it out at this screen
        // size.
        String screen = System.getProperty("screen");
        if (screen != null) {
            RuntimeEnvironment.setQualifiers(screen);
        }
        ActivityController<DoMidlet> c = launch();
        File dir = new File("target/play");
        dir.mkdirs();
        save(c.get(), new File(dir, "00.png"));
        // With no -Dplay the run just waits two seconds, giving one more frame, 01.png.
        String[] steps = System.getProperty("play", "wait:2000").split(",");
        for (int i = 0; i < steps.length; i++) {
            step(c.get(), steps[i].trim());
            // Step i is saved as i + 1, so the third step becomes 03.png and 00.png stays the
            // launch screen.
            File f = new File(dir, String.format("%02d.png", i + 1));
            save(c.get(), f);
            System.out.println(f + ": " + steps[i] + " -> Game.state " + Game.state);
        }
        c.pause().stop().destroy();
    }

    public static ActivityController<DoMidlet> launch() {
        // Every data source the game opens reports a 1000 ms length and no preparation delay, so
        // sounds load under Robolectric.
        ShadowMediaPlayer.setMediaInfoProvider(new ShadowMediaPlayer.MediaInfoProvider() {
            public ShadowMediaPlayer.MediaInfo get(DataSource source) {
                return new ShadowMediaPlayer.MediaInfo(1000, 0);
            }
        });
        return Robolectric.buildActivity(DoMidlet.class).setup();
    }

    /** Launches the game and waits for its title menu. */
    public static ActivityController<DoMidlet> title() {
        ActivityController<DoMidlet> c = launch();
        until(() -> Game.state == Game.STATE_TITLE, 10000);
        return c;
    }

    /** Runs the game until the condition holds; fails after ms milliseconds. */
    public static void until(java.util.function.BooleanSupplier cond, long ms) {
        // Wall-clock time, because the game thread runs in real time, not on the looper's clock.
        long end = System.currentTimeMillis() + ms;
        while (!cond.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting; Game.state " + Game.state);
            }
            // run() takes at least one pass, so the condition is checked about once a frame.
            run(Game.FRAME_TIME);
        }
    }

    /** Plays one step as a phone would, then lets the game run a few frames. */
    public static void step(DoMidlet a, String s) {
        if (s.startsWith("wait:")) {
            run(Integer.parseInt(s.substring(5)));
            return;
        }
        if (s.startsWith("hold:")) {
            // "hold:KEY:ms": p[1] is the key name and p[2] how long it stays down while the game
            // runs.
            String[] p = s.split(":");
            // The name must be given without the KEYCODE_ prefix, e.g. "DPAD_UP"; an unknown name
            // yields KEYCODE_UNKNOWN.
            int code = KeyEvent.keyCodeFromString("KEYCODE_" + p[1]);
            a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
            run(Integer.parseInt(p[2]));
            a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
        } else if (s.startsWith("tap:")) {
            String[] p = s.split(":");
            tap(a, Integer.parseInt(p[1]), Integer.parseInt(p[2]));
        } else if (s.startsWith("button:")) {
            // Expects the latest dialog to be an AlertDialog. Every button whose label equals the
            // text is clicked.
            AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
            int[] which = {AlertDialog.BUTTON_POSITIVE, AlertDialog.BUTTON_NEGATIVE, AlertDialog.BUTTON_NEUTRAL};
            for (int w : which) {
                if (d.getButton(w) != null && d.getButton(w).getText().toString().equals(s.substring(7))) {
                    d.getButton(w).performClick();
                }
            }
        } else {
            int code = KeyEvent.keyCodeFromString("KEYCODE_" + s);
            a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
            a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
        }
        // Gives the game a few frames to react, so the saved screen shows the step's effect.
        run(4 * Game.FRAME_TIME);
    }

    public static void tap(DoMidlet a, int x, int y) {
        // Both events share one down time, and the up comes 50 ms later, so the pair reads as a
        // short tap.
        long t = SystemClock.uptimeMillis();
        a.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        a.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    /** Lets the game thread run for ms milliseconds while the main looper shows its frames. */
    public static void run(long ms) {
        long end = System.currentTimeMillis() + ms;
        // A do-while loop, so even ms <= 0 idles the looper once before the final idle.
        do {
            // Idling runs the UI work the game thread has posted, which is how its frames reach
            // the view.
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // On interrupt the wait ends early and the final idle is skipped.
                return;
            }
        } while (System.currentTimeMillis() < end);
        // Shows work posted during the last sleep.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The screen as the phone shows it: the activity's window, and a dialog over it if one is up. */
    public static Bitmap screen(DoMidlet a) {
        View v = a.getWindow().getDecorView();
        // createBitmap rejects a zero size, which a view has before layout.
        Bitmap b = Bitmap.createBitmap(Math.max(1, v.getWidth()), Math.max(1, v.getHeight()), Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(b);
        v.draw(c);
        Dialog d = ShadowDialog.getLatestDialog();
        if (d != null && d.isShowing()) {
            View dv = d.getWindow().getDecorView();
            // The dialog is centred over the window. For example, a 360x640 screen and a 300x200
            // dialog give an offset of (30, 220).
            c.translate((b.getWidth() - dv.getWidth()) / 2f, (b.getHeight() - dv.getHeight()) / 2f);
            dv.draw(c);
        }
        return b;
    }

    static void save(DoMidlet a, File f) throws Exception {
        FileOutputStream out = new FileOutputStream(f);
        screen(a).compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
    }
}
