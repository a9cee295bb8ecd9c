/*
 * Drives the shipping-address list, the address form and the site search screen through their
 * views, then checks both what the screens show and the addresses the server has stored. Each test
 * registers a new phone number and logs in as it, so the address list starts empty and no test
 * sees another's rows. The row helpers measure and lay out a RecyclerView at a fixed 1080x1920 so
 * view holders exist without a real screen, and count adapter data rather than item counts. A
 * finished child's result is handed to its parent explicitly by back(), which first asserts that
 * the child did finish.
 */
package com.gallarel;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.amap.api.services.core.PoiItem;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.gallarel.baen.AddressData;
import com.gallarel.baen.CityData;
import com.gallarel.ui.activity.AddressActivity;
import com.gallarel.ui.activity.MainActivity;
import com.gallarel.ui.activity.SearchSiteActivity;
import com.gallarel.ui.activity.ShippingAddressActivity;
import com.gallarel.utils.Constants;

import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import server.State;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J17 shipping addresses and J18 picking a site (AMap POI search stand-in), logged in as fresh users. */
public class AddressTest extends ShopTestBase {

    /**
     * Runs after every test, failed ones included, so a location set while one search runs cannot
     * reach the next test.
     */
    @After
    public void forgetFix() {
        Constants.userLocation = null; // static: the J18 fix would leak into later tests
    }

    /**
     * Registers the phone with password "123456" and logs in as it. The phone is returned so the
     * caller can keep it for later server queries.
     */
    private static String newUser(String phone) {
        server.addUser(phone, "123456");
        loginAs(phone);
        return phone;
    }

    /**
     * Collects, under the same lock the tests take around server.state, every address whose userId
     * is this phone's user id. The result is a new list, so assertions afterwards read a snapshot.
     * A phone with no user ends in a NullPointerException on .id.
     */
    private static List<State.Address> addresses(String phone) {
        List<State.Address> out = new ArrayList<>();
        synchronized (server.state) {
            String id = server.state.userByPhone(phone).id;
            for (State.Address a : server.state.addresses) if (a.userId.equals(id)) out.add(a);
        }
        return out;
    }

    /** Data rows (getItemCount also counts a shown empty view). */
    private static int size(RecyclerView rv) {
        // The cast assumes every list on these screens uses a BaseQuickAdapter; any other adapter
        // type throws ClassCastException.
        return ((BaseQuickAdapter<?, ?>) rv.getAdapter()).getData().size();
    }

    private static RecyclerView list(Activity a) {
        return list(a.getWindow().getDecorView());
    }

    /**
     * Overload for views outside the activity window, such as the city popup's content.
     */
    private static RecyclerView list(View root) {
        return root.findViewById(R.id.recyclerView);
    }

    /** The row at an adapter position, laid out. */
    private static View row(RecyclerView rv, int position) {
        // scrollToPosition only records the request; the explicit measure and layout at 1080x1920
        // make the RecyclerView bind holders now, so findViewHolderForAdapterPosition can return
        // one. A position outside the laid-out range fails the assertion with "no row n".
        rv.scrollToPosition(position);
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 1920);
        RecyclerView.ViewHolder h = rv.findViewHolderForAdapterPosition(position);
        assertNotNull("no row " + position, h);
        return h.itemView;
    }

    private static String rowText(RecyclerView rv, int position, int id) {
        return text(row(rv, position), id);
    }

    private static String text(View root, int id) {
        // The cast assumes the id names a TextView; an id missing from root gives a
        // NullPointerException.
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static void tapRow(RecyclerView rv, int position, int id) {
        row(rv, position).findViewById(id).performClick();
        settle();
    }

    /** The child finished: its result goes back to the parent as Android would deliver it. */
    private static void back(Activity parent, Activity child) {
        // The finish is checked first because an activity still open has no final result; the
        // message names the screen that stayed open.
        assertTrue(child.getClass().getSimpleName() + " finished", child.isFinishing());
        ShadowActivity s = shadowOf(child);
        // The child's own starting intent is passed as the request, so the shadow can match it
        // against the parent's recorded startActivityForResult call and deliver the child's result
        // code and data under that request code.
        shadowOf(parent).receiveResult(child.getIntent(), s.getResultCode(), s.getResultIntent());
        settle();
    }

    private static String str(int res) {
        return RuntimeEnvironment.getApplication().getString(res);
    }

    /** Searches the keyword in the search screen, taps the one result (that title), hands it back as SITE. */
    private static void pick(AddressActivity form, String keyword, String title) {
        click(form, R.id.site_text);
        SearchSiteActivity search = next(form, SearchSiteActivity.class);
        type(search, R.id.address_edit, keyword);
        RecyclerView rv = list(search);
        // Results arrive asynchronously after typing, so the list is polled until it has data
        // before its contents are asserted.
        waitFor("POIs for " + keyword, () -> size(rv) > 0);
        assertEquals(1, size(rv));
        assertEquals(title, rowText(rv, 0, R.id.text_title));
        tapRow(rv, 0, R.id.item_layout);
        // The result is read from the search screen's shadow before back() runs, so a wrong title
        // fails here with the search screen still named.
        PoiItem site = shadowOf(search).getResultIntent().getParcelableExtra("SITE");
        assertEquals(title, site.getTitle());
        back(form, search);
    }

    /**
     * Types into name, phone and remark in that order; an empty string leaves that field blank,
     * which the form checks rely on.
     */
    private static void fill(Activity form, String name, String tel, String remark) {
        type(form, R.id.name_view, name);
        type(form, R.id.linkTel, tel);
        type(form, R.id.remark, remark);
    }

    // ---- J17 ----

    @Test
    public void j17_addEditDeleteFromMyTab() {
        // A fresh user, so the list below can only be empty before the first save.
        String phone = newUser("13707170001");
        MainActivity main = launch(MainActivity.class);
        click(main, R.id.main_rb4);
        click(main, R.id.relative_address);
        ShippingAddressActivity listScreen = next(main, ShippingAddressActivity.class);
        RecyclerView rv = list(listScreen);
        // Data size is 0 while the adapter still shows its empty view, which is why row 0 below
        // exists.
        waitFor("empty list", () -> size(rv) == 0);
        assertNotNull(row(rv, 0).findViewById(R.id.affirm_btn)); // the empty view
        assertEquals(str(R.string.string_10016), text(listScreen, R.id.menu_btn));

        // add through the empty view's button, picking 春熙路 in 成都市
        click(listScreen, R.id.affirm_btn);
        AddressActivity add = next(listScreen, AddressActivity.class);
        fill(add, "张三", "13707170002", "3栋2单元");
        pick(add, "春熙", "春熙路步行街");
        assertEquals("春熙路步行街", text(add, R.id.site_text));
        click(add, R.id.menu_btn);
        waitFor("saved", () -> add.isFinishing());
        assertEquals(str(R.string.string_10118), toast());
        // The saved form's result goes to the list screen, which then reloads; the wait below
        // covers that reload.
        back(listScreen, add);
        waitFor("one row", () -> size(rv) == 1);
        assertEquals("张三", rowText(rv, 0, R.id.name_view));
        assertEquals("13707170002", rowText(rv, 0, R.id.phone_view));
        // The row joins province, city, district, site title and remark: 四川省 + 成都市 + 锦江区 + 春熙路步行街
        // + 3栋2单元.
        assertEquals("四川省成都市锦江区春熙路步行街3栋2单元", rowText(rv, 0, R.id.site_view));
        // The selection box is hidden because this list was opened from the My tab with no "data"
        // extra.
        assertEquals(View.GONE, row(rv, 0).findViewById(R.id.checkbox).getVisibility());
        tapRow(rv, 0, R.id.item_layout); // opened from My: a tap picks nothing
        assertFalse(listScreen.isFinishing());

        // edit: the form is loaded, the name changed, the site kept
        tapRow(rv, 0, R.id.edit_btn);
        AddressActivity edit = next(listScreen, AddressActivity.class);
        // The edit form fills itself after loading, so the name is polled before any field is read
        // or typed over.
        waitFor("loaded", () -> text(edit, R.id.name_view).equals("张三"));
        assertEquals(str(R.string.string_10031), text(edit, R.id.title_text));
        assertEquals("3栋2单元", text(edit, R.id.remark));
        type(edit, R.id.name_view, "李四");
        click(edit, R.id.menu_btn);
        waitFor("saved", () -> edit.isFinishing());
        back(listScreen, edit);
        waitFor("edited row", () -> rowText(rv, 0, R.id.name_view).equals("李四"));
        // Still one address after the edit, so saving an edit changed the stored row instead of
        // adding one.
        List<State.Address> mine = addresses(phone);
        assertEquals(1, mine.size());
        // The stored address is the row text without the remark, and its latitude is that of the
        // site picked when adding, so an edit that touched only the name kept the site.
        assertEquals("四川省成都市锦江区春熙路步行街", mine.get(0).address);
        assertEquals("30.65596", mine.get(0).latitude);

        // long press, confirm: deleted
        row(rv, 0).findViewById(R.id.item_layout).performLongClick();
        settle();
        assertTrue(dialog().isShowing());
        dialog().findViewById(R.id.dialog_affirm_btn).performClick();
        waitFor("deleted", () -> size(rv) == 0);
        assertEquals(str(R.string.string_10119), toast());
        assertTrue(addresses(phone).isEmpty());
    }

    @Test
    public void j17_formChecksAndChoosingForAnOrder() {
        String phone = newUser("13707170003");
        AddressActivity form = launch(AddressActivity.class);
        // Each case pairs an index into inputs with the toast expected for it. The inputs blank or
        // break one field at a time: no name, no phone, a phone starting "120", no remark, and
        // last every field filled but no site picked yet.
        int[][] cases = {{0, R.string.string_10114}, {1, R.string.string_10115}, {2, R.string.string_10115},
                {3, R.string.string_10116}, {4, R.string.string_10117}};
        String[][] inputs = {{"", "13707170004", "1号"}, {"王五", "", "1号"}, {"王五", "12007170004", "1号"},
                {"王五", "13707170004", ""}, {"王五", "13707170004", "1号"}};
        for (int[] c : cases) {
            fill(form, inputs[c[0]][0], inputs[c[0]][1], inputs[c[0]][2]);
            // Reset on every pass so toast() reads the toast from this click, not one left over
            // from the pass before.
            ShadowToast.reset();
            click(form, R.id.menu_btn);
            assertEquals(str(c[1]), toast());
            assertFalse(form.isFinishing());
        }
        assertTrue(addresses(phone).isEmpty());
        // An id the server does not know: the form closes itself instead of showing an empty edit.
        AddressActivity unknown = launch(AddressActivity.class, new Intent().putExtra("id", "nope"));
        waitFor("edit of an unknown address closes", unknown::isFinishing);
        // The form still holds the last case's values (王五, 13707170004, 1号), so with a site picked
        // the save goes through.
        pick(form, "九眼桥", "九眼桥");
        click(form, R.id.menu_btn);
        waitFor("saved", () -> form.isFinishing());
        AddressActivity second = launch(AddressActivity.class);
        fill(second, "赵六", "13707170005", "2号");
        pick(second, "人民公园", "人民公园");
        click(second, R.id.menu_btn);
        waitFor("saved", () -> second.isFinishing());
        List<State.Address> mine = addresses(phone);
        assertEquals(2, mine.size());

        // as SubmitOrderActivity opens it: only "data", the current address (the first one)
        AddressData current = new AddressData();
        current.id = mine.get(0).id;
        ShippingAddressActivity choose = launch(ShippingAddressActivity.class, new Intent().putExtra("data", current));
        RecyclerView rv = list(choose);
        waitFor("two rows", () -> size(rv) == 2);
        // Newest first: the second save, 赵六, is row 0 and the first address is row 1.
        assertEquals("赵六", rowText(rv, 0, R.id.name_view)); // newest first
        // Opened with "data", the boxes are shown and the one matching the passed id, the first
        // address at row 1, is the only one checked.
        assertEquals(View.VISIBLE, row(rv, 1).findViewById(R.id.checkbox).getVisibility());
        assertTrue(((CheckBox) row(rv, 1).findViewById(R.id.checkbox)).isChecked());
        assertFalse(((CheckBox) row(rv, 0).findViewById(R.id.checkbox)).isChecked());
        // Tapping a row while choosing finishes the screen with RESULT_OK and the tapped address,
        // here the second one, in the "data" extra.
        tapRow(rv, 0, R.id.item_layout);
        assertTrue(choose.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(choose).getResultCode());
        AddressData chosen = shadowOf(choose).getResultIntent().getParcelableExtra("data");
        assertEquals(mine.get(1).id, chosen.id);
        assertEquals("赵六", chosen.name);
        assertEquals(mine.get(1).address, chosen.address);
    }

    // ---- J18 ----

    @Test
    public void j18_searchSitesInTheChosenCity() {
        String phone = newUser("13707180001");
        // The location this test runs with is Chengdu, given as latitude, longitude and city name
        // in the shop.location property.
        System.setProperty("shop.location", "30.6586,104.0648,成都市");
        AddressActivity form = launch(AddressActivity.class);
        fill(form, "孙七", "13707180002", "8号");
        click(form, R.id.site_text);
        SearchSiteActivity search = next(form, SearchSiteActivity.class);
        RecyclerView rv = list(search);

        // city popup row 0: the current fix (成都市)
        click(search, R.id.select_city);
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        RecyclerView cities = list(popup.getContentView());
        // Row 0 of the city list is filled in only once a location is known, so its text is polled
        // before the tap.
        waitFor("located", () -> "成都市".equals(rowText(cities, 0, R.id.textView)));
        tapRow(cities, 0, R.id.item_layout);
        // Choosing a city closes the popup and writes the city into the select_city field of the
        // search screen.
        assertFalse(popup.isShowing());
        assertEquals("成都市", text(search, R.id.select_city));
        type(search, R.id.address_edit, "太古里");
        waitFor("成都 results", () -> size(rv) == 1);
        assertEquals("成都远洋太古里", rowText(rv, 0, R.id.text_title));

        // another city from the list: the keyword is cleared, the same keyword finds Beijing's place
        click(search, R.id.select_city);
        List<?> names = ((BaseQuickAdapter<?, ?>) cities.getAdapter()).getData();
        int bj = -1;
        // Starts at 1 to skip the location row. If 北京市 is missing, bj stays -1 and the assertion
        // below fails.
        for (int i = 1; i < names.size(); i++) if ("北京市".equals(((CityData) names.get(i)).getName())) bj = i;
        assertTrue(bj > 0);
        tapRow(cities, bj, R.id.item_layout);
        assertEquals("北京市", text(search, R.id.select_city));
        // Switching city clears both the keyword and the earlier Chengdu result, so the next
        // search starts empty.
        assertEquals("", text(search, R.id.address_edit));
        assertEquals(0, size(rv));
        type(search, R.id.address_edit, "太古里");
        waitFor("北京 results", () -> size(rv) == 1);
        assertEquals("三里屯太古里", rowText(rv, 0, R.id.text_title));
        search.onPoiSearched(null, 1804); // a failed search: an error code and no result
        // The failed callback leaves the Beijing result already on screen as it was.
        assertEquals(1, size(rv));
        tapRow(rv, 0, R.id.item_layout);
        assertEquals(Activity.RESULT_OK, shadowOf(search).getResultCode());
        back(form, search);
        assertEquals("三里屯太古里", text(form, R.id.site_text));
        click(form, R.id.menu_btn);
        waitFor("saved", () -> form.isFinishing());
        State.Address a = addresses(phone).get(0);
        // The stored address starts with the chosen city and ends with the site title, and the
        // latitude's "39." prefix shows the site's coordinates were kept too.
        assertTrue(a.address, a.address.startsWith("北京市") && a.address.endsWith("三里屯太古里"));
        assertEquals("39.", a.latitude.substring(0, 3));

        // cancel leaves the picked site as it was
        AddressActivity again = launch(AddressActivity.class);
        click(again, R.id.site_text);
        SearchSiteActivity cancelled = next(again, SearchSiteActivity.class);
        click(cancelled, R.id.cancel_btn);
        back(again, cancelled);
        // Cancelling sets no result intent, so the form gets nothing and its site field stays
        // empty.
        assertEquals("", text(again, R.id.site_text));
        assertNull(shadowOf(cancelled).getResultIntent());
    }
}
