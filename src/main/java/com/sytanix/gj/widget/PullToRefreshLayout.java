/*
 * Keeps one pull distance, which move() applies as the child's translationY and as the hint's
 * text, visibility and edge, plus a state of IDLE, REFRESHING or LOADING. onInterceptTouchEvent
 * decides when a drag belongs to this layout rather than the child. onTouchEvent then tracks the
 * finger and, on release, either springs back or goes busy and calls the listener. While busy,
 * drags are ignored until refreshFinish or loadmoreFinish calls finish.
 */
package com.sytanix.gj.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * Holds one scrolling view (a list, grid or scroll view). Pulled down while that view is at its top,
 * and let go far enough, it asks its listener to refresh; pulled up while the view is at its end, to
 * load more. It stays open until the caller's refreshFinish or loadmoreFinish ends the request.
 */
public class PullToRefreshLayout extends RelativeLayout {

    public static final int SUCCEED = 0;

    public interface OnRefreshListener {
        void onRefresh(PullToRefreshLayout pullToRefreshLayout);

        void onLoadMore(PullToRefreshLayout pullToRefreshLayout);
    }

    private static final int IDLE = 0;
    private static final int REFRESHING = 1;
    private static final int LOADING = 2;

    /**
     * This is the system drag distance; smaller moves stay with the child as taps or scrolls.
     */
    private final int touchSlop;
    private final int threshold;
    private final TextView hint;
    private OnRefreshListener listener;
    private int state = IDLE;
    private float downY;
    private float pull;

    public PullToRefreshLayout(Context context) {
        this(context, null);
    }

    public PullToRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        // 60 dp in pixels: at density 3 a pull must reach 180 px to trigger, and the hint gets 45
        // px of padding above and below.
        threshold = (int) (60 * context.getResources().getDisplayMetrics().density);
        hint = new TextView(context);
        hint.setPadding(0, threshold / 4, 0, threshold / 4);
        hint.setVisibility(GONE);
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.addRule(CENTER_HORIZONTAL);
        addView(hint, params);
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        this.listener = listener;
    }

    /**
     * Both finish methods end the same way, whatever result value is passed.
     */
    public void refreshFinish(int refreshResult) {
        finish();
    }

    public void loadmoreFinish(int refreshResult) {
        finish();
    }

    private void finish() {
        state = IDLE;
        move(0);
    }

    /** The view this layout pulls: the one child besides the hint. */
    private View content() {
        // The hint is added in the constructor, before any children from XML, so the first child
        // that is not the hint is the content; this returns null if only the hint exists.
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i) != hint) {
                return getChildAt(i);
            }
        }
        return null;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        View content = content();
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            downY = event.getY();
            // DOWN is never intercepted, so the child still gets taps and its own scrolls; only
            // downY is recorded, for the later move test.
            return false;
        }
        if (event.getAction() != MotionEvent.ACTION_MOVE || state != IDLE || content == null) {
            return false;
        }
        float dy = event.getY() - downY;
        // Takes the gesture only once it passes the slop, and only at an edge: downward when the
        // child cannot scroll further up, upward when it cannot scroll further down. With a slop
        // of 24, a 30 px downward drag on a list already at its top is taken over.
        return (dy > touchSlop && !content.canScrollVertically(-1))
                || (dy < -touchSlop && !content.canScrollVertically(1));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downY = event.getY();
                // Returning true keeps later events coming when no child consumed the DOWN.
                return true;
            case MotionEvent.ACTION_MOVE:
                if (state == IDLE) {
                    // The pull follows the finger one to one from the DOWN point, so the slop
                    // already travelled shows at once.
                    move(event.getY() - downY);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (state != IDLE) {
                    return true;
                }
                // With no listener, neither action triggers and every release springs back. At a
                // threshold of 180, letting go at 200 px down snaps to 180 and refreshes, while
                // 150 px springs back to 0.
                if (pull >= threshold && listener != null) {
                    state = REFRESHING;
                    move(threshold);
                    // Set after move, because move would otherwise overwrite the text with the
                    // pull prompt.
                    hint.setText("正在刷新...");
                    listener.onRefresh(this);
                } else if (pull <= -threshold && listener != null) {
                    state = LOADING;
                    move(-threshold);
                    hint.setText("正在加载...");
                    listener.onLoadMore(this);
                } else {
                    move(0);
                }
                return true;
        }
        return super.onTouchEvent(event);
    }

    private void move(float distance) {
        pull = distance;
        View content = content();
        if (content != null) {
            content.setTranslationY(distance);
        }
        hint.setVisibility(distance == 0 ? GONE : VISIBLE);
        hint.setText(distance > 0 ? "下拉刷新" : "上拉加载更多");
        LayoutParams params = (LayoutParams) hint.getLayoutParams();
        // Both edge rules are removed first, so switching between pulling down and up never leaves
        // the hint with top and bottom rules at once.
        params.removeRule(ALIGN_PARENT_TOP);
        params.removeRule(ALIGN_PARENT_BOTTOM);
        // A distance of 0 takes the bottom rule, but the hint is hidden then.
        params.addRule(distance > 0 ? ALIGN_PARENT_TOP : ALIGN_PARENT_BOTTOM);
        hint.setLayoutParams(params);
    }
}
