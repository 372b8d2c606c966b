/*
 * Stand-in: the J2ME Displayable of this port's J2ME-on-Android layer: something Display can
 * show as an Android View.
 */
package javax.microedition.lcdui;

import android.content.Context;
import android.view.View;

public abstract class Displayable {
    abstract View getView(Context context);
}
