package com.sytanix.gj.activity;

import static android.os.Looper.getMainLooper;
import static com.sytanix.gj.activity.AccountScreens.*;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.AbsListView;

import org.robolectric.shadows.ShadowToast;

/** What the tests of the main screen's pages share: a page in a screen of its own, its lists' items. */
final class HomePages {

    private HomePages() {
    }

    /** The page in a plain screen, as the main screen shows its pages. */
    static BaseActicity host(Fragment page) {
        BaseActicity host = open(BaseActicity.class);
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        return host;
    }

    /** The list or grid once it holds n items. */
    static <T extends AbsListView> T items(Activity screen, int id, int n) throws InterruptedException {
        T list = screen.findViewById(id);
        until(n + " items", () -> list.getAdapter() != null && list.getAdapter().getCount() == n);
        return list;
    }

    /** The item at the position, scrolled into view and laid out. */
    static View item(AbsListView list, int position) {
        list.setSelection(position);
        shadowOf(getMainLooper()).idle();
        return list.getChildAt(position - list.getFirstVisiblePosition());
    }

    /** Taps the item as a finger does; toasts shown before are forgotten. */
    static void tap(AbsListView list, int position) {
        View item = item(list, position);
        assertTrue("item " + position + " is not shown", item.isShown() && item.getHeight() > 0);
        ShadowToast.reset();
        list.performItemClick(item, position, list.getAdapter().getItemId(position));
    }

    /** Taps a view inside the item. */
    static void tap(AbsListView list, int position, int id) {
        View view = item(list, position).findViewById(id);
        assertShown(view);
        ShadowToast.reset();
        view.performClick();
    }
}
