/*
 * Hosts the category fragment in an activity and checks the two child fragments it creates: the
 * first lists categories and their children, the second lists countries. Tapping a child category
 * starts search results with its id and from=1. Tapping a country starts the country screen with
 * that country's id and title. The host's scan and search buttons must start the scanner and the
 * search screen.
 */
package com.sytanix.gj.activity;

import static com.sytanix.gj.activity.AccountScreens.*;
import static com.sytanix.gj.activity.HomePages.*;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.GridView;
import android.widget.ListView;

import com.sytanix.gj.R;
import com.sytanix.gj.fragment.CategoryFragment;
import com.sytanix.zxing.scan.activity.CaptureActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The older main screen's category page: its category and country tabs, scan and search. */
@RunWith(RobolectricTestRunner.class)
public class CategoryFragmentTest {

    @Test
    public void categoriesAndCountriesOpenTheirGoods() throws Exception {
        server();
        CategoryFragment fragment = new CategoryFragment();
        BaseActicity page = host(fragment);
        // The tab views are read only once both child fragments exist; index 0 holds the
        // categories and index 1 the countries, which the lookups below rely on.
        until("both tabs", () -> fragment.getChildFragmentManager().getFragments().size() == 2);
        android.view.View categoryTab = fragment.getChildFragmentManager().getFragments().get(0).getView();
        android.view.View countryTab = fragment.getChildFragmentManager().getFragments().get(1).getView();
        ListView tops = categoryTab.findViewById(R.id.cate_listview);
        // The adapter may still be missing while the list waits for its data, hence the null check
        // before counting.
        until("4 categories", () -> tops.getAdapter() != null && tops.getAdapter().getCount() == 4);
        GridView children = categoryTab.findViewById(R.id.gridview);
        assertEquals(2, children.getAdapter().getCount());
        tap(tops, 2);
        until("营养保健's 3 children", () -> children.getAdapter().getCount() == 3);
        tap(children, 0);
        Intent search = next(page, SearchResultActivity.class);
        assertEquals("31", search.getStringExtra("gc_id"));
        assertEquals(1, search.getIntExtra("from", 0));

        ListView countries = countryTab.findViewById(R.id.cate_listview);
        until("2 countries", () -> countries.getAdapter() != null && countries.getAdapter().getCount() == 2);
        ((android.support.v4.view.ViewPager) page.findViewById(R.id.view_pager)).setCurrentItem(1);
        tap(countries, 1);
        Intent country = next(page, CountryEveryActivity.class);
        assertEquals("8", country.getStringExtra("id"));
        assertEquals("新西兰", country.getStringExtra("title"));

        click(page, R.id.scan_img);
        next(page, CaptureActivity.class);
        click(page, R.id.right_img);
        next(page, SearchActivity.class);
    }
}
