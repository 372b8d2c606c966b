/*
 * Stand-in for Tencent's WebNet SDK (QQ game centre and SMS billing), which is not available here:
 * its calls do nothing.
 */
package com.tencent.webnet;

import android.app.Activity;

import javax.microedition.lcdui.Displayable;

public class WebNetInterface {

    public static void Init(Activity activity, Displayable canvas) {
    }

    public static void Destroy() {
    }

    public static void SetCurActivity(Activity activity) {
    }
}
