// Stand-in for SlidingMenu (com.slidingmenu.lib.SlidingMenu), which no registry serves. A plain
// working menu: attachToActivity takes the activity's content view into this layout, setMenu
// inflates the menu beside it (to the right in RIGHT mode, else to the left), and toggle() shows
// or hides the menu at once by shifting both sideways by the menu's width, with the shadow
// drawn at the content's edge. The menu is as wide as setBehindWidth says, or else the width
// less the offset of setBehindOffsetRes. There is no dragging and no fading: the menu opens and
// closes only through toggle(), so the touch mode and the fade degree are accepted and unused.
package com.slidingmenu.lib;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class SlidingMenu extends ViewGroup {

    public static final int RIGHT = 1;
    public static final int TOUCHMODE_FULLSCREEN = 1;
    public static final int SLIDING_CONTENT = 1;

    private View content;
    private View menu;
    private int mode;
    private int behindWidth;
    private int behindOffset;
    private Drawable shadow;
    private int shadowWidth;
    private boolean showing;

    public SlidingMenu(Context context) {
        super(context);
    }

    public void setMode(int mode) {
        this.mode = mode;
        requestLayout();
    }

    public void setTouchModeAbove(int touchMode) {
        // the menu opens only through toggle()
    }

    public void setShadowWidthRes(int resId) {
        shadowWidth = getResources().getDimensionPixelSize(resId);
        invalidate();
    }

    public void setShadowDrawable(int resId) {
        shadow = getResources().getDrawable(resId);
        invalidate();
    }

    public void setBehindOffsetRes(int resId) {
        behindOffset = getResources().getDimensionPixelSize(resId);
        behindWidth = 0;
        requestLayout();
    }

    public void setBehindWidth(int width) {
        behindWidth = width;
        requestLayout();
    }

    public void setFadeDegree(float degree) {
        // the menu never shows half open, so there is nothing to fade
    }

    /** Moves the activity's content view into this layout and puts this layout in its place. */
    public void attachToActivity(Activity activity, int slideStyle) {
        ViewGroup contentParent = (ViewGroup) activity.findViewById(android.R.id.content);
        content = contentParent.getChildAt(0);
        contentParent.removeView(content);
        addView(content, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        contentParent.addView(this, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setMenu(int layoutResId) {
        if (menu != null) {
            removeView(menu);
        }
        menu = LayoutInflater.from(getContext()).inflate(layoutResId, this, false);
        menu.setVisibility(showing ? VISIBLE : INVISIBLE);
        addView(menu);
    }

    public void toggle() {
        showing = !showing;
        if (menu != null) {
            menu.setVisibility(showing ? VISIBLE : INVISIBLE);
        }
        requestLayout();
        invalidate();
    }

    private int menuWidth() {
        return behindWidth > 0 ? behindWidth : getMeasuredWidth() - behindOffset;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
        int height = getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec);
        setMeasuredDimension(width, height);
        int exactHeight = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
        if (content != null) {
            content.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), exactHeight);
        }
        if (menu != null) {
            menu.measure(MeasureSpec.makeMeasureSpec(Math.max(menuWidth(), 0), MeasureSpec.EXACTLY), exactHeight);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r - l;
        int height = b - t;
        int menuWidth = menuWidth();
        if (content != null) {
            content.layout(0, 0, width, height);
        }
        if (menu != null) {
            if (mode == RIGHT) {
                menu.layout(width, 0, width + menuWidth, height);
            } else {
                menu.layout(-menuWidth, 0, 0, height);
            }
        }
        int shift = showing ? menuWidth : 0;
        scrollTo(mode == RIGHT ? shift : -shift, 0);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (showing && shadow != null && shadowWidth > 0) {
            int edge = mode == RIGHT ? getWidth() : 0;
            int left = mode == RIGHT ? edge - shadowWidth : edge;
            shadow.setBounds(left, 0, left + shadowWidth, getHeight());
            shadow.draw(canvas);
        }
    }
}
