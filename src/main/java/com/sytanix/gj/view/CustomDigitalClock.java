/*
 * Counts down with one Runnable, tick, which redraws the text and reposts itself on a main-thread
 * Handler. setEndTime starts the chain, and the attach and detach callbacks pause and resume it.
 * ticking stays true from setEndTime until tick finds no time left, so a clock that has already
 * ended is not restarted on reattach. warned lets remainFiveMinutes fire once per setEndTime.
 */
package com.sytanix.gj.view;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * Countdown text: shows the time left until setEndTime (ms since the epoch) as [d天]HH:mm:ss,
 * ticking each second; tells its ClockListener when five minutes are left and when time is up.
 */
public class CustomDigitalClock extends TextView {

    public interface ClockListener {
        void timeEnd();

        void remainFiveMinutes();
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private long endTime;
    private ClockListener clockListener;
    private boolean ticking;
    private boolean warned;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            // Remaining time is taken from the wall clock on every run, so a late post never makes
            // the display drift.
            long left = endTime - System.currentTimeMillis();
            if (left <= 0) {
                ticking = false;
                setText("00:00:00");
                if (clockListener != null) {
                    clockListener.timeEnd();
                }
                return;
            }
            if (left <= 5 * 60 * 1000 && !warned) {
                warned = true;
                if (clockListener != null) {
                    clockListener.remainFiveMinutes();
                }
            }
            setText(format(left / 1000));
            // Runs again just past the next whole second of remaining time. With 125400 ms left it
            // shows 125 s as 00:02:05, and the next run comes 401 ms later at about 124999 ms,
            // showing 00:02:04.
            handler.postDelayed(this, left % 1000 + 1);
        }
    };

    public CustomDigitalClock(Context context) {
        super(context);
    }

    public CustomDigitalClock(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
        warned = false;
        // Dropping any pending tick keeps two chains from running at once. The first tick runs
        // here on the caller's thread, so an end time already past calls timeEnd before this
        // returns.
        handler.removeCallbacks(tick);
        ticking = true;
        tick.run();
    }

    public void setColor(int color) {
        setTextColor(color);
    }

    public void setClockListener(ClockListener clockListener) {
        this.clockListener = clockListener;
    }

    private static String format(long seconds) {
        // 90061 seconds gives one day with 3661 seconds left over, shown as 1天01:01:01; under one
        // day only HH:mm:ss is shown.
        long days = seconds / 86400;
        String time = String.format("%02d:%02d:%02d", seconds % 86400 / 3600, seconds % 3600 / 60, seconds % 60);
        return days > 0 ? days + "天" + time : time;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (ticking) {
            // Detaching removed the pending post, so the chain is restarted here; if the end
            // passed while detached, timeEnd fires now.
            handler.removeCallbacks(tick);
            tick.run();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        handler.removeCallbacks(tick);
        super.onDetachedFromWindow();
    }
}
