/*
 * Hosts HomeActivityTabFragment in a plain BaseActicity, waits for its list to show one promotion,
 * and checks that tapping it starts ActivityActivity. The tapped promotion reaches that screen as
 * a Serializable ActionBean under "bean", and its activity_id identifies which row opened it.
 */
package com.sytanix.gj.activity;

import static com.sytanix.gj.activity.AccountScreens.*;
import static com.sytanix.gj.activity.HomePages.*;
import static org.junit.Assert.assertEquals;

import android.widget.ListView;

import com.sytanix.gj.R;
import com.sytanix.gj.bean.ActionBean;
import com.sytanix.gj.fragment.tabs.HomeActivityTabFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The older home's promotion tab. */
@RunWith(RobolectricTestRunner.class)
public class HomeActivityTabFragmentTest {

    @Test
    public void runningPromotionsListedOneOpens() throws Exception {
        server();
        BaseActicity tab = host(new HomeActivityTabFragment());
        // The new-year promotion has ended: only the one still running is listed.
        ListView list = items(tab, R.id.listView, 1);
        assertEquals("母婴狂欢节", shown(item(list, 0), R.id.name_textview));
        // tap scrolls the row into view, asserts it is shown with a height, clears earlier toasts
        // and clicks with the adapter's own item id.
        tap(list, 0);
        ActionBean bean = (ActionBean) next(tab, ActivityActivity.class).getSerializableExtra("bean");
        assertEquals(3, bean.getActivity_id());
    }
}
