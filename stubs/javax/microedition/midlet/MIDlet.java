/*
 * Stand-in: the J2ME MIDlet of this port's J2ME-on-Android layer, an Android Activity that runs
 * the MIDlet life cycle: startApp when it starts or resumes, pauseApp on pause, destroyApp when it
 * is destroyed.
 */
package javax.microedition.midlet;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;

public abstract class MIDlet extends Activity {
    // after notifyDestroyed the life cycle calls nothing more
    private boolean destroyed;

    protected abstract void startApp();

    protected abstract void pauseApp();

    protected abstract void destroyApp(boolean unconditional);

    protected void onResume() {
        super.onResume();
        startApp();
    }

    protected void onPause() {
        super.onPause();
        if (!destroyed) {
            pauseApp();
        }
    }

    protected void onDestroy() {
        if (!destroyed) {
            destroyApp(true);
        }
        super.onDestroy();
    }

    /** A MIDlet property: here the application's manifest meta-data, or null. */
    public String getAppProperty(String key) {
        try {
            ApplicationInfo ai = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
            return ai.metaData == null ? null : ai.metaData.getString(key);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    public void notifyDestroyed() {
        destroyed = true;
        finish();
    }

    /** Opens the URL in another application; the MIDlet need not exit first. */
    public boolean platformRequest(String url) {
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        return false;
    }
}
