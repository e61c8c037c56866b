// Stand-in for SmartRefreshLayout 1.x's com.scwang.smartrefresh.layout.api.RefreshHeader (not
// served by any registry): the view shown above the content while it is pulled down.
package com.scwang.smartrefresh.layout.api;

import android.view.View;

public interface RefreshHeader {

    View getView();

    /** The content is being pulled down; ready: letting go now starts a refresh. */
    void onPulling(boolean ready);

    /** A refresh has started (true) or ended (false). */
    void onRefreshing(boolean refreshing);
}
