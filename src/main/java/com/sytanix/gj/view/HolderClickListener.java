package com.sytanix.gj.view;

/**
 * Listener the goods-list adapters keep for a tap on one of their rows' views; none of them is
 * handed one, so it declares nothing yet.
 */
public interface HolderClickListener {
}
