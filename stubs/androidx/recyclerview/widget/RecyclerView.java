// Stand-in for androidx.recyclerview.widget.RecyclerView, written over the Android framework: called members only.
package androidx.recyclerview.widget;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.OverScroller;
import java.util.ArrayList;

/**
 * A scrolling list whose item views are its own children. It keeps one holder per item (nothing
 * is recycled): after setAdapter or notifyDataSetChanged the next measure pass creates the missing
 * holders, drops the surplus ones and binds every holder to its position again. The layout
 * manager sets the shape: lines of spanCount items (1 for a LinearLayoutManager), one under the
 * other when vertical, side by side when horizontal; grid cells share the width (or height) evenly.
 * Items are measured with their own layout params and margins plus the decorations' offsets. The
 * list scrolls along its orientation by drag and fling; changes are not animated.
 */
public class RecyclerView extends ViewGroup {
    public static final int HORIZONTAL = 0;
    public static final int VERTICAL = 1;
    public static final int NO_POSITION = -1;

    private final ArrayList<ViewHolder> holders = new ArrayList<>();
    private final ArrayList<ItemDecoration> decorations = new ArrayList<>();
    private final State state = new State();
    private final Rect offsets = new Rect();
    private final OverScroller scroller;
    private final int touchSlop;
    private final int minFlingVelocity;
    private final int maxFlingVelocity;
    private Adapter<?> adapter;
    private LayoutManager layout;
    private boolean dataChanged;
    /** Where each line starts along the scrolling axis (and, last, where the content ends), from onMeasure. */
    private int[] lineStarts;
    /** The room across the scrolling axis that grid cells share, from onMeasure. */
    private int crossSpace;
    private VelocityTracker velocityTracker;
    private float lastTouch;
    private boolean dragging;

    public RecyclerView(Context context) {
        this(context, null);
    }

    public RecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RecyclerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        ViewConfiguration configuration = ViewConfiguration.get(context);
        touchSlop = configuration.getScaledTouchSlop();
        minFlingVelocity = configuration.getScaledMinimumFlingVelocity();
        maxFlingVelocity = configuration.getScaledMaximumFlingVelocity();
        scroller = new OverScroller(context);
    }

    public Adapter<?> getAdapter() {
        return adapter;
    }

    public void setAdapter(Adapter<?> adapter) {
        if (this.adapter != null) {
            this.adapter.recyclerViews.remove(this);
        }
        for (ViewHolder holder : holders) {
            holder.position = NO_POSITION;
        }
        holders.clear();
        removeAllViews();
        this.adapter = adapter;
        if (adapter != null) {
            adapter.recyclerViews.add(this);
        }
        dataChanged = true;
        scrollTo(0, 0);
        requestLayout();
    }

    public LayoutManager getLayoutManager() {
        return layout;
    }

    public void setLayoutManager(LayoutManager layout) {
        this.layout = layout;
        lineStarts = null;
        scrollTo(0, 0);
        requestLayout();
    }

    public void addItemDecoration(ItemDecoration decoration) {
        decorations.add(decoration);
        requestLayout();
    }

    /** Accepted and ignored: this stand-in does not animate changes. */
    public void setItemAnimator(ItemAnimator animator) {
    }

    /** Accepted and ignored: a size hint for the real one's layout passes. */
    public void setHasFixedSize(boolean hasFixedSize) {
    }

    /** Accepted and ignored: every holder is kept anyway. */
    public void setItemViewCacheSize(int size) {
    }

    /** Scrolls by the least distance that shows the item's line whole. */
    public void smoothScrollToPosition(int position) {
        if (lineStarts == null || position < 0 || position >= holders.size()) {
            return;
        }
        boolean vertical = isVertical();
        int line = position / layout.spanCount;
        int from = vertical ? getScrollY() : getScrollX();
        int viewport = vertical ? getHeight() - getPaddingTop() - getPaddingBottom()
                : getWidth() - getPaddingLeft() - getPaddingRight();
        int to = Math.max(Math.min(from, lineStarts[line]), lineStarts[line + 1] - viewport);
        to = Math.max(0, Math.min(to, maxScroll()));
        scroller.startScroll(getScrollX(), getScrollY(), vertical ? 0 : to - from, vertical ? to - from : 0);
        postInvalidateOnAnimation();
    }

    void onDataSetChanged() {
        for (ViewHolder holder : holders) {
            holder.position = NO_POSITION;
        }
        dataChanged = true;
        requestLayout();
    }

    private boolean isVertical() {
        return layout == null || layout.orientation == VERTICAL;
    }

    /** Makes one holder per item and binds each to its position. */
    private void bindAll() {
        dataChanged = false;
        int count = adapter == null ? 0 : adapter.getItemCount();
        while (holders.size() > count) {
            ViewHolder holder = holders.remove(holders.size() - 1);
            holder.position = NO_POSITION;
            removeViewInLayout(holder.itemView);
        }
        for (int position = 0; position < count; position++) {
            if (position == holders.size()) {
                ViewHolder holder = adapter.onCreateViewHolder(this, 0);
                ViewGroup.LayoutParams params = holder.itemView.getLayoutParams();
                addViewInLayout(holder.itemView, -1, params != null ? params : generateDefaultLayoutParams(), true);
                holders.add(holder);
            }
            ViewHolder holder = holders.get(position);
            holder.position = position;
            adapter.bind(holder, position);
        }
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        if (layout == null) {
            setMeasuredDimension(resolveSize(getSuggestedMinimumWidth(), widthSpec),
                    resolveSize(getSuggestedMinimumHeight(), heightSpec));
            return;
        }
        if (dataChanged) {
            bindAll();
        }
        boolean vertical = isVertical();
        int span = layout.spanCount;
        int mainSpec = vertical ? heightSpec : widthSpec;
        int crossSpec = vertical ? widthSpec : heightSpec;
        int mainSpace = Math.max(0, MeasureSpec.getSize(mainSpec) - padding(vertical));
        int crossMode = MeasureSpec.getMode(crossSpec);
        crossSpace = Math.max(0, MeasureSpec.getSize(crossSpec) - padding(!vertical));
        boolean cells = span > 1 && crossMode != MeasureSpec.UNSPECIFIED;
        int crossContent = 0;
        for (int i = 0; i < holders.size(); i++) {
            View child = holders.get(i).itemView;
            LayoutParams params = (LayoutParams) child.getLayoutParams();
            params.decorInsets.setEmpty();
            for (ItemDecoration decoration : decorations) {
                offsets.setEmpty();
                decoration.getItemOffsets(offsets, child, this, state);
                params.decorInsets.left += offsets.left;
                params.decorInsets.top += offsets.top;
                params.decorInsets.right += offsets.right;
                params.decorInsets.bottom += offsets.bottom;
            }
            int childCrossSpec = cells
                    ? childSpec(cellStart(i % span + 1) - cellStart(i % span), MeasureSpec.EXACTLY, child, !vertical, false)
                    : childSpec(crossSpace, crossMode, child, !vertical, false);
            measureItem(child, childSpec(mainSpace, MeasureSpec.getMode(mainSpec), child, vertical, true), childCrossSpec);
            crossContent = Math.max(crossContent, extent(child, !vertical));
        }
        if (span > 1 && !cells) {
            crossSpace = span * crossContent;
        }
        int lines = (holders.size() + span - 1) / span;
        lineStarts = new int[lines + 1];
        for (int line = 0; line < lines; line++) {
            int end = Math.min(holders.size(), (line + 1) * span);
            int size = 0;
            for (int i = line * span; i < end; i++) {
                size = Math.max(size, extent(holders.get(i).itemView, vertical));
            }
            // Like GridLayoutManager, every item of a grid line takes the line's size.
            for (int i = line * span; span > 1 && i < end; i++) {
                View child = holders.get(i).itemView;
                if (extent(child, vertical) != size) {
                    int childMainSpec = MeasureSpec.makeMeasureSpec(size - insets(child, vertical), MeasureSpec.EXACTLY);
                    int childCrossSpec = MeasureSpec.makeMeasureSpec(measured(child, !vertical), MeasureSpec.EXACTLY);
                    measureItem(child, childMainSpec, childCrossSpec);
                }
            }
            lineStarts[line + 1] = lineStarts[line] + size;
        }
        int mainSize = lineStarts[lines] + padding(vertical);
        int crossSize = (span > 1 ? crossSpace : crossContent) + padding(!vertical);
        setMeasuredDimension(
                resolveSize(Math.max(vertical ? crossSize : mainSize, getSuggestedMinimumWidth()), widthSpec),
                resolveSize(Math.max(vertical ? mainSize : crossSize, getSuggestedMinimumHeight()), heightSpec));
    }

    private void measureItem(View child, int mainSpec, int crossSpec) {
        if (isVertical()) {
            child.measure(crossSpec, mainSpec);
        } else {
            child.measure(mainSpec, crossSpec);
        }
    }

    /** As RecyclerView.LayoutManager.getChildMeasureSpec, for the child on one axis. */
    private static int childSpec(int space, int mode, View child, boolean vertical, boolean canScroll) {
        LayoutParams params = (LayoutParams) child.getLayoutParams();
        int dimension = vertical ? params.height : params.width;
        int size = Math.max(0, space - insets(child, vertical));
        if (dimension >= 0) {
            return MeasureSpec.makeMeasureSpec(dimension, MeasureSpec.EXACTLY);
        }
        if (canScroll) {
            return dimension == LayoutParams.MATCH_PARENT && mode != MeasureSpec.UNSPECIFIED
                    ? MeasureSpec.makeMeasureSpec(size, mode) : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        }
        if (dimension == LayoutParams.MATCH_PARENT) {
            return MeasureSpec.makeMeasureSpec(size, mode);
        }
        return MeasureSpec.makeMeasureSpec(size, mode == MeasureSpec.UNSPECIFIED ? mode : MeasureSpec.AT_MOST);
    }

    /** Start of a grid cell across the scrolling axis; the cells share crossSpace evenly. */
    private int cellStart(int cell) {
        return cell * crossSpace / layout.spanCount;
    }

    private int padding(boolean vertical) {
        return vertical ? getPaddingTop() + getPaddingBottom() : getPaddingLeft() + getPaddingRight();
    }

    /** Decoration offsets and margins before the child on one axis. */
    private static int before(View child, boolean vertical) {
        LayoutParams params = (LayoutParams) child.getLayoutParams();
        return vertical ? params.decorInsets.top + params.topMargin : params.decorInsets.left + params.leftMargin;
    }

    /** Decoration offsets and margins around the child on one axis. */
    private static int insets(View child, boolean vertical) {
        LayoutParams params = (LayoutParams) child.getLayoutParams();
        return before(child, vertical) + (vertical ? params.decorInsets.bottom + params.bottomMargin
                : params.decorInsets.right + params.rightMargin);
    }

    private static int measured(View child, boolean vertical) {
        return vertical ? child.getMeasuredHeight() : child.getMeasuredWidth();
    }

    /** The room the child takes on one axis: its measured size with its insets. */
    private static int extent(View child, boolean vertical) {
        return measured(child, vertical) + insets(child, vertical);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        if (lineStarts == null) {
            return;
        }
        boolean vertical = isVertical();
        int span = layout.spanCount;
        for (int i = 0; i < holders.size(); i++) {
            View child = holders.get(i).itemView;
            int main = lineStarts[i / span] + before(child, vertical);
            int cross = (span > 1 ? cellStart(i % span) : 0) + before(child, !vertical);
            int left = getPaddingLeft() + (vertical ? cross : main);
            int top = getPaddingTop() + (vertical ? main : cross);
            child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
        }
        scrollTo(getScrollX(), getScrollY());
    }

    private int maxScroll() {
        if (lineStarts == null) {
            return 0;
        }
        int viewport = isVertical() ? getHeight() - padding(true) : getWidth() - padding(false);
        return Math.max(0, lineStarts[lineStarts.length - 1] - viewport);
    }

    /** Keeps the scroll on the scrolling axis and within the content. */
    @Override
    public void scrollTo(int x, int y) {
        int main = Math.max(0, Math.min(isVertical() ? y : x, maxScroll()));
        super.scrollTo(isVertical() ? 0 : main, isVertical() ? main : 0);
    }

    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            scrollTo(scroller.getCurrX(), scroller.getCurrY());
            postInvalidateOnAnimation();
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        track(event);
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A down event always passes onInterceptTouchEvent first and is tracked there.
        if (event.getActionMasked() != MotionEvent.ACTION_DOWN) {
            track(event);
        }
        return true;
    }

    /** Starts dragging past the touch slop, scrolls while dragging, and flings on release. */
    private void track(MotionEvent event) {
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(event);
        float position = isVertical() ? event.getY() : event.getX();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                dragging = !scroller.isFinished();
                scroller.forceFinished(true);
                lastTouch = position;
                break;
            case MotionEvent.ACTION_MOVE:
                if (!dragging && Math.abs(position - lastTouch) > touchSlop && maxScroll() > 0) {
                    dragging = true;
                    lastTouch = position;
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                if (dragging) {
                    int distance = Math.round(lastTouch - position);
                    scrollBy(isVertical() ? 0 : distance, isVertical() ? distance : 0);
                    lastTouch -= distance;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging && event.getActionMasked() == MotionEvent.ACTION_UP) {
                    velocityTracker.computeCurrentVelocity(1000, maxFlingVelocity);
                    int velocity = -Math.round(isVertical() ? velocityTracker.getYVelocity() : velocityTracker.getXVelocity());
                    if (Math.abs(velocity) > minFlingVelocity) {
                        boolean vertical = isVertical();
                        int max = maxScroll();
                        scroller.fling(getScrollX(), getScrollY(), vertical ? 0 : velocity, vertical ? velocity : 0,
                                0, vertical ? 0 : max, 0, vertical ? max : 0);
                        postInvalidateOnAnimation();
                    }
                }
                dragging = false;
                velocityTracker.recycle();
                velocityTracker = null;
                break;
            default:
                break;
        }
    }

    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams params) {
        return params instanceof LayoutParams;
    }

    @Override
    protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
        return new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    public ViewGroup.LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new LayoutParams(getContext(), attrs);
    }

    @Override
    protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams params) {
        return params instanceof MarginLayoutParams
                ? new LayoutParams((MarginLayoutParams) params) : new LayoutParams(params);
    }

    /** An item's layout params; they also carry the offsets its decorations ask for. */
    public static class LayoutParams extends MarginLayoutParams {
        final Rect decorInsets = new Rect();

        public LayoutParams(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        public LayoutParams(int width, int height) {
            super(width, height);
        }

        public LayoutParams(MarginLayoutParams source) {
            super(source);
        }

        public LayoutParams(ViewGroup.LayoutParams source) {
            super(source);
        }
    }

    public abstract static class Adapter<VH extends ViewHolder> {
        final ArrayList<RecyclerView> recyclerViews = new ArrayList<>();

        public abstract VH onCreateViewHolder(ViewGroup parent, int viewType);

        public abstract void onBindViewHolder(VH holder, int position);

        public abstract int getItemCount();

        /** Every holder loses its position until the next layout pass binds it again. */
        public final void notifyDataSetChanged() {
            for (RecyclerView recyclerView : recyclerViews) {
                recyclerView.onDataSetChanged();
            }
        }

        @SuppressWarnings("unchecked")
        final void bind(ViewHolder holder, int position) {
            onBindViewHolder((VH) holder, position);
        }
    }

    public abstract static class ViewHolder {
        public final View itemView;
        int position = NO_POSITION;

        public ViewHolder(View itemView) {
            if (itemView == null) {
                throw new IllegalArgumentException("itemView may not be null");
            }
            this.itemView = itemView;
        }

        /** The position the holder is bound to, or NO_POSITION while it is bound to none. */
        public final int getAdapterPosition() {
            return position;
        }
    }

    /** Sets the shape of the list; see LinearLayoutManager and GridLayoutManager. */
    public abstract static class LayoutManager {
        final int orientation;
        final int spanCount;

        LayoutManager(int orientation, int spanCount) {
            if (orientation != HORIZONTAL && orientation != VERTICAL) {
                throw new IllegalArgumentException("invalid orientation: " + orientation);
            }
            if (spanCount < 1) {
                throw new IllegalArgumentException("Span count should be at least 1. Provided " + spanCount);
            }
            this.orientation = orientation;
            this.spanCount = spanCount;
        }
    }

    public abstract static class ItemDecoration {
        /** Sets outRect to the room to leave around the item; the default leaves none. */
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, State state) {
            outRect.setEmpty();
        }
    }

    /** Handed to item decorations; it carries nothing the app reads. */
    public static class State {
    }

    public abstract static class ItemAnimator {
    }
}
