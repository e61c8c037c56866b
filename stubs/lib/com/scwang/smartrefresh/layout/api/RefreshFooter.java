// Stand-in for SmartRefreshLayout 1.x's com.scwang.smartrefresh.layout.api.RefreshFooter (not
// served by any registry): the view shown below the content while it is pulled up.
package com.scwang.smartrefresh.layout.api;

import android.view.View;

public interface RefreshFooter {

    View getView();

    /** The content is being pulled up; ready: letting go now starts a load-more. */
    void onPulling(boolean ready);

    /** A load-more has started (true) or ended (false). */
    void onLoading(boolean loading);
}
