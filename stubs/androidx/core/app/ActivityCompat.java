// Stand-in for androidx.core.app.ActivityCompat, written over the Android framework: called members only.
package androidx.core.app;

import android.app.Activity;
import androidx.core.content.ContextCompat;

/** The framework's own calls; the answer arrives in the activity's onRequestPermissionsResult. */
public class ActivityCompat extends ContextCompat {
    protected ActivityCompat() {
    }

    public static void requestPermissions(Activity activity, String[] permissions, int requestCode) {
        activity.requestPermissions(permissions, requestCode);
    }
}
