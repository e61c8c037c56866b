/*
 * Checks the main screen's home tab against the test shop server: banner dots, eight icons,
 * activity images, image groups, the paged goods grid, the pager's other tabs, the search bar and
 * the scanner. The helpers scroll the home ScrollView so the nested grid's cells are laid out
 * before tapping, and pull the refresh view up for the next page. Icons and labels come in
 * parallel arrays, so index i is icon i+1 in both. Offline, the hosted HomeTabFragment2 shows the
 * 网络不可用 toast and its activity pictures start nothing.
 */
package com.sytanix.gj.activity;

import static android.os.Looper.getMainLooper;
import static com.sytanix.gj.activity.AccountScreens.*;
import static com.sytanix.gj.activity.MainActivityTest.home;
import static com.sytanix.gj.activity.MainActivityTest.homePage;
import static com.sytanix.gj.activity.MainActivityTest.mainScreen;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;

import com.sytanix.gj.R;
import com.sytanix.gj.fragment.tabs.HomeOtherTabFragment;
import com.sytanix.gj.fragment.tabs.HomeTabFragment2;
import com.sytanix.gj.fragment.tabs.NewGoodsTabFragment2;
import com.sytanix.zxing.scan.activity.CaptureActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import shopserver.ShopServer;

/** The home tab of the main screen: its top section, goods grid, icons, tabs, search bar and scanner. */
@RunWith(RobolectricTestRunner.class)
public class HomeTabTest {

    /**
     * Index i in ICONS and LABELS is the same icon. eachIconOpensItsScreen lists the expected
     * screens in this same order.
     */
    static final int[] ICONS = {R.id.ly_tab1, R.id.ly_tab2, R.id.ly_tab3, R.id.ly_tab4, R.id.ly_tab5,
            R.id.ly_tab6, R.id.ly_tab7, R.id.ly_tab8};
    static final int[] LABELS = {R.id.tab1_textView, R.id.tab2_textView, R.id.tab3_textView, R.id.tab4_textView,
            R.id.tab5_textView, R.id.tab6_textView, R.id.tab7_textView, R.id.tab8_textView};

    /** The goods name the grid's cell shows. */
    static String goodsName(GridView grid, int position) {
        // Unlike HallsTest.goodsName, the name is taken as shown, with any mark in front kept, so
        // callers compare with endsWith.
        return shown(row(grid, position), R.id.name_textview);
    }

    /** Scrolls the home page to the grid's cell and taps it. */
    static void tapGoods(View home, int position) {
        GridView grid = home.findViewById(R.id.gridView);
        ScrollView page = home.findViewById(R.id.scrollview);
        // The grid sits inside a container within the ScrollView, so its offset is the container's
        // top plus the grid's own top.
        page.scrollTo(0, ((View) grid.getParent()).getTop() + grid.getTop());
        shadowOf(getMainLooper()).idle();
        // Children are indexed from the first visible cell, so the position is made relative to
        // it.
        View cell = grid.getChildAt(position - grid.getFirstVisiblePosition());
        // The click is only meaningful on a laid-out cell; a zero height means the scroll did not
        // bring it on screen.
        assertTrue("cell " + position + " is not shown", cell.isShown() && cell.getHeight() > 0);
        grid.performItemClick(cell, position, position);
    }

    /** Scrolls the home page to its end and pulls up for more. */
    static void pullUp(View home) {
        ScrollView page = home.findViewById(R.id.scrollview);
        // Scrolling to the content child's height reaches the page end, where a pull up asks for
        // more.
        page.scrollTo(0, page.getChildAt(0).getHeight());
        shadowOf(getMainLooper()).idle();
        // The false argument pulls up to load the next page; the test later passes true to pull
        // down and reload.
        pull(home.findViewById(R.id.pull_to_refresh_view), false);
    }

    @Test
    public void homeShowsBannerIconsGroupsAndGoodsAndPullUpLoadsTheNextPage() throws Exception {
        server();
        logIn("lilei", "abc123", "登录成功");
        MainActivity main = mainScreen();
        View home = home(main);
        // The banner's dot row has two children.
        assertEquals(2, ((LinearLayout) home.findViewById(R.id.ovalLayout)).getChildCount());
        String[] labels = {"国家馆", "特色馆", "店铺", "分类", "秒杀", "会员权益", "领券中心", "抢红包"};
        for (int i = 0; i < 8; i++) {
            assertEquals(labels[i], shown(home, LABELS[i]));
        }
        assertShown(home.findViewById(R.id.iv_special1));
        assertEquals(1, rows((ListView) home.findViewById(R.id.listView)));
        GridView grid = home.findViewById(R.id.gridView);
        // The first page holds ten goods.
        assertEquals(10, rows(grid));
        assertTrue(goodsName(grid, 0).endsWith(" 婴儿配方奶粉 900g"));

        // Pages of ten: the goods on sale are 17.
        pullUp(home);
        // The second page adds seven, 10 + 7 = 17, and the last cell is 脱脂奶粉.
        until("the second page", () -> rows(grid) == 17);
        assertTrue(goodsName(grid, 16).endsWith("脱脂奶粉 500g"));
        pullUp(home);
        // With every page loaded, another pull adds nothing and shows 加载完毕！ both as a toast and in
        // tv_isfinish.
        untilToast("加载完毕！");
        assertEquals("加载完毕！", shown(home, R.id.tv_isfinish));
        assertEquals(17, rows(grid));

        // A banner of goods opens its goods; sold-out goods say so.
        AdapterView<?> banner = home.findViewById(R.id.adgallery);
        // A banner tap at position 1 opens goods 202.
        banner.performItemClick(row(banner, 1), 1, 1);
        assertEquals("202", next(main, GoodsDetailActivity.class).getStringExtra("good_id"));
        tapGoods(home, 0);
        assertEquals("101", next(main, GoodsDetailActivity.class).getStringExtra("good_id"));
        tapGoods(home, 2);
        // Cell 2 is sold out, so the toast appears instead of a detail screen.
        untilToast("已抢完！");

        // The activity images and the image groups open their theme pages.
        ScrollView page = home.findViewById(R.id.scrollview);
        // Back at the top, the activity image is on screen again before it is tapped.
        page.scrollTo(0, 0);
        tap(home.findViewById(R.id.iv_special1));
        Intent theme = next(main, HomeThirdPageActivity.class);
        assertEquals("首页活动区1（三级页）", theme.getStringExtra("name"));
        assertEquals("新人专享", theme.getStringExtra("title"));
        ListView groups = home.findViewById(R.id.listView);
        // The group list is scrolled to before tapping the second picture of its first row.
        page.scrollTo(0, groups.getTop());
        tap(groups.getChildAt(0).findViewById(R.id.iv_index_gallery_item2));
        assertEquals("首页组图1-3", next(main, HomeSixImgTwoLevelActivity.class).getStringExtra("name"));
    }

    /** Offline the top section never arrives; its two activity pictures then open nothing when tapped. */
    @Test
    public void offlineTheActivityPicturesWaitForTheirData() throws Exception {
        server();
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // The network is turned off before the fragment is hosted, so its first load already
        // fails.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        BaseActicity page = HomePages.host(new HomeTabFragment2());
        untilToast("网络不可用，请检查网络设置");
        tap(page.findViewById(R.id.iv_special1));
        tap(page.findViewById(R.id.iv_special2));
        // Neither picture starts a screen while its data is missing.
        assertNull(shadowOf(page).getNextStartedActivity());
    }

    @Test
    public void eachIconOpensItsScreen() throws Exception {
        ShopServer server = server();
        logIn("lilei", "abc123", "登录成功");
        MainActivity main = mainScreen();
        View home = home(main);
        Class<?>[] screens = {CountryHallActivity.class, SpecialHallActivity.class, StoresListActivity.class,
                CategoryActivity.class, SecKillActivity.class, MemberActivity2.class, CouponActivity.class,
                RedPaperActivity2.class};
        for (int i = 0; i < 8; i++) {
            tap(home.findViewById(ICONS[i]));
            // next takes a class literal, so the element is passed as a raw Class.
            next(main, (Class) screens[i]);
        }
        // The server puts 签到 in place of 会员权益; a pull down shows it.
        server.homeIcons().get(5).getAsJsonObject().addProperty("name", "签到");
        pull(home.findViewById(R.id.pull_to_refresh_view), true);
        until("the new icon", () -> "签到".equals(shown(home, R.id.tab6_textView)));
        tap(home.findViewById(R.id.ly_tab6));
        next(main, SignInActivity.class);
    }

    @Test
    public void aLoggedOutMemberIsAskedToLogInByTheMemberIconsAndSentToRegisterOnStart() throws Exception {
        server();
        MainActivity main = mainScreen();
        View home = home(main);
        // Started without logIn, the main screen first opens RegisterActivity1.
        next(main, RegisterActivity1.class);
        tap(home.findViewById(R.id.ly_tab6));
        next(main, LoginActivity.class);
        tap(home.findViewById(R.id.ly_tab8));
        // The eighth icon toasts before sending a guest to login; the sixth goes to login
        // directly.
        untilToast("请使用微信登录参与红包活动");
        next(main, LoginActivity.class);
        tap(home.findViewById(R.id.ly_tab1));
        // The first icon needs no login and opens the country hall.
        next(main, CountryHallActivity.class);
    }

    @Test
    public void theNewGoodsAndSpecialTabsShowTheirGoods() throws Exception {
        server();
        logIn("lilei", "abc123", "登录成功");
        MainActivity main = mainScreen();
        ViewPager pager = main.findViewById(R.id.view_pager);
        assertEquals(4, pager.getAdapter().getCount());
        View tabs = main.findViewById(R.id.indicator);
        tap(viewWith(tabs, "新品"));
        // The 新品 tab is pager page 1.
        assertEquals(1, pager.getCurrentItem());
        until("the new goods", () -> homePage(main, NewGoodsTabFragment2.class) != null
                && rows((GridView) homePage(main, NewGoodsTabFragment2.class).findViewById(R.id.gridView)) > 0);
        tap(viewWith(tabs, "母婴专区"));
        // Choosing the 母婴专区 tab stores its special_id, 12, in preferences.
        assertEquals(12, prefs().getInt("special_id", 0));
        // The special topic's four goods.
        until("the special's goods", () -> homePage(main, HomeOtherTabFragment.class) != null
                && rows((ListView) homePage(main, HomeOtherTabFragment.class).findViewById(R.id.listView)) == 4);
    }

    @Test
    public void theSearchBarOpensSearchAndTheScanIconTheScanner() throws Exception {
        server();
        logIn("lilei", "abc123", "登录成功");
        MainActivity main = mainScreen();
        click(main, R.id.rl_search);
        next(main, SearchActivity.class);
        // The camera permission is granted before the tap, and the tap is then expected to start
        // CaptureActivity.
        shadowOf(main.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        click(main, R.id.scan_img);
        next(main, CaptureActivity.class);
    }
}
