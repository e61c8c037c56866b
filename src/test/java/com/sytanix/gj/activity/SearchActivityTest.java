/*
 * Exercises the search entry screen and both result screens against the shop server. Helpers bind
 * goods cells directly through the RecyclerView adapter, wait for a given number of results, and
 * pull the refresh view at the end of the list to load the next page. tap() clears earlier toasts
 * so a following untilToast sees only the new one. The goods test walks one result screen through
 * paging, the filter panel, price sorting, the grid layout and an empty search, waiting on the
 * adapter count at each step because results come from server requests. The other tests cover the
 * brand, own-store and category filters, and a store search that follows and opens a store.
 */
package com.sytanix.gj.activity;

import static com.sytanix.gj.activity.AccountScreens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.sytanix.gj.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import shopserver.ShopServer;

/** The search: hot and typed words, the goods found (filtered, sorted, paged) and the stores found. */
@RunWith(RobolectricTestRunner.class)
public class SearchActivityTest {

    /** The goods cell the results list shows at the position, bound as the list binds it. */
    static View cell(RecyclerView list, int position) {
        RecyclerView.Adapter adapter = list.getAdapter();
        // A new holder is created and bound for the position instead of one being read off the
        // list, so the cell can be read even if the list never laid it out.
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(position));
        adapter.bindViewHolder(holder, position);
        return holder.itemView;
    }

    static String name(RecyclerView list, int position) {
        return shown(cell(list, position), R.id.name_textview);
    }

    /** Waits until the results list holds that many goods. */
    static RecyclerView results(SearchResultActivity screen, int count) throws InterruptedException {
        RecyclerView list = screen.findViewById(R.id.recycler);
        // Also requires that the screen is not finishing, so a screen that closes itself never
        // satisfies the wait.
        until(count + " results", () -> list.getAdapter().getItemCount() == count && !screen.isFinishing());
        return list;
    }

    /** Pulls the results up at their end, to load the next page. */
    static void loadMore(SearchResultActivity screen) {
        RecyclerView list = screen.findViewById(R.id.recycler);
        // Scrolling to the last item comes first, so the pull happens at the end of the list.
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        // Idling the main looper applies the pending scroll before the pull.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        pull(screen.findViewById(R.id.smartRefresh), false);
    }

    @Test
    public void goodsFoundFilteredSortedPagedAndAddedToTheCart() throws Exception {
        ShopServer server = server();
        logIn("lilei", "abc123", "登录成功");
        ActivityController<SearchActivity> controller = controller(SearchActivity.class, intent(SearchActivity.class));
        SearchActivity search = controller.get();
        GridView hot = search.findViewById(R.id.gridview);
        // Four hot words are listed, and the fourth one is opened below.
        until("hot words", () -> rows(hot) == 4);
        assertEquals("奶粉", shown(row(hot, 0), R.id.text));

        // An empty word is refused; a hot word opens its results without going into the history.
        click(search, R.id.iv_search);
        untilToast("请输入搜索词");
        // The row index 3 is passed as both the position and the id.
        hot.performItemClick(row(hot, 3), 3, 3);
        Intent opened = next(search, SearchResultActivity.class);
        assertEquals("保温杯", opened.getStringExtra("SearchKey"));
        assertEquals(2, opened.getIntExtra("from", 0));

        // A typed word is kept in the history, which is cleared.
        type(search, R.id.search_edit, " 奶粉 ");
        click(search, R.id.iv_search);
        opened = next(search, SearchResultActivity.class);
        assertEquals("奶粉", opened.getStringExtra("SearchKey"));
        // The history grid is read only after a pause and a resume of the screen.
        controller.pause().resume();
        GridView history = search.findViewById(R.id.gridview_history);
        assertEquals("奶粉", shown(row(history, 0), R.id.text));
        assertEquals(View.VISIBLE, search.findViewById(R.id.tv_clear).getVisibility());
        click(search, R.id.tv_clear);
        assertEquals(0, rows(history));
        // Clearing leaves an empty string in the preferences rather than removing the key.
        assertEquals("", prefs().getString("SearchHistory", null));

        // Eleven goods hold the word: ten on the first page, at lilei's level price (98%).
        SearchResultActivity screen = open(SearchResultActivity.class, opened);
        // Eleven goods match, ten to a page, so the first page holds 10 and the second holds 1.
        RecyclerView list = results(screen, 10);
        View first = cell(list, 0);
        assertEquals("婴儿配方奶粉 900g", shown(first, R.id.name_textview));
        assertEquals("¥198.00", shown(first, R.id.fact_price_textview));
        // The member's level price is 98%: 198.00 times 0.98 is 194.04.
        assertEquals("¥194.04", shown(first, R.id.tv_vip_price));
        loadMore(screen);
        results(screen, 11);
        assertEquals("脱脂奶粉 500g", name(list, 10));
        loadMore(screen);
        // A third pull finds nothing more, so the count stays at 11.
        untilToast("加载完毕");
        assertEquals(11, list.getAdapter().getItemCount());

        // The filter: 100 to 200 yuan, in stock only.
        click(screen, R.id.other_button);
        click(screen, R.id.rl_price);
        ListView choices = screen.findViewById(R.id.brand_price_listview);
        assertEquals("100-200", shown(row(choices, 2), R.id.tv_name));
        // Position 2 of the price choices is the 100 to 200 range, as the row checked above shows.
        choices.performItemClick(row(choices, 2), 2, 2);
        assertEquals("100-200", shown(screen, R.id.tv_price));
        click(screen, R.id.has_goods_togglebutton);
        click(screen, R.id.sure_button);
        // The price range together with in-stock-only leaves 3 goods.
        results(screen, 3);
        assertEquals("婴儿配方奶粉 900g", name(list, 0));

        // By price, cheapest first, then dearest first.
        click(screen, R.id.search_price_ll);
        // The first tap on price sorts cheapest first, and the second tap below reverses the
        // order.
        until("cheapest first", () -> list.getAdapter().getItemCount() == 3 && name(list, 0).equals("孕妇奶粉 900g"));
        assertEquals("羊奶粉 3段 400g", name(list, 1));
        assertEquals("婴儿配方奶粉 900g", name(list, 2));
        click(screen, R.id.search_price_ll);
        until("dearest first", () -> list.getAdapter().getItemCount() == 3 && name(list, 0).equals("婴儿配方奶粉 900g"));
        assertEquals("孕妇奶粉 900g", name(list, 2));

        // As a grid, and one added to the cart.
        click(screen, R.id.iv_viewtype);
        assertTrue(list.getLayoutManager() instanceof StaggeredGridLayoutManager);
        View card = cell(list, 1);
        // The sales-count view exists only in the grid cell, which shows that the layout really
        // changed.
        assertTrue(card.findViewById(R.id.tv_sale_num3) != null);
        tap(card, R.id.add_shopingcar_imageview);
        untilToast("成功加入购物车");
        // The newest cart line is the last one, and it holds the goods just added.
        assertEquals("113", server.cart("1").get(server.cart("1").size() - 1).goods_id);

        // A word no goods hold.
        type(screen, R.id.search_edit, "冰箱");
        click(screen, R.id.search_btn);
        untilToast("抱歉，没有找到相关商品");
        // An empty result also empties the list rather than keeping the earlier goods.
        assertEquals(0, list.getAdapter().getItemCount());
    }

    @Test
    public void filteredByBrandOwnStoresAndCategory() throws Exception {
        server();
        // No login is needed here: the result screen is opened straight from an intent carrying
        // the word and from.
        SearchResultActivity screen = open(SearchResultActivity.class,
                intent(SearchResultActivity.class).putExtra("SearchKey", "奶粉").putExtra("from", 2));
        RecyclerView list = results(screen, 10);

        // A brand of the brand list.
        click(screen, R.id.other_button);
        click(screen, R.id.rl_brand);
        ListView brands = screen.findViewById(R.id.brand_price_listview);
        // The brand list comes from the server, so it is awaited before its second row is picked.
        until("brands", () -> rows(brands) == 4);
        assertEquals("羊羊", shown(row(brands, 1), R.id.tv_name));
        brands.performItemClick(row(brands, 1), 1, 1);
        click(screen, R.id.sure_button);
        results(screen, 2);
        assertEquals("羊奶粉 3段 400g", name(list, 0));
        assertEquals("儿童成长奶粉 4段 800g", name(list, 1));

        // Reset, then the own stores' goods only.
        click(screen, R.id.other_button);
        click(screen, R.id.reset_button);
        // Reset clears the chosen brand, so only the own-store toggle below applies.
        assertEquals("", shown(screen, R.id.tv_brand));
        click(screen, R.id.self_togglebutton);
        click(screen, R.id.sure_button);
        until("own stores' goods", () -> list.getAdapter().getItemCount() == 2 && name(list, 0).equals("婴儿配方奶粉 900g"));
        assertEquals("婴儿配方奶粉 400g", name(list, 1));

        // A category of the tree that none of them are in.
        click(screen, R.id.other_button);
        click(screen, R.id.rl_catagory);
        android.widget.ExpandableListView tree = screen.findViewById(R.id.catagory_expandable_listview);
        until("categories", () -> tree.getExpandableListAdapter() != null && tree.getExpandableListAdapter().getGroupCount() == 4);
        // After group 0 is expanded, flat position 0 is that group and positions 1 and 2 are its
        // first two children, so position 2 is its second child.
        tree.expandGroup(0);
        View nappies = tree.getAdapter().getView(2, null, tree);
        assertEquals("纸尿裤", shown(nappies, R.id.textView));
        tree.performItemClick(nappies, 2, tree.getAdapter().getItemId(2));
        assertEquals("纸尿裤", shown(screen, R.id.tv_catagory));
        click(screen, R.id.sure_button);
        // No goods match the chosen category, so the search ends with this toast.
        untilToast("抱歉，没有找到相关商品");
        assertEquals(0, list.getAdapter().getItemCount());
    }

    /** Taps the view inside a row; toasts shown before it are forgotten. */
    static void tap(View parent, int id) {
        // Clearing toasts before the click means a later untilToast can only match a toast this
        // tap caused.
        org.robolectric.shadows.ShadowToast.reset();
        parent.findViewById(id).performClick();
    }

    @Test
    public void storesFoundFollowedAndOpened() throws Exception {
        server();
        logIn("hanmeimei", "hmm888", "登录成功");
        SearchActivity search = open(SearchActivity.class);
        // The type chooser opens as a popup, and its store item switches the search to stores.
        click(search, R.id.rel_choice_type);
        View popup = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        popup.findViewById(R.id.line_store).performClick();
        assertEquals("店铺", shown(search, R.id.tv_type_name));
        type(search, R.id.search_edit, "店");
        click(search, R.id.iv_search);
        SearchResultShopActivity screen = open(SearchResultShopActivity.class, next(search, SearchResultShopActivity.class));

        ListView list = screen.findViewById(R.id.listView);
        until("stores", () -> rows(list) == 2);
        // The first name carries an object replacement character from an embedded span, which is
        // removed before comparing.
        assertEquals("自营旗舰店", shown(row(list, 0), R.id.tv_name).replace("\uFFFC", "").trim());
        assertEquals("海外直邮店", shown(row(list, 1), R.id.tv_name));
        TextView follow = row(list, 1).findViewById(R.id.collect_textview);
        assertEquals("收藏店铺", follow.getText().toString());
        tap(row(list, 1), R.id.collect_textview);
        untilToast("收藏成功");
        // The row is fetched again through the adapter, because the view read earlier may still
        // show the old text.
        until("followed", () -> shown(list.getAdapter().getView(1, null, list), R.id.collect_textview).equals("已收藏"));

        list.performItemClick(row(list, 1), 1, 1);
        // Tapping the second store starts the store screen with that store's id, 2.
        assertEquals(2, next(screen, ShopActivity.class).getIntExtra("id", 0));
    }
}
