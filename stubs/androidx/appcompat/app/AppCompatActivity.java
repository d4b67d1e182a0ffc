// Stand-in for androidx.appcompat.app.AppCompatActivity, written over the Android framework: called members only.
package androidx.appcompat.app;

import android.app.Activity;
import android.content.Intent;
import java.util.ArrayList;

/**
 * A plain Activity that, like androidx's ComponentActivity, hands activity results to callbacks
 * registered on it. This is the hook for launchers (the image picker stand-in uses it):
 * <pre>
 *   int requestCode = activity.registerResultCallback((resultCode, data) -> ...);
 *   ...
 *   activity.startActivityForResult(intent, requestCode);
 * </pre>
 * Registering may happen at any time, also from a field initializer of the subclass; the code
 * stays valid for the activity's lifetime and may be launched any number of times. Codes start at
 * 0x10000, above the codes the app picks itself. The callback runs from onActivityResult, so a
 * subclass that overrides onActivityResult must call super (every one in the app does); the
 * subclass still sees the result too.
 */
public class AppCompatActivity extends Activity {
    /** Receives the result of an activity started with a code from registerResultCallback. */
    public interface ResultCallback {
        void onActivityResult(int resultCode, Intent data);
    }

    private static final int FIRST_RESULT_CODE = 0x10000;

    private final ArrayList<ResultCallback> resultCallbacks = new ArrayList<>();

    /** Returns the request code whose results go to the callback. */
    public int registerResultCallback(ResultCallback callback) {
        resultCallbacks.add(callback);
        return FIRST_RESULT_CODE + resultCallbacks.size() - 1;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        int index = requestCode - FIRST_RESULT_CODE;
        if (index >= 0 && index < resultCallbacks.size()) {
            resultCallbacks.get(index).onActivityResult(resultCode, data);
        }
    }
}
