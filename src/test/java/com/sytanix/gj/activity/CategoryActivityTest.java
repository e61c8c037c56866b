/*
 * Walks the category screen against the stub shop server. Once the top list loads, the first
 * category's children already fill the grid. Tapping the third top category swaps in its children,
 * and tapping a child starts the search results with that category's id and from=1. That same
 * intent is then opened, and its first result is checked with the list helpers from the search
 * test.
 */
package com.sytanix.gj.activity;

import static com.sytanix.gj.activity.AccountScreens.*;
import static com.sytanix.gj.activity.SearchActivityTest.name;
import static com.sytanix.gj.activity.SearchActivityTest.results;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.GridView;
import android.widget.ListView;

import com.sytanix.gj.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The category browser: a top category shows its children; a child opens its goods. */
@RunWith(RobolectricTestRunner.class)
public class CategoryActivityTest {

    @Test
    public void childCategoryOpensItsGoods() throws Exception {
        server();
        CategoryActivity screen = open(CategoryActivity.class);
        ListView tops = screen.findViewById(R.id.cate_listview);
        GridView children = screen.findViewById(R.id.gridview);
        until("categories", () -> rows(tops) == 4);
        assertEquals("母婴", shown(row(tops, 0), R.id.cate_tv));
        // No tap is made before this check: the first top category's children are shown as soon as
        // the list arrives.
        assertEquals(2, rows(children));
        assertEquals("奶粉", shown(row(children, 0), R.id.text));

        tops.performItemClick(row(tops, 2), 2, 2);
        assertEquals(3, rows(children));
        assertEquals("鱼油", shown(row(children, 0), R.id.text));
        children.performItemClick(row(children, 0), 0, 0);
        Intent opened = next(screen, SearchResultActivity.class);
        assertEquals("31", opened.getStringExtra("gc_id"));
        assertEquals(1, opened.getIntExtra("from", 0));

        // Opening the captured intent unchanged shows that its extras alone are enough for the
        // results screen to load the right goods.
        SearchResultActivity goods = open(SearchResultActivity.class, opened);
        RecyclerView list = results(goods, 1);
        assertEquals("深海鱼油软胶囊 200粒", name(list, 0));
    }
}
