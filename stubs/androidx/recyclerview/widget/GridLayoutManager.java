// Stand-in for androidx.recyclerview.widget.GridLayoutManager, written over the Android framework: called members only.
package androidx.recyclerview.widget;

import android.content.Context;

/** Vertical lines of spanCount items each, sharing the list's width evenly. */
public class GridLayoutManager extends LinearLayoutManager {
    public GridLayoutManager(Context context, int spanCount) {
        super(VERTICAL, spanCount);
    }
}
