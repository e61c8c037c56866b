// Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh.layout.SmartRefreshLayout), which
// no registry serves. A layout inflated from XML around one content view (its first child).
// When the content cannot scroll further up, a drag down pulls it down (at half the finger's
// speed) and shows the header above it; let go once the header is fully in view, the layout
// holds it there and calls the OnRefreshListener until finishRefresh(). Likewise, when the
// content cannot scroll further down, a drag up shows the footer and, let go far enough, calls
// the OnLoadMoreListener until finishLoadMore(). A pull needs both the header (footer) and its
// listener. More is loaded only on a pull-up, never by scrolling alone.
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import com.scwang.smartrefresh.layout.api.RefreshFooter;
import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

public class SmartRefreshLayout extends ViewGroup implements RefreshLayout {

    private static final int IDLE = 0;
    private static final int PULLING_DOWN = 1;
    private static final int PULLING_UP = 2;
    private static final int REFRESHING = 3;
    private static final int LOADING = 4;

    private final int touchSlop;
    private View content;
    private RefreshHeader header;
    private RefreshFooter footer;
    private OnRefreshListener refreshListener;
    private OnLoadMoreListener loadMoreListener;
    private int state = IDLE;
    private float downY;
    /** How far the content is pulled: down when positive, up when negative. */
    private int offset;

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        content = getChildAt(0);
    }

    public void setRefreshHeader(RefreshHeader header) {
        if (this.header != null) {
            removeView(this.header.getView());
        }
        this.header = header;
        addView(header.getView(), new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void setRefreshFooter(RefreshFooter footer) {
        if (this.footer != null) {
            removeView(this.footer.getView());
        }
        this.footer = footer;
        addView(footer.getView(), new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void setEnableAutoLoadMore(boolean enabled) {
        // more is loaded only on a pull-up, which is what the app asks for
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        refreshListener = listener;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        loadMoreListener = listener;
    }

    @Override
    public void finishRefresh() {
        if (state == REFRESHING) {
            state = IDLE;
            header.onRefreshing(false);
            moveTo(0);
        }
    }

    @Override
    public void finishLoadMore() {
        if (state == LOADING) {
            state = IDLE;
            footer.onLoading(false);
            moveTo(0);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
        int height = getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec);
        setMeasuredDimension(width, height);
        int innerWidth = Math.max(width - getPaddingLeft() - getPaddingRight(), 0);
        int innerHeight = Math.max(height - getPaddingTop() - getPaddingBottom(), 0);
        content.measure(MeasureSpec.makeMeasureSpec(innerWidth, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(innerHeight, MeasureSpec.EXACTLY));
        int edgeWidth = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
        int edgeHeight = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        if (header != null) {
            header.getView().measure(edgeWidth, edgeHeight);
        }
        if (footer != null) {
            footer.getView().measure(edgeWidth, edgeHeight);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r - l;
        int height = b - t;
        content.layout(getPaddingLeft(), getPaddingTop(),
                getPaddingLeft() + content.getMeasuredWidth(), getPaddingTop() + content.getMeasuredHeight());
        if (header != null) {
            View view = header.getView();
            view.layout(0, -view.getMeasuredHeight(), width, 0);
        }
        if (footer != null) {
            View view = footer.getView();
            view.layout(0, height, width, height + view.getMeasuredHeight());
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                return false;
            case MotionEvent.ACTION_MOVE:
                return startPull(ev.getY());
            default:
                return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // the content did not take the touch; a drag may still pull it
                downY = ev.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                if (state == IDLE) {
                    startPull(ev.getY());
                }
                int pulled = (int) ((ev.getY() - downY) / 2);
                if (state == PULLING_DOWN) {
                    moveTo(Math.max(pulled, 0));
                    header.onPulling(offset >= header.getView().getHeight());
                } else if (state == PULLING_UP) {
                    moveTo(Math.min(pulled, 0));
                    footer.onPulling(-offset >= footer.getView().getHeight());
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                release();
                return true;
            default:
                return true;
        }
    }

    /** Starts a pull once the finger has moved far enough towards an end the content is at. */
    private boolean startPull(float y) {
        if (state != IDLE) {
            return false;
        }
        float moved = y - downY;
        if (moved > touchSlop && header != null && refreshListener != null && !content.canScrollVertically(-1)) {
            state = PULLING_DOWN;
        } else if (moved < -touchSlop && footer != null && loadMoreListener != null
                && !content.canScrollVertically(1)) {
            state = PULLING_UP;
        } else {
            return false;
        }
        downY = y;
        return true;
    }

    private void release() {
        if (state == PULLING_DOWN) {
            int headerHeight = header.getView().getHeight();
            if (offset >= headerHeight) {
                state = REFRESHING;
                moveTo(headerHeight);
                header.onRefreshing(true);
                refreshListener.onRefresh(this);
            } else {
                state = IDLE;
                moveTo(0);
            }
        } else if (state == PULLING_UP) {
            int footerHeight = footer.getView().getHeight();
            if (-offset >= footerHeight) {
                state = LOADING;
                moveTo(-footerHeight);
                footer.onLoading(true);
                loadMoreListener.onLoadMore(this);
            } else {
                state = IDLE;
                moveTo(0);
            }
        }
    }

    private void moveTo(int offset) {
        this.offset = offset;
        scrollTo(0, -offset);
    }
}
