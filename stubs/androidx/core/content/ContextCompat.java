// Stand-in for androidx.core.content.ContextCompat, written over the Android framework: called members only.
package androidx.core.content;

import android.content.Context;
import android.graphics.drawable.Drawable;

/** The framework's own calls, which need no compatibility shims on the API levels this app runs on. */
public class ContextCompat {
    protected ContextCompat() {
    }

    public static int checkSelfPermission(Context context, String permission) {
        return context.checkSelfPermission(permission);
    }

    public static int getColor(Context context, int id) {
        return context.getColor(id);
    }

    public static Drawable getDrawable(Context context, int id) {
        return context.getDrawable(id);
    }
}
