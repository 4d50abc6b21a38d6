/*
 * Wraps scrolling children and turns over-scroll drags into pull-to-refresh and pull-to-load.
 * onInterceptTouchEvent lets touches through until startPull sees a drag at the list's top or
 * bottom. From then on onTouchEvent sizes the header or bottom container to half the drag and
 * shifts the content children with translationY. On release, release() either holds the expanded
 * height and calls the listener or collapses it. A pull can only start after setHeaderView or
 * setBottomView has attached its container.
 */
package com.melnorio.common.widget.tkrefreshlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * 包住列表的刷新布局：列表在顶部时下拉显示头部并回调 onRefresh，列表在底部且允许加载更多时上拉
 * 显示底部并回调 onLoadMore。finishRefreshing() 结束刷新，finishLoadmore() 结束加载更多。
 */
public class TwinklingRefreshLayout extends FrameLayout {

    private static final int PULL_NONE = 0;
    private static final int PULL_DOWN = 1;
    private static final int PULL_UP = 2;

    private final float density;
    /**
     * Pixel distance a finger must move before a pull starts, so taps and small jitter stay with
     * the child.
     */
    private final int touchSlop;
    private final FrameLayout headerContainer;
    private final FrameLayout bottomContainer;
    /**
     * Pixel cap on the header height, 120dp by default. Example: at density 2 this is 240px.
     */
    private int maxHeadHeight;
    /**
     * Zero until setBottomView runs. It is both the pull-up cap and the height needed to trigger
     * loading.
     */
    private int bottomHeight;
    private boolean floatRefresh;
    private boolean enableLoadmore = true;
    private OnRefreshListener listener;

    /**
     * While either flag is set, startPull refuses new pulls until the matching finish method
     * clears it.
     */
    private boolean refreshing;
    private boolean loading;
    /**
     * Direction chosen for the current gesture. It is reset on every DOWN and after release.
     */
    private int pullState = PULL_NONE;
    /**
     * Y of the last DOWN in this layout's coordinates; every drag distance is measured from it.
     */
    private float downY;

    public TwinklingRefreshLayout(Context context) {
        this(context, null);
    }

    public TwinklingRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = context.getResources().getDisplayMetrics().density;
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        maxHeadHeight = (int) (120 * density);
        // The containers start detached. They become children only through setHeaderView or
        // setBottomView, with height 0.
        headerContainer = new FrameLayout(context);
        bottomContainer = new FrameLayout(context);
    }

    public void setHeaderView(View header) {
        // The same container is reused, so a replaced header keeps its current height and its
        // place among the children.
        headerContainer.removeAllViews();
        headerContainer.addView(header, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        if (headerContainer.getParent() == null) {
            // 最后加入，画在列表之上
            addView(headerContainer, new LayoutParams(LayoutParams.MATCH_PARENT, 0, Gravity.TOP));
        }
    }

    public void setBottomView(View bottom) {
        // 底部视图自带的高度（像素）就是上拉要拉出的高度
        ViewGroup.LayoutParams params = bottom.getLayoutParams();
        // Negative heights such as wrap_content fall back to 60dp; at density 3 that is 180px.
        bottomHeight = params != null && params.height > 0 ? params.height : (int) (60 * density);
        bottomContainer.removeAllViews();
        bottomContainer.addView(bottom, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        if (bottomContainer.getParent() == null) {
            addView(bottomContainer, new LayoutParams(LayoutParams.MATCH_PARENT, 0, Gravity.BOTTOM));
        }
    }

    /**
     * 头部最多能拉多高，单位 dp
     */
    public void setMaxHeadHeight(int maxHeadHeightDp) {
        // Takes effect on the next drag. Because release uses min(70dp, this), values under 70dp
        // also lower the refresh threshold.
        this.maxHeadHeight = (int) (maxHeadHeightDp * density);
    }

    /**
     * true 时头部浮在列表上，列表不随下拉移动
     */
    public void setFloatRefresh(boolean floatRefresh) {
        this.floatRefresh = floatRefresh;
    }

    public void setEnableLoadmore(boolean enableLoadmore) {
        this.enableLoadmore = enableLoadmore;
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        this.listener = listener;
    }

    /**
     * 结束刷新
     */
    public void finishRefreshing() {
        refreshing = false;
        setHeight(headerContainer, 0);
        // This also clears a load-more offset, because all content children share one translation.
        moveContent(0);
    }

    /**
     * 结束加载更多
     */
    public void finishLoadmore() {
        loading = false;
        setHeight(bottomContainer, 0);
        moveContent(0);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Returning false keeps DOWN with the child, so it can still scroll or click
                // normally.
                downY = ev.getY();
                pullState = PULL_NONE;
                break;
            case MotionEvent.ACTION_MOVE:
                // Once this returns true the child gets CANCEL, and the rest of the gesture goes
                // to onTouchEvent.
                return startPull(ev.getY() - downY);
            default:
                break;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        float dy = ev.getY() - downY;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // 没有子控件接手时（如列表为空）也要收到后续事件
                downY = ev.getY();
                pullState = PULL_NONE;
                return true;
            case MotionEvent.ACTION_MOVE:
                // Reached when no child took the DOWN. Drags that don't qualify yet are consumed
                // and ignored, and startPull is checked again on each MOVE.
                if (pullState == PULL_NONE && !startPull(dy)) {
                    return true;
                }
                if (pullState == PULL_DOWN) {
                    // Half the drag gives resistance. Example: a 300px drag gives 150px, under a
                    // 240px cap. Dragging back above the start point clamps to 0 instead of going
                    // negative.
                    int offset = (int) Math.min(Math.max(dy / 2, 0), maxHeadHeight);
                    setHeight(headerContainer, offset);
                    moveContent(floatRefresh ? 0 : offset);
                } else {
                    // The mirror case: an upward drag of 300px gives 150px, clamped to
                    // bottomHeight, for example 120px.
                    int offset = (int) Math.min(Math.max(-dy / 2, 0), bottomHeight);
                    setHeight(bottomContainer, offset);
                    moveContent(-offset);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // UP and CANCEL both resolve the pull, so an interrupted gesture does not leave a
                // container half open.
                release();
                return true;
            default:
                return true;
        }
    }

    /**
     * 判断这次拖动能否开始下拉刷新或上拉加载，能则记下方向
     */
    private boolean startPull(float dy) {
        // Once a direction is chosen, the remaining MOVEs keep it without checking again.
        if (pullState != PULL_NONE) {
            return true;
        }
        if (refreshing || loading || listener == null) {
            return false;
        }
        // canChildScroll(-1) being false means no content child can scroll further up, so the list
        // is at its top. Down is tested before up. A drag within touchSlop leaves PULL_NONE.
        if (dy > touchSlop && !canChildScroll(-1) && headerContainer.getParent() != null) {
            pullState = PULL_DOWN;
        } else if (dy < -touchSlop && enableLoadmore && !canChildScroll(1) && bottomContainer.getParent() != null) {
            pullState = PULL_UP;
        }
        return pullState != PULL_NONE;
    }

    /**
     * 松手：拉够了就停在头部/底部的高度并回调，否则收回
     */
    private void release() {
        if (pullState == PULL_DOWN) {
            // Both the threshold and the resting height. Example at density 2: min(140, 240) =
            // 140px. With a max of 50dp both become 100px.
            int headHeight = Math.min((int) (70 * density), maxHeadHeight);
            if (headerContainer.getLayoutParams().height >= headHeight) {
                refreshing = true;
                setHeight(headerContainer, headHeight);
                moveContent(floatRefresh ? 0 : headHeight);
                // The listener runs after state and layout are set, so it may call
                // finishRefreshing right away.
                listener.onRefresh(this);
            } else {
                finishRefreshing();
            }
        } else if (pullState == PULL_UP) {
            // MOVE clamps to bottomHeight, so only a pull that reached the full height qualifies.
            // The container is already that tall, so only the content offset is set again.
            if (bottomContainer.getLayoutParams().height >= bottomHeight) {
                loading = true;
                moveContent(-bottomHeight);
                listener.onLoadMore(this);
            } else {
                finishLoadmore();
            }
        }
        // Always reset, so the next gesture starts fresh even when neither branch ran.
        pullState = PULL_NONE;
    }

    private boolean canChildScroll(int direction) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child != headerContainer && child != bottomContainer && child.getVisibility() == VISIBLE
                    && child.canScrollVertically(direction)) {
                return true;
            }
        }
        return false;
    }

    private void moveContent(int offset) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child != headerContainer && child != bottomContainer) {
                // Header and bottom containers are resized rather than moved, so only the content
                // slides.
                child.setTranslationY(offset);
            }
        }
    }

    private void setHeight(View container, int height) {
        ViewGroup.LayoutParams params = container.getLayoutParams();
        // Skips unchanged heights, so repeated MOVEs at the clamp don't request layout. A
        // container not yet attached has null params and is left alone.
        if (params != null && params.height != height) {
            params.height = height;
            container.setLayoutParams(params);
        }
    }
}
