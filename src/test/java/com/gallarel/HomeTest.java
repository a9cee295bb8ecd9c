/*
 * Checks the home tab of the main activity against the seed data in the server state. Under that
 * state's lock it first works out the expected values: store names for the default city, the
 * recommended goods on sale, and how many banners are placed on home. It then launches the
 * activity, waits for the first store to appear, and compares three things: the banner pager's
 * page count, the screen text, and the text collected by scrolling through the whole goods list.
 */
package com.gallarel;

import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;

import com.gallarel.ui.activity.MainActivity;
import com.youth.banner.Banner;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

import server.State;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The home tab, filled from the stand-in server's seed for the default city. */
public class HomeTest extends ShopTestBase {

    @Test
    public void homeTabShowsTheSeedsBannersStoresAndGoods() {
        List<String> stores = new ArrayList<>(), goods = new ArrayList<>();
        int banners = 0;
        // Every read and write of server.state in these tests holds its monitor, so the three
        // counts come from one consistent snapshot.
        synchronized (server.state) {
            for (State.Store st : server.state.stores) {
                // A store counts only if it is in the default city and is flagged hot or new; a
                // store that is neither is not expected on the tab.
                if (st.city.equals("成都市") && (st.hot || st.isNew)) stores.add(st.name);
            }
            for (State.Goods g : server.state.goods) {
                if (g.onSale && g.recommended) goods.add(g.name);
            }
            for (State.Banner b : server.state.banners) {
                if (b.position.equals("home")) banners++;
            }
        }
        final MainActivity main = launch(MainActivity.class);
        // stores.get(0) is the readiness signal, so the seed must contain at least one qualifying
        // store or this line throws before waiting.
        waitFor("home page data", () -> screen(main).contains(stores.get(0)));

        Banner banner = (Banner) main.findViewById(R.id.banner);
        ViewPager pages = findPager(banner);
        assertEquals(banners, pages.getAdapter().getCount());
        String shown = screen(main);
        for (String store : stores) {
            assertTrue(store, shown.contains(store));
        }
        RecyclerView list = (RecyclerView) main.findViewById(R.id.recyclerView);
        StringBuilder seen = new StringBuilder();
        // The list binds only the rows near its scroll position, so each position is scrolled to
        // and settled, and the screen text is appended each time to collect every row's text.
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            list.scrollToPosition(i);
            settle();
            seen.append(screen(main));
        }
        for (String name : goods) {
            assertTrue(name, seen.toString().contains(name));
        }
    }

    /**
     * Only the banner's direct children are searched, so a ViewPager nested any deeper fails the
     * test here.
     */
    private static ViewPager findPager(android.view.ViewGroup group) {
        for (int i = 0; i < group.getChildCount(); i++) {
            if (group.getChildAt(i) instanceof ViewPager) return (ViewPager) group.getChildAt(i);
        }
        throw new AssertionError("banner has no pages");
    }
}
