/*
 * Browsing tests start at MainActivity with a location given through the shop.location property
 * and check what the screens show against the server's data. Some tests add or change server data
 * under its lock and put it back in a finally block, so later tests see the usual data. Helpers
 * find tab and pager fragments by tag or position, lay rows out by scrolling and moving the main
 * looper forward, and read started intents one at a time. Static location state is reset before
 * each test, so each test's location counts as the first one the home tab gets.
 */
package com.gallarel;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.gallarel.baen.CityData;
import com.gallarel.ui.activity.AddressActivity;
import com.gallarel.ui.activity.BeFragmentActivity;
import com.gallarel.ui.activity.GoodsInfoActivity;
import com.gallarel.ui.activity.LoginActivity;
import com.gallarel.ui.activity.MainActivity;
import com.gallarel.ui.activity.MavigationActivity;
import com.gallarel.ui.activity.RecruitActivity;
import com.gallarel.ui.activity.RecruitApplyActivity;
import com.gallarel.ui.activity.SearchSiteActivity;
import com.gallarel.ui.activity.ShopInfoActivity;
import com.gallarel.ui.activity.WebViewActivity;
import com.gallarel.ui.adapter.HomeViewPageAdapter;
import com.gallarel.ui.dialog.AffirmMessageDialog;
import com.gallarel.ui.dialog.ImageVerifyDialog;
import com.gallarel.ui.dialog.SelectCityDialog;
import com.gallarel.ui.fragment.HomeItemHomeFragment;
import com.gallarel.ui.view.ImageClickVerifyView;
import com.gallarel.ui.view.XWebView;
import com.gallarel.utils.Constants;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.time.Duration;

import server.State;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Browsing jobs J5-J10, J19, J22, J25, J32 from the launcher's MainActivity against the stand-in server. */
public class BrowseTest extends ShopTestBase {
    /**
     * Latitude, longitude and city name, in the format shop.location is set with.
     */
    private static final String CHENGDU = "30.6586,104.0648,成都市";

    @Before
    public void freshLocation() throws Exception {
        // The flag beside it is private and static, hence reflection; setting it to false together
        // with the cleared location keeps any earlier test's state from carrying over.
        Constants.userLocation = null; // static: a fix from an earlier test would leak in
        Field f = Constants.class.getDeclaredField("isInitImdexLocation");
        f.setAccessible(true);
        f.set(null, false);
    }

    private static void grant(String... permissions) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(permissions);
    }

    /**
     * The property and the location permission are both set before launch, so the activity starts
     * with the location and the permission already in place.
     */
    private static MainActivity main(String location) {
        System.setProperty("shop.location", location);
        grant(Manifest.permission.ACCESS_FINE_LOCATION);
        return launch(MainActivity.class);
    }

    /**
     * Goes from tab button tag to fragment to its view; a tab whose fragment has not been added
     * yet gives a NullPointerException.
     */
    private static View tab(MainActivity main, int rb) {
        return main.getSupportFragmentManager().findFragmentByTag((String) main.findViewById(rb).getTag()).getView();
    }

    /**
     * Moves the main looper forward 100 ms before settling, so delayed posts such as scroll and
     * layout passes run as well.
     */
    private static void frames() {
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
        settle();
    }

    private static ViewPager pager(Activity a) {
        return a.findViewById(R.id.viewPager);
    }

    private static Fragment page(Activity a, int i) {
        return ((HomeViewPageAdapter) pager(a).getAdapter()).getItem(i);
    }

    private static RecyclerView list(View root) {
        return root.findViewById(R.id.recyclerView);
    }

    private static BaseQuickAdapter<?, ?> adapter(RecyclerView rv) {
        return (BaseQuickAdapter<?, ?>) rv.getAdapter();
    }

    /** The row at adapter position pos, scrolled into view. */
    private static View row(RecyclerView rv, int pos) {
        rv.scrollToPosition(pos);
        frames();
        RecyclerView.ViewHolder h = rv.findViewHolderForAdapterPosition(pos);
        assertNotNull("no row " + pos, h);
        return h.itemView;
    }

    private static void tap(View v) {
        assertNotNull(v);
        v.performClick();
        settle();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @SuppressWarnings("unchecked")
    private static <T extends Dialog> T shown(Class<T> type) {
        // Returns the first showing dialog of the type, or null when none is showing; dismissed
        // dialogs stay in the shown list, hence the isShowing check.
        for (Dialog d : ShadowDialog.getShownDialogs()) if (type.isInstance(d) && d.isShowing()) return (T) d;
        return null;
    }

    private static Intent started(Activity a, Class<?> type) {
        // getNextStartedActivity removes the intent it returns, so two calls in a row check two
        // different starts.
        Intent i = shadowOf(a).getNextStartedActivity();
        assertNotNull("nothing started", i);
        assertEquals(type.getName(), i.getComponent().getClassName());
        return i;
    }

    // ---- J5 ----

    @Test
    public void cityFollowsTheFixThenTheChoiceOnBothTabs() {
        // Beijing location, so the home tab's city can be told apart from the Chengdu choice made
        // below.
        MainActivity main = main("39.9139,116.4107,北京市");
        // the first fix reloads the home tab for the located city (MainActivity fm_map key mended)
        waitFor("home follows fix", () -> "北京市".equals(text(main, R.id.select_city)));
        assertEquals("北京市", Constants.getIndexLocatingCity());

        click(main, R.id.select_city);
        SelectCityDialog dialog = shown(SelectCityDialog.class);
        // The dialog shows the located city, 北京市, in its locating row.
        assertEquals("北京市", text(dialog.findViewById(android.R.id.content), R.id.locating_city));
        tap(dialog.findViewById(R.id.dredge_city));
        assertFalse(dialog.isShowing());
        // Tapping dredge_city closes the dialog and switches the home tab to 成都市.
        assertEquals("成都市", text(main, R.id.select_city));

        click(main, R.id.main_rb2); // the shop tab reads the chosen city
        View shopTab = tab(main, R.id.main_rb2);
        // Chengdu has four stores in the server data and Beijing two, so the row count tells which
        // city the list was loaded for.
        waitFor("chengdu stores", () -> adapter(list(shopTab)).getData().size() == 4);
        assertEquals("成都市", text(shopTab, R.id.select_city));
        tap(shopTab.findViewById(R.id.select_city));
        // The locating row chooses the located city, 北京市, for the shop tab.
        tap(shown(SelectCityDialog.class).findViewById(R.id.locating_layout));
        waitFor("beijing stores", () -> adapter(list(shopTab)).getData().size() == 2);
        assertEquals("王府井店", text(row(list(shopTab), 0), R.id.name_view));

        click(main, R.id.main_rb1);
        // Back on home the city shown is 北京市 again, the one last chosen on the shop tab.
        assertEquals("北京市", text(main, R.id.select_city));
    }

    @Test
    public void cityPopupSortsCityJsonByFirstLetterAndTheSideBarJumps() {
        Activity form = launch(AddressActivity.class); // its city list (J18 tests the choice)
        click(form, R.id.site_text);
        // The search screen is started by hand with the intent the form sent, then its city popup
        // is opened.
        Activity search = launch(SearchSiteActivity.class, started(form, SearchSiteActivity.class));
        click(search, R.id.select_city);
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        frames();
        RecyclerView rv = list(popup.getContentView());
        java.util.List<?> cities = adapter(rv).getData();
        assertEquals(41, cities.size()); // the 40 cities of city.json and the location row
        for (int i = 2; i < cities.size(); i++) { // row 0 is the located city
            // Each row's index letter is no smaller than the row before, so the list is sorted by
            // first letter.
            assertTrue(((CityData) cities.get(i - 1)).getIndex().compareTo(((CityData) cities.get(i)).getIndex()) <= 0);
        }
        View bar = popup.getContentView().findViewById(R.id.side_bar); // touching S scrolls to the S cities
        long t = SystemClock.uptimeMillis();
        // Touches the bar's middle column at height x 18.5/26: with 26 letters A to Z in equal
        // slots, S is slot 18 counting from 0, and the .5 lands in the middle of that slot.
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, bar.getWidth() / 2f, bar.getHeight() * 18.5f / 26, 0));
        frames();
        int first = ((LinearLayoutManager) rv.getLayoutManager()).findFirstVisibleItemPosition();
        assertEquals("S", ((CityData) cities.get(first)).getIndex());
        assertEquals("S", text(row(rv, first), R.id.top_line));
        // The row before the first visible one has an index below S, so the jump landed on the
        // start of the S group, and that row shows S as its header.
        assertTrue(((CityData) cities.get(first - 1)).getIndex().compareTo("S") < 0);
    }

    // ---- J6 ----

    @Test
    public void homeTabsPopupRefreshBackToTopNewsAndRecruit() throws Exception {
        MainActivity main = main(CHENGDU);
        // Five class tabs once loaded; their titles are checked in order.
        waitFor("class tabs", () -> pager(main).getAdapter().getCount() == 5);
        String[] titles = {"首页", "服装", "鞋包", "家居", "清仓特卖"};
        for (int i = 0; i < titles.length; i++) assertEquals(titles[i], pager(main).getAdapter().getPageTitle(i));

        click(main, R.id.shop_class); // classes popup: same tabs, a tap jumps the pager
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        RecyclerView grid = list(popup.getContentView());
        assertEquals(5, grid.getAdapter().getItemCount());
        // Tapping the third class in the popup moves the pager to item 2 and closes the popup.
        tap(row(grid, 2).findViewById(R.id.classesTextView));
        assertEquals(2, pager(main).getCurrentItem());
        assertFalse(popup.isShowing());
        pager(main).setCurrentItem(0);
        frames();

        HomeItemHomeFragment home = (HomeItemHomeFragment) page(main, 0);
        View root = home.getView();
        RecyclerView rv = list(root);
        waitFor("home data", () -> adapter(rv).getData().size() > 0);
        // pull to refresh picks up what changed on the server
        synchronized (server.state) {
            State.Information info = new State.Information();
            // A new item put first, so the information line shows it after the refresh.
            info.id = "95";
            info.title = "浏览测试资讯";
            info.detail = "<p>浏览测试</p>";
            server.state.information.add(0, info);
        }
        SwipeRefreshLayout swipe = root.findViewById(R.id.swiperefresh_view);
        Intent web;
        // The finally block removes the added item even when an assertion fails, so other tests
        // see the server's original information list.
        try {
            swipe.setRefreshing(true);
            // The refreshing state is set and onRefresh called directly, as a pull gesture would
            // do; the wait ends when loading turns the indicator off.
            home.onRefresh();
            waitFor("refresh done", () -> !swipe.isRefreshing());
            tap(root.findViewById(R.id.verticalTextView)); // the information line opens the news
            web = started(main, WebViewActivity.class);
        } finally {
            synchronized (server.state) {
                server.state.information.remove(0);
            }
        }
        assertEquals("浏览测试资讯", web.getStringExtra("title"));
        WebViewActivity page = launch(WebViewActivity.class, web);
        assertEquals("浏览测试资讯", text(page, R.id.title_text));
        XWebView x = page.findViewById(R.id.webView);
        // The news detail is loaded as HTML data, not as a URL.
        assertEquals("<p>浏览测试</p>", shadowOf((android.webkit.WebView) x.getView()).getLastLoadDataWithBaseURL().data);

        // back to top: shown after 500 px of scrolling, a tap goes back and hides it
        View top = root.findViewById(R.id.overhead_btn);
        // 1200 px is past the 500 px at which the button appears.
        rv.scrollBy(0, 1200);
        frames();
        assertEquals(View.VISIBLE, top.getVisibility());
        tap(top);
        frames();
        assertEquals(View.GONE, top.getVisibility());
        // After the tap the list is back at position 0 and the button is hidden again.
        assertEquals(0, ((LinearLayoutManager) rv.getLayoutManager()).findFirstVisibleItemPosition());

        // recruit images go to the recruitment page
        tap(root.findViewById(R.id.recruit_image));
        Intent recruit = started(main, RecruitActivity.class);
        // The recruit page gets the two recruit items in its "datas" extra.
        assertEquals(2, recruit.getParcelableArrayListExtra("datas").size());
    }

    // ---- J7 / J8 ----

    @Test
    public void categoryTabPagesAndOpensSubCategoriesAndGoods() {
        int pageSize = APPlication.pageSize;
        APPlication.pageSize = 2; // three goods under 服装: two pages and an empty one
        try {
            MainActivity main = main(CHENGDU);
            waitFor("class tabs", () -> pager(main).getAdapter().getCount() == 5);
            pager(main).setCurrentItem(1);
            frames();
            RecyclerView rv = list(page(main, 1).getView());
            BaseQuickAdapter<?, ?> goods = adapter(rv);
            waitFor("first page", () -> goods.getData().size() >= 2);
            // Scrolling to the last adapter item, the load-more row, asks for the next page; with
            // page size 2 that gives 2 goods, then 1, then an empty page. The loop stops when all
            // 3 goods are in and no load runs, or after 5 tries.
            for (int i = 0; i < 5 && !(goods.getData().size() == 3 && !goods.isLoading()); i++) row(rv, goods.getItemCount() - 1);
            assertEquals(3, goods.getData().size());
            // One more scroll to the end neither adds goods nor starts a load, so the empty page
            // ended paging.
            row(rv, goods.getItemCount() - 1);
            assertEquals(3, goods.getData().size());
            assertFalse(goods.isLoading());
            // Row 0 of the category page is its header, holding the sub-category list.
            View header = row(list(page(main, 1).getView()), 0);
            RecyclerView sub = header.findViewById(R.id.recyclerView);
            assertEquals(2, sub.getAdapter().getItemCount());
            tap(row(sub, 0).findViewById(R.id.classesTextView));
            BeFragmentActivity tops = launch(BeFragmentActivity.class, started(main, BeFragmentActivity.class));
            assertEquals("上衣", text(tops, R.id.title_text));
            RecyclerView topsList = list(tops.findViewById(R.id.frame_view));
            waitFor("tops", () -> adapter(topsList).getData().size() == 2);
            View first = row(topsList, 1);
            assertEquals("纯棉圆领T恤", text(first, R.id.name_view));
            tap(first.findViewById(R.id.home_bottum_layout));
            // The goods row opens the details screen with goodsId "1".
            assertEquals("1", started(tops, GoodsInfoActivity.class).getStringExtra("goodsId"));

            // no id and no level: only the toast
            launch(BeFragmentActivity.class, new Intent().putExtra(BeFragmentActivity.TYPE, BeFragmentActivity.FRAGMENT_GOODS));
            assertEquals("数据异常，请重试", toast());
        } finally {
            APPlication.pageSize = pageSize;
        }
    }

    @Test
    public void clearanceTabShowsGroupsWithTheirTopGoods() {
        State.ClearGroup noTop = new State.ClearGroup(); // first, a group without top goods
        noTop.pic = "img/clear_group1.png";
        noTop.goodsIds.add("3");
        synchronized (server.state) {
            server.state.clearGroups.add(0, noTop);
        }
        try {
            MainActivity main = main(CHENGDU);
            waitFor("class tabs", () -> pager(main).getAdapter().getCount() == 5);
            pager(main).setCurrentItem(4);
            frames();
            RecyclerView rv = list(page(main, 4).getView());
            // Six rows once the clearance data is in, the added group first.
            waitFor("clearance", () -> adapter(rv).getData().size() == 6);
            assertEquals("轻便跑步鞋", text(row(rv, 2), R.id.name_view)); // after its picture alone
            assertEquals("法兰绒卫衣", text(row(rv, 3), R.id.name_view)); // group 1 headed by its top goods 7
            assertEquals("经典帆布鞋", text(row(rv, 4), R.id.name_view));
            assertEquals("陶瓷餐具套装", text(row(rv, 5), R.id.name_view)); // group 2 headed by goods 6
            tap(row(rv, 5).findViewById(R.id.head_goods_layout));
            assertEquals("6", started(main, GoodsInfoActivity.class).getStringExtra("goodsId"));
        } finally {
            synchronized (server.state) {
                // The added group is removed again even when the test fails.
                server.state.clearGroups.remove(noTop);
            }
        }
    }

    // ---- J9 ----

    @Test
    public void scanAsksForTheCameraThenOpensTheScannedGoods() {
        MainActivity main = main(CHENGDU);
        // The code the scan hands back, set before the tap.
        System.setProperty("shop.scan", "G1002");
        View scan = tab(main, R.id.main_rb1).findViewById(R.id.menu_btn);
        tap(scan);
        // Without the camera permission the tap only requests it, and that request is the one
        // activity started.
        assertEquals(Manifest.permission.CAMERA, shadowOf(main).getLastRequestedPermission().requestedPermissions[0]);
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(main).getNextStartedActivity().getAction());
        assertNull(shadowOf(main).getNextStartedActivity()); // only the request, no scan

        // With the camera granted the same tap goes straight to the goods found by the scanned
        // code.
        grant(Manifest.permission.CAMERA);
        tap(scan);
        Intent goods = started(main, GoodsInfoActivity.class);
        assertEquals("G1002", goods.getStringExtra("goodsCode"));
        GoodsInfoActivity info = launch(GoodsInfoActivity.class, goods);
        waitFor("goods", () -> "修身牛仔裤".equals(text(info, R.id.name_view)));
    }

    // ---- J10 ----

    @Test
    public void goodsDetailShowsPicturesPricesSpecsDetailAndStores() {
        MainActivity main = main(CHENGDU);
        HomeItemHomeFragment home = (HomeItemHomeFragment) page(main, 0);
        RecyclerView rv = list(home.getView());
        waitFor("home data", () -> adapter(rv).getData().size() > 0);
        // Row 1 is the first goods row on the home page.
        View goodsRow = row(rv, 1);
        String name = text(goodsRow, R.id.name_view);
        tap(goodsRow.findViewById(R.id.home_bottum_layout));
        GoodsInfoActivity info = launch(GoodsInfoActivity.class, started(main, GoodsInfoActivity.class));
        waitFor("goods", () -> name.equals(text(info, R.id.name_view)));
        assertEquals("纯棉圆领T恤", name);
        assertEquals("￥59.00", text(info, R.id.lowPrice));
        assertEquals("￥99.00", text(info, R.id.retailPrice));
        assertEquals(2, ((com.youth.banner.Banner) info.findViewById(R.id.banner)).getViewPager().getAdapter().getCount());
        // taken as HTML, not as URL-encoded text, so "%" stays
        assertEquals("<p>100%精梳棉，透气亲肤，四季百搭。</p>",
                shadowOf((android.webkit.WebView) info.findViewById(R.id.webView)).getLastLoadDataWithBaseURL().data);
        RecyclerView stores = info.findViewById(R.id.recyclerView);
        int n = stores.getAdapter().getItemCount();
        // Between one and three nearby stores are listed, and the title uses their count: with n =
        // 2 it reads 附近2家门店有售.
        assertTrue(n > 0 && n <= 3);
        assertEquals("附近" + n + "家门店有售", text(info, R.id.shop_title_msg));

        click(info, R.id.select_stype_spec_btn); // spec grid: the goods' three colours
        Dialog spec = dialog();
        assertEquals(3, ((RecyclerView) spec.findViewById(R.id.recyclerView1)).getAdapter().getItemCount());
        spec.dismiss();

        tap(row(stores, 0).findViewById(R.id.item_layout));
        // A store row opens the store page with its storeId set.
        assertNotNull(started(info, ShopInfoActivity.class).getStringExtra("storeId"));

        // neither id nor code: toast and an empty screen; unknown code: the dialog, OK closes
        launch(GoodsInfoActivity.class);
        assertEquals("搜索商品的参数为空", toast());
        GoodsInfoActivity missing = launch(GoodsInfoActivity.class, new Intent().putExtra("goodsCode", "NOPE5"));
        waitFor("missing dialog", () -> shown(AffirmMessageDialog.class) != null);
        AffirmMessageDialog d = shown(AffirmMessageDialog.class);
        assertEquals("商品不存在或已下架", ((TextView) d.findViewById(R.id.dialog_message)).getText().toString());
        tap(d.findViewById(R.id.dialog_affirm_btn));
        // Confirming the missing-goods dialog closes the details screen.
        assertTrue(missing.isFinishing());
    }

    // ---- J19 / J22 ----

    @Test
    public void storeListThenStorePageCallAndNavigation() {
        MainActivity main = main(CHENGDU);
        click(main, R.id.main_rb2);
        View shopTab = tab(main, R.id.main_rb2);
        RecyclerView rv = list(shopTab);
        waitFor("stores", () -> adapter(rv).getData().size() == 4);
        View first = row(rv, 0);
        assertEquals("天府广场合作店", text(first, R.id.name_view)); // nearest first
        assertTrue(text(first, R.id.distance).endsWith("km"));
        tap(first.findViewById(R.id.item_layout));
        ShopInfoActivity shop = launch(ShopInfoActivity.class, started(main, ShopInfoActivity.class));
        RecyclerView pics = shop.findViewById(R.id.recyclerView);
        waitFor("store", () -> pics.getAdapter().getItemCount() == 2); // header + 1 describe picture
        View head = row(pics, 0);
        assertEquals("天府广场合作店", text(head, R.id.name_view));
        assertEquals("成都市青羊区人民南路一段86号", text(head, R.id.address));

        click(shop, R.id.phone_btn);
        AffirmMessageDialog call = shown(AffirmMessageDialog.class);
        // The call is confirmed first, then ACTION_DIAL with a tel: URI opens the dialer with the
        // number filled in.
        assertEquals("拨打电话：02886660002", ((TextView) call.findViewById(R.id.dialog_message)).getText().toString());
        tap(call.findViewById(R.id.dialog_affirm_btn));
        Intent dial = shadowOf(shop).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:02886660002", dial.getDataString());

        click(shop, R.id.navigation);
        MavigationActivity nav = launch(MavigationActivity.class, started(shop, MavigationActivity.class));
        assertEquals("天府广场合作店", text(nav, R.id.navigation_name));
        // Navigation is given the store's name and its coordinates, whose latitude begins 30.65.
        assertTrue(text(nav, R.id.navigation_coordinates).contains("30.65"));

        launch(ShopInfoActivity.class);
        // With no storeId the page only shows this toast.
        assertEquals("查询信息为空", toast());
        ShopInfoActivity none = launch(ShopInfoActivity.class, new Intent().putExtra("storeId", "999"));
        click(none, R.id.navigation); // the store wasn't found: no coordinates, nothing opens
        // For an unknown store the navigation button starts nothing.
        assertNull(shadowOf(none).getNextStartedActivity());
        String phone;
        // Store 3's phone is blanked under the server lock and put back in the finally block, so
        // other tests still see it.
        synchronized (server.state) {
            phone = server.state.store("3").linkNumber;
            server.state.store("3").linkNumber = "";
        }
        try {
            ShopInfoActivity noPhone = launch(ShopInfoActivity.class, new Intent().putExtra("storeId", "3"));
            click(noPhone, R.id.phone_btn);
            assertEquals("该门店暂无联系电话", toast());
        } finally {
            synchronized (server.state) {
                server.state.store("3").linkNumber = phone;
            }
        }
    }

    @Test
    public void cityWithoutStoresShowsHotStoresAndTheDefaultCityLink() {
        MainActivity main = main("31.2304,121.4737,上海市");
        click(main, R.id.main_rb2);
        View shopTab = tab(main, R.id.main_rb2);
        RecyclerView rv = list(shopTab);
        assertEquals("上海市", text(shopTab, R.id.select_city));
        // With no stores in 上海市, row 0 is the empty view holding the hot-store list and the
        // default-city link.
        View empty = row(rv, 0);
        RecyclerView hot = empty.findViewById(R.id.recyclerView_bottom);
        waitFor("hot stores", () -> hot.getAdapter().getItemCount() > 0);
        View link = empty.findViewById(R.id.item_bottom2);
        assertEquals(View.VISIBLE, link.getVisibility());
        tap(link);
        // The link switches the tab to 成都市 and loads its four stores.
        waitFor("chengdu stores", () -> adapter(rv).getData().size() == 4);
        assertEquals("成都市", text(shopTab, R.id.select_city));
        // Lays out all four Chengdu rows, so their removal below is visible in the child count.
        row(rv, 3);
        tap(shopTab.findViewById(R.id.select_city)); // back to the located city: the empty view again
        tap(shown(SelectCityDialog.class).findViewById(R.id.locating_layout));
        frames();
        assertEquals(1, rv.getChildCount()); // the Chengdu rows are gone from the screen
        assertNotNull(row(rv, 0).findViewById(R.id.recyclerView_bottom));
    }

    // ---- J25 ----

    @Test
    public void recruitSignUpWithPictureCheckAndSmsCode() {
        String phone = "13955500005";
        // The phone number is fixed and the server keeps its users, so the user is only created
        // when it does not exist yet.
        synchronized (server.state) {
            if (server.state.userByPhone(phone) == null) server.state.newUser(phone, "pw5555");
        }
        MainActivity main = main(CHENGDU);
        View root = page(main, 0).getView();
        waitFor("home data", () -> adapter(list(root)).getData().size() > 0);
        tap(root.findViewById(R.id.recruit_image));
        RecruitActivity recruit = launch(RecruitActivity.class, started(main, RecruitActivity.class));
        assertEquals(2, ((RecyclerView) recruit.findViewById(R.id.recyclerView)).getAdapter().getItemCount());
        click(recruit, R.id.affirm_btn); // logged out: the login screen
        started(recruit, LoginActivity.class);

        // Once logged in, the same button opens the sign-up form instead of the login screen.
        loginAs(phone);
        click(recruit, R.id.affirm_btn);
        RecruitApplyActivity apply = launch(RecruitApplyActivity.class, started(recruit, RecruitApplyActivity.class));
        // The hint masks the middle of the phone number: 13955500005 becomes 139****0005.
        assertEquals("发送验证码至139****0005", ((TextView) apply.findViewById(R.id.phone_code)).getHint().toString());
        click(apply, R.id.get_code_btn);
        ImageVerifyDialog check = shown(ImageVerifyDialog.class);
        ImageClickVerifyView image = check.findViewById(R.id.image_view);
        // The picture is tapped only once it accepts clicks, i.e. after it has loaded.
        waitFor("picture", image::isAllowClick);
        // Laid out at 320x160 so the tap position has a real size to be worked out from.
        image.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(160, View.MeasureSpec.EXACTLY));
        image.layout(0, 0, 320, 160);
        tapPicture(image, true);
        waitFor("picture check", () -> !check.isShowing());
        assertEquals(View.VISIBLE, apply.findViewById(R.id.send_info).getVisibility());

        type(apply, R.id.name_view, "招募测试");
        type(apply, R.id.phone_code, "123");
        assertFalse(apply.findViewById(R.id.affirm_btn).isEnabled()); // code shorter than 4
        type(apply, R.id.phone_code, "0000000");
        click(apply, R.id.affirm_btn); // a wrong code: the server's message, the form stays
        assertEquals("验证码错误", ((TextView) shown(AffirmMessageDialog.class).findViewById(R.id.dialog_message)).getText().toString());
        shown(AffirmMessageDialog.class).dismiss();
        assertFalse(apply.isFinishing());
        // The code the server last sent to this phone, read back from it, makes the submit button
        // usable again.
        type(apply, R.id.phone_code, server.lastSmsCode(phone));
        assertTrue(apply.findViewById(R.id.affirm_btn).isEnabled());
        click(apply, R.id.affirm_btn);
        waitFor("signed up", apply::isFinishing);
        assertEquals("提交成功", toast());
        synchronized (server.state) {
            // The sign-up is the last recruit stored, with the phone, the name typed in and the
            // city of the test's location.
            State.Recruit r = server.state.recruits.get(server.state.recruits.size() - 1);
            assertEquals(phone, r.phone);
            assertEquals("招募测试", r.name);
            assertEquals("成都市", r.city);
        }
    }

    // ---- J32 ----

    @Test
    public void webPageOpensABannerUrlAndNeedsAnAddress() {
        // An image URL served by the server becomes the first home banner's link; break stops
        // after that one banner.
        String url = server.baseUrl() + "/img/banner1.png";
        synchronized (server.state) {
            for (State.Banner b : server.state.banners) if ("home".equals(b.position)) { b.url = url; break; }
        }
        try {
            MainActivity main = main(CHENGDU);
            View root = page(main, 0).getView();
            waitFor("home data", () -> adapter(list(root)).getData().size() > 0);
            com.youth.banner.Banner banner = root.findViewById(R.id.banner);
            ViewPager images = banner.getViewPager();
            images.setCurrentItem(0);
            frames();
            // Tapping the first banner page opens the web screen with that URL.
            tap(images.getChildAt(0));
            Intent web = started(main, WebViewActivity.class);
            assertEquals(url, web.getStringExtra("url"));
            WebViewActivity page = launch(WebViewActivity.class, web);
            XWebView x = page.findViewById(R.id.webView);
            assertEquals(url, shadowOf((android.webkit.WebView) x.getView()).getLastLoadedUrl());
        } finally {
            synchronized (server.state) {
                // The banner's link is cleared again even when the test fails.
                for (State.Banner b : server.state.banners) if (url.equals(b.url)) b.url = "";
            }
        }
        WebViewActivity none = launch(WebViewActivity.class);
        // With no url the web screen toasts and finishes at once.
        assertEquals("页面地址为空", toast());
        assertTrue(none.isFinishing());
    }
}
