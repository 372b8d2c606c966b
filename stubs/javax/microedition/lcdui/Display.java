/*
 * Stand-in: the J2ME Display of this port's J2ME-on-Android layer: shows a Displayable's View as
 * the MIDlet activity's content, and tells a Canvas it is shown.
 */
package javax.microedition.lcdui;

import android.view.View;

import javax.microedition.midlet.MIDlet;

public class Display {
    private final MIDlet midlet;

    private Display(MIDlet m) {
        midlet = m;
    }

    public static Display getDisplay(MIDlet m) {
        return new Display(m);
    }

    public void setCurrent(final Displayable d) {
        midlet.runOnUiThread(new Runnable() {
            public void run() {
                View v = d.getView(midlet);
                if (v.getParent() == null) {
                    midlet.setContentView(v);
                }
                v.requestFocus();
                if (d instanceof Canvas) {
                    ((Canvas) d).showNotify();
                }
            }
        });
    }
}
