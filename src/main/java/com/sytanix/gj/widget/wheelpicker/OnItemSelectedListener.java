package com.sytanix.gj.widget.wheelpicker;

/** Told the index of the item a LoopView settles on after the user turns it. */
public interface OnItemSelectedListener {
    void onItemSelected(int index);
}
