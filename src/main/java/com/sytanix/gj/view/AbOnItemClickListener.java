package com.sytanix.gj.view;

/**
 * Hears a tap on a page of an AbSlidingPlayView.
 */
public interface AbOnItemClickListener {

    void onClick(int position);
}
