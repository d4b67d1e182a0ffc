// Stand-in for androidx.recyclerview.widget.DefaultItemAnimator, written over the Android framework: called members only.
package androidx.recyclerview.widget;

/** Nothing to run: the stand-in RecyclerView does not animate changes. */
public class DefaultItemAnimator extends RecyclerView.ItemAnimator {
}
