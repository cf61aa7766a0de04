// Working replacement for SmartRefreshLayout (1.0.5-style API, the members the app calls): a pull-to-refresh
// and load-more container around one content view. Pulling the content down past the header's height and
// letting go refreshes (OnRefreshListener), pulling it up at its end or scrolling to its end loads more
// (OnLoadMoreListener); the finish calls close again. A child implementing RefreshHeader is the header.
package com.scwang.smartrefresh.layout;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshKernel;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

public class SmartRefreshLayout extends ViewGroup implements RefreshLayout, RefreshKernel {
    private static final float DRAG_RATE = 0.5f;

    private RefreshHeader header;
    private View content;
    private int headerHeight;
    private final int defaultThreshold;
    private final int touchSlop;
    private RefreshState state = RefreshState.None;
    private OnRefreshListener refreshListener;
    private OnLoadMoreListener loadMoreListener;
    private int spinner;
    private boolean dragging;
    private float downX, downY;
    private ValueAnimator animator;

    private final ViewTreeObserver.OnScrollChangedListener scrollWatcher = () -> {
        if (state == RefreshState.None && !dragging && loadMoreListener != null && content != null
                && canScroll(content, -1) && !canScroll(content, 1)) {
            startLoadMore();
        }
    };

    public SmartRefreshLayout(Context context) {
        this(context, null);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        defaultThreshold = (int) (60 * getResources().getDisplayMetrics().density);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public SmartRefreshLayout setOnRefreshListener(OnRefreshListener listener) {
        refreshListener = listener;
        return this;
    }

    public SmartRefreshLayout setOnLoadMoreListener(OnLoadMoreListener listener) {
        loadMoreListener = listener;
        return this;
    }

    @Override
    public RefreshLayout getRefreshLayout() {
        return this;
    }

    @Override
    public boolean autoRefresh() {
        if (state != RefreshState.None) return false;
        startRefresh();
        return true;
    }

    @Override
    public RefreshLayout finishRefresh() {
        return finishRefresh(true);
    }

    @Override
    public RefreshLayout finishRefresh(boolean success) {
        if (state != RefreshState.Refreshing) return this;
        setState(RefreshState.RefreshFinish);
        int delay = header == null ? 0 : header.onFinish(this, success);
        postDelayed(() -> animSpinner(0, () -> setState(RefreshState.None)), delay);
        return this;
    }

    @Override
    public RefreshLayout finishLoadMore() {
        if (state == RefreshState.Loading) setState(RefreshState.None);
        return this;
    }

    private int threshold() {
        return headerHeight > 0 ? headerHeight : defaultThreshold;
    }

    private void setState(RefreshState newState) {
        RefreshState old = state;
        if (old == newState) return;
        state = newState;
        if (header != null) header.onStateChanged(this, old, newState);
    }

    private void startRefresh() {
        if (header != null) header.onReleased(this, headerHeight, headerHeight);
        setState(RefreshState.Refreshing);
        if (header != null) header.onStartAnimator(this, headerHeight, headerHeight);
        animSpinner(threshold(), null);
        if (refreshListener != null) refreshListener.onRefresh(this);
    }

    private void startLoadMore() {
        setState(RefreshState.Loading);
        animSpinner(0, null);
        if (loadMoreListener != null) loadMoreListener.onLoadMore(this);
    }

    private void moveSpinner(int value) {
        spinner = value;
        for (int i = 0; i < getChildCount(); i++) getChildAt(i).setTranslationY(value);
        if (header != null && value >= 0 && headerHeight > 0) {
            float percent = value / (float) headerHeight;
            if (dragging) header.onPulling(percent, value, headerHeight, headerHeight);
            else header.onReleasing(percent, value, headerHeight, headerHeight);
        }
    }

    private void animSpinner(int to, Runnable end) {
        if (animator != null) {
            animator.removeAllListeners();
            animator.cancel();
        }
        animator = ValueAnimator.ofInt(spinner, to).setDuration(250);
        animator.addUpdateListener(a -> moveSpinner((Integer) a.getAnimatedValue()));
        if (end != null) {
            animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    end.run();
                }
            });
        }
        animator.start();
    }

    /** Whether v, or a visible view inside it, can still scroll in the direction (-1 up, 1 down). */
    private static boolean canScroll(View v, int direction) {
        if (v.canScrollVertically(direction)) return true;
        if (v instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) v;
            for (int i = 0; i < group.getChildCount(); i++) {
                View child = group.getChildAt(i);
                if (child.getVisibility() == VISIBLE && canScroll(child, direction)) return true;
            }
        }
        return false;
    }

    /** Starts a drag when the finger moved far enough vertically where the content can't scroll further. */
    private boolean startDrag(MotionEvent e) {
        float dy = e.getY() - downY;
        if (state != RefreshState.None || content == null || Math.abs(dy) <= touchSlop
                || Math.abs(dy) < Math.abs(e.getX() - downX)) return false;
        dragging = dy > 0 ? refreshListener != null && !canScroll(content, -1)
                : loadMoreListener != null && !canScroll(content, 1);
        if (dragging) {
            downY = e.getY();
            if (animator != null) animator.cancel();
        }
        return dragging;
    }

    private void drag(MotionEvent e) {
        int t = threshold();
        int offset = (int) ((e.getY() - downY) * DRAG_RATE);
        offset = Math.max(-2 * defaultThreshold, Math.min(2 * t, offset));
        if (offset >= 0) {
            if (refreshListener == null) offset = 0;
            setState(offset >= t ? RefreshState.ReleaseToRefresh : RefreshState.PullDownToRefresh);
        } else {
            if (loadMoreListener == null) offset = 0;
            setState(-offset >= defaultThreshold ? RefreshState.ReleaseToLoad : RefreshState.PullUpToLoad);
        }
        moveSpinner(offset);
        if (header != null && header.isSupportHorizontalDrag()) {
            header.onHorizontalDrag(e.getX() / getWidth(), (int) e.getX(), getWidth());
        }
    }

    private void release() {
        dragging = false;
        if (state == RefreshState.ReleaseToRefresh) {
            startRefresh();
        } else if (state == RefreshState.ReleaseToLoad) {
            startLoadMore();
        } else {
            setState(RefreshState.None);
            animSpinner(0, null);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = e.getX();
                downY = e.getY();
                dragging = false;
                return false;
            case MotionEvent.ACTION_MOVE:
                return dragging || startDrag(e);
            default:
                return dragging;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = e.getX();
                downY = e.getY();
                return state == RefreshState.None;
            case MotionEvent.ACTION_MOVE:
                if (dragging || startDrag(e)) drag(e);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) release();
                return true;
            default:
                return true;
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        getViewTreeObserver().addOnScrollChangedListener(scrollWatcher);
    }

    @Override
    protected void onDetachedFromWindow() {
        getViewTreeObserver().removeOnScrollChangedListener(scrollWatcher);
        if (animator != null) animator.cancel();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        header = null;
        content = null;
        int w = getMeasuredWidth() - getPaddingLeft() - getPaddingRight();
        int h = getMeasuredHeight() - getPaddingTop() - getPaddingBottom();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof RefreshHeader && header == null) {
                header = (RefreshHeader) child;
                int lh = child.getLayoutParams().height;
                child.measure(MeasureSpec.makeMeasureSpec(w, MeasureSpec.EXACTLY), lh > 0
                        ? MeasureSpec.makeMeasureSpec(lh, MeasureSpec.EXACTLY) : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            } else {
                if (content == null) content = child;
                child.measure(MeasureSpec.makeMeasureSpec(w, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY));
            }
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int left = getPaddingLeft(), top = getPaddingTop();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (header != null && child == header.getView()) {
                int height = child.getMeasuredHeight();
                child.layout(left, top - height, left + child.getMeasuredWidth(), top);
                if (height != headerHeight) {
                    headerHeight = height;
                    header.onInitialized(this, height, height);
                }
            } else {
                child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
            }
        }
    }
}
