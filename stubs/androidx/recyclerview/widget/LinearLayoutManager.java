// Stand-in for androidx.recyclerview.widget.LinearLayoutManager, written over the Android framework: called members only.
package androidx.recyclerview.widget;

import android.content.Context;

/** One item per line: a column of items when VERTICAL, a row when HORIZONTAL. */
public class LinearLayoutManager extends RecyclerView.LayoutManager {
    public static final int HORIZONTAL = RecyclerView.HORIZONTAL;
    public static final int VERTICAL = RecyclerView.VERTICAL;

    /** This stand-in lays out from the start only: reverseLayout must be false. */
    public LinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        this(orientation, 1);
        if (reverseLayout) {
            throw new UnsupportedOperationException("reverse layout is not supported by this stand-in");
        }
    }

    LinearLayoutManager(int orientation, int spanCount) {
        super(orientation, spanCount);
    }
}
