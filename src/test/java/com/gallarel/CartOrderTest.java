/*
 * Robolectric tests drive the app's shopping flow against a server whose state lives in the same
 * JVM and is edited directly by the tests: the spec dialog, the cart, order submission, payment,
 * and the order list and detail screens. The setup helpers write users, cart lines, addresses and
 * orders into server.state while holding its lock. The tests then launch screens, click views and
 * use waitFor until the results from the server appear. The row helpers lay out a RecyclerView
 * before they read a row. Because started() consumes the next started intent, checks on started
 * screens must follow the order of the starts.
 */
package com.gallarel;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.bigkoo.pickerview.lib.WheelView;
import com.gallarel.ui.activity.BeFragmentActivity;
import com.gallarel.ui.activity.GoodsInfoActivity;
import com.gallarel.ui.activity.LoginActivity;
import com.gallarel.ui.activity.MainActivity;
import com.gallarel.ui.activity.OrderDetailsActivity;
import com.gallarel.ui.activity.OrderManagementActivity;
import com.gallarel.ui.activity.PaySucceedActivity;
import com.gallarel.ui.activity.SelectPayActivity;
import com.gallarel.ui.activity.ShippingAddressActivity;
import com.gallarel.ui.activity.ShopInfoActivity;
import com.gallarel.ui.activity.SubmitOrderActivity;
import com.gallarel.ui.fragment.OrderDeliverFragment;
import com.gallarel.wxapi.WXPayEntryActivity;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import server.State;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Issue #6: J11-J15 spec dialog, cart, submit order; J16 pay; J23 my orders; J24 order detail. */
public class CartOrderTest extends ShopTestBase {

    // ---- setup in the server's state; view helpers ----

    /** A fresh user, logged in through the app's UserUtil; returns the user id. */
    private static String newUser(String phone) {
        // Takes the same lock that every helper here holds while touching server.state. The id
        // lookup below reads the new user back after the lock is released.
        synchronized (server().state) {
            server.state.newUser(phone, "123456");
        }
        loginAs(phone);
        return server.state.userByPhone(phone).id;
    }

    /**
     * Searches the goods' SKUs for the exact style and spec pair. A missing pair fails the test
     * with an AssertionError that names the pair, instead of returning null.
     */
    private static State.Sku sku(String goodsId, String style, String spec) {
        for (State.Sku k : server.state.goods(goodsId).skus) if (k.style.equals(style) && k.spec.equals(spec)) return k;
        throw new AssertionError(style + "/" + spec);
    }

    /** A cart line; a null style makes an invalid one (its SKU is gone). */
    private static String cartLine(String userId, String goodsId, String style, String spec, int number) {
        synchronized (server.state) {
            State.CartLine c = new State.CartLine();
            c.id = server.state.newId();
            c.userId = userId;
            c.goodsId = goodsId;
            // A null style stores the id "gone", which matches no SKU of the goods, so the app
            // lists the line as invalid. In that case spec is not used.
            c.skuId = style == null ? "gone" : sku(goodsId, style, spec).id;
            c.number = number;
            // Lines are appended, so one user's lines keep insertion order, and cart(uid).get(0)
            // in the tests is the line added first.
            server.state.carts.add(c);
            return c.id;
        }
    }

    private static void address(String userId) {
        synchronized (server.state) {
            State.Address a = new State.Address();
            a.id = server.state.newId();
            a.userId = userId;
            a.name = "王五";
            a.linkTel = "13912345678";
            a.address = "成都市锦江区春熙路1号";
            a.remark = "2栋301";
            a.latitude = "30.6570";
            a.longitude = "104.0800";
            server.state.addresses.add(a);
        }
    }

    private static List<State.CartLine> cart(String userId) {
        List<State.CartLine> out = new ArrayList<>();
        synchronized (server.state) {
            // Buy-now lines share the carts list but are flagged buyNow, so they are skipped. j12
            // relies on this to prove that buy-now adds no cart line.
            for (State.CartLine c : server.state.carts) if (c.userId.equals(userId) && !c.buyNow) out.add(c);
        }
        return out;
    }

    /** The row view at an adapter position, the list laid out first. */
    private static View row(RecyclerView rv, int position) {
        // RecyclerView creates holders only for rows it has laid out. Measuring 1080 px wide and
        // up to 20000 px tall lays out every row of these short lists, so
        // findViewHolderForAdapterPosition returns a holder for any position in range instead of
        // null.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.AT_MOST));
        rv.layout(0, 0, 1080, 20000);
        RecyclerView.ViewHolder h = rv.findViewHolderForAdapterPosition(position);
        assertNotNull("no row " + position, h);
        return h.itemView;
    }

    private static void clickRow(RecyclerView rv, int position, int childId) {
        // settle() after the click runs the work the click posted before the test reads any state.
        row(rv, position).findViewById(childId).performClick();
        settle();
    }

    private static String rowText(RecyclerView rv, int position, int childId) {
        return ((TextView) row(rv, position).findViewById(childId)).getText().toString();
    }

    private static void clickIn(Dialog dialog, int id) {
        dialog.findViewById(id).performClick();
        settle();
    }

    private static String str(int res) {
        return RuntimeEnvironment.getApplication().getString(res);
    }

    /** The message of the dialog shown last. */
    private static String msg() {
        return ((TextView) dialog().findViewById(R.id.dialog_message)).getText().toString();
    }

    private static String started(android.app.Activity from) {
        // getNextStartedActivity removes the intent from the shadow's queue, so two calls see two
        // starts in order. If nothing was started it returns null and getComponent throws.
        return shadowOf(from).getNextStartedActivity().getComponent().getClassName();
    }

    private static GoodsInfoActivity goods(String id) {
        return launch(GoodsInfoActivity.class, new Intent().putExtra("goodsId", id));
    }

    // ---- J11 / J12: the spec dialog ----

    private Dialog openSpecDialog(GoodsInfoActivity goods, int button) {
        // The buttons are clicked only once the goods name shows, that is, once the goods data has
        // reached the screen.
        waitFor("goods", () -> text(goods, R.id.name_view).equals("纯棉圆领T恤"));
        click(goods, button);
        Dialog d = dialog();
        assertTrue(d.isShowing());
        return d;
    }

    private static void choose(Dialog d, int style, int spec) {
        clickRow((RecyclerView) d.findViewById(R.id.recyclerView1), style, R.id.textView);
        clickRow((RecyclerView) d.findViewById(R.id.recyclerView2), spec, R.id.textView);
    }

    @Test
    public void j11AddGoodsToCart() {
        String uid = newUser("13666000011");
        GoodsInfoActivity goods = goods("1");
        Dialog d = openSpecDialog(goods, R.id.add_cart_btn);
        // The positions index the two adapters: style row 0 and spec row 2 form the white/XL pair
        // checked below, priced 65.00.
        choose(d, 0, 2); // 白色 / XL
        assertEquals("￥65.00", ((TextView) d.findViewById(R.id.retailPrice)).getText().toString());
        // One tap on add raises the quantity from 1 to 2, which the stored line's number must then
        // equal.
        clickIn(d, R.id.add_btn);
        clickIn(d, R.id.add_cart_btn);
        waitFor("added", () -> "添加成功".equals(toast()));
        // A successful add leaves the dialog open.
        assertTrue(d.isShowing());
        State.CartLine line = cart(uid).get(0);
        assertEquals(1, cart(uid).size());
        assertEquals(sku("1", "白色", "XL").id, line.skuId);
        assertEquals(2, line.number);
    }

    @Test
    public void j12BuyNowOpensSubmitOrder() {
        String uid = newUser("13666000012");
        GoodsInfoActivity goods = goods("1");
        Dialog d = openSpecDialog(goods, R.id.at_buy_btn);
        choose(d, 1, 0); // 黑色 / M
        clickIn(d, R.id.at_buy_btn);
        waitFor("submit screen", () -> shadowOf(goods).peekNextStartedActivity() != null);
        assertFalse(d.isShowing());
        SubmitOrderActivity submit = next(goods, SubmitOrderActivity.class);
        // One piece of the black/M SKU at 59 shows as "￥59", without decimals.
        assertEquals("共1件", text(submit, R.id.total_number));
        assertEquals("￥59", text(submit, R.id.total_price));
        assertTrue(cart(uid).isEmpty()); // a buy-now line is not a cart line
    }

    @Test
    public void specDialogNeedsLoginAndBothChoicesAndKeepsTheQuantityWithinOneToThirty() {
        GoodsInfoActivity goods = goods("1");
        Dialog d = openSpecDialog(goods, R.id.select_stype_spec_btn);
        clickIn(d, R.id.add_cart_btn);
        // Logged out, both buttons start LoginActivity. started() consumes each intent, so the
        // second check sees only its own start.
        assertEquals(LoginActivity.class.getName(), started(goods));
        clickIn(d, R.id.at_buy_btn);
        assertEquals(LoginActivity.class.getName(), started(goods));

        String uid = newUser("13666000013");
        // With only a style picked, both buttons answer with the same toast and nothing is
        // started.
        clickRow((RecyclerView) d.findViewById(R.id.recyclerView1), 0, R.id.textView); // a style only
        clickIn(d, R.id.add_cart_btn);
        assertEquals("请选择规格和款式", toast());
        clickIn(d, R.id.at_buy_btn);
        assertEquals("请选择规格和款式", toast());
        assertNull(shadowOf(goods).getNextStartedActivity());

        TextView sum = d.findViewById(R.id.sum_text);
        // Tapping 35 times each way checks both bounds: the count stops at 30 going up and at 1
        // going down, where del becomes disabled.
        for (int i = 0; i < 35; i++) d.findViewById(R.id.add_btn).performClick();
        assertEquals("30", sum.getText().toString());
        for (int i = 0; i < 35; i++) d.findViewById(R.id.del_btn).performClick();
        assertEquals("1", sum.getText().toString());
        assertFalse(d.findViewById(R.id.del_btn).isEnabled());
        // Leaves the count at 2, so that the reset to 1 on reopening can be seen.
        clickIn(d, R.id.add_btn);
        d.dismiss();
        // sum is the view taken from d, so this reads d's own count after it is shown again.
        click(goods, R.id.add_cart_btn); // shown again: back to 1
        assertEquals("1", sum.getText().toString());
        assertTrue(cart(uid).isEmpty());
    }

    // ---- J13 / J14: the cart ----

    private BeFragmentActivity openCart(String shirtOrJeans) {
        GoodsInfoActivity goods = goods(shirtOrJeans);
        click(goods, R.id.goods_info_cart_btn);
        BeFragmentActivity cart = next(goods, BeFragmentActivity.class);
        // The cart counts as loaded once its adapter has a row. When logged out, that row is the
        // empty view.
        waitFor("cart", () -> list(cart).getAdapter().getItemCount() > 0);
        return cart;
    }

    private static RecyclerView list(BeFragmentActivity cart) {
        return cart.findViewById(R.id.recyclerView);
    }

    @Test
    public void j13CartGroupsSelectionAndTotal() {
        BeFragmentActivity out = openCart("1"); // not logged in: the empty view leads to the first tab
        // Logged out, row 0 is the empty view. Its button opens MainActivity, and the last
        // broadcast sent carries main_rb1 as rb_id.
        row(list(out), 0).findViewById(R.id.affirm_btn).performClick();
        settle();
        assertEquals(MainActivity.class.getName(), started(out));
        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        assertEquals(R.id.main_rb1, sent.get(sent.size() - 1).getIntExtra("rb_id", 0));

        String uid = newUser("13666000014");
        cartLine(uid, "1", "白色", "M", 2);     // 59.00
        cartLine(uid, "2", "浅蓝", "29", 1);    // 129.00
        cartLine(uid, "1", null, null, 1);     // invalid
        BeFragmentActivity cart = openCart("1");
        RecyclerView rv = list(cart);
        // The rows are the valid header, the jeans, the shirt, the invalid header and the invalid
        // line.
        assertEquals(5, rv.getAdapter().getItemCount());
        assertEquals("有效商品", rowText(rv, 0, R.id.head_title_view));
        assertEquals("修身牛仔裤", rowText(rv, 1, R.id.name_view)); // newest first
        assertEquals("失效商品", rowText(rv, 3, R.id.head_title_view));
        assertEquals("￥0", text(cart, R.id.amount_text));

        // Checking the shirt (2 × 59.00) gives 118, and select-all stays off while the jeans are
        // unchecked. Checking the jeans (129.00) as well gives 247 and turns select-all on.
        clickRow(rv, 2, R.id.checkbox_layout);
        assertEquals("￥118", text(cart, R.id.amount_text));
        assertFalse(((CheckBox) cart.findViewById(R.id.checkbox)).isChecked());
        clickRow(rv, 1, R.id.checkbox_layout);
        assertEquals("￥247", text(cart, R.id.amount_text));
        assertTrue(((CheckBox) cart.findViewById(R.id.checkbox)).isChecked());
        click(cart, R.id.checkbox); // select all off
        assertEquals("￥0", text(cart, R.id.amount_text));
        // Select-all sums only the valid rows, 118 + 129 = 247 again, and checks the shirt row's
        // box.
        click(cart, R.id.checkbox); // select all on: the invalid row does not count
        assertEquals("￥247", text(cart, R.id.amount_text));
        assertTrue(((CheckBox) row(rv, 2).findViewById(R.id.checkbox)).isChecked());
    }

    @Test
    public void j14EditQuantitiesDeleteOneAndClearInvalid() {
        String uid = newUser("13666000015");
        String shirt = cartLine(uid, "1", "白色", "M", 1);
        String jeans = cartLine(uid, "2", "浅蓝", "29", 1);
        cartLine(uid, "1", null, null, 1);
        cartLine(uid, "2", null, null, 3);
        // There are six rows: the valid header, the jeans, the shirt, the invalid header and two
        // invalid lines.
        BeFragmentActivity cart = openCart("2");
        RecyclerView rv = list(cart);
        clickRow(rv, 2, R.id.checkbox_layout); // the shirt, 59.00 (newest first)
        clickRow(rv, 2, R.id.add_btn);
        clickRow(rv, 2, R.id.add_btn);
        // cart(uid).get(0) is the shirt, added first. Each tap reaches the server, so the test
        // waits there for the count to go 1 → 2 → 3 before reading the row.
        waitFor("3 on the server", () -> cart(uid).get(0).number == 3);
        assertEquals("3", rowText(rv, 2, R.id.sum_text));
        clickRow(rv, 2, R.id.del_btn);
        waitFor("2 on the server", () -> cart(uid).get(0).number == 2);
        // After one decrement the total is 2 × 59 = 118.
        assertEquals("￥118", text(cart, R.id.amount_text));

        clickRow(rv, 2, R.id.sum_text); // typing
        Dialog edit = dialog();
        ((TextView) edit.findViewById(R.id.dialog_edit_view)).setText("12");
        clickIn(edit, R.id.dialog_affirm_btn);
        // A typed 12 is within 1..30, so it is accepted: the dialog closes and the total becomes
        // 12 × 59 = 708.
        waitFor("12 on the server", () -> cart(uid).get(0).number == 12);
        assertFalse(edit.isShowing());
        assertEquals("12", rowText(rv, 2, R.id.sum_text));
        assertEquals("￥708", text(cart, R.id.amount_text));

        row(rv, 1).findViewById(R.id.item_layout).performLongClick(); // the jeans
        settle();
        Dialog confirm = dialog();
        assertEquals(str(R.string.string_10013), msg());
        clickIn(confirm, R.id.dialog_affirm_btn);
        // Removing the jeans leaves five rows, so the wait needs both the toast and that count.
        waitFor("deleted", () -> str(R.string.string_10119).equals(toast()) && rv.getAdapter().getItemCount() == 5);
        assertEquals(3, cart(uid).size());
        for (State.CartLine c : cart(uid)) assertFalse(c.id.equals(jeans));

        // After the delete, row 2 is the invalid header. Its menu clears all invalid lines, which
        // leaves the header and the shirt: two rows and one stored line.
        clickRow(rv, 2, R.id.head_menu_view); // clear the invalid ones
        assertEquals(str(R.string.string_10014), msg());
        clickIn(confirm, R.id.dialog_affirm_btn);
        waitFor("cleared", () -> rv.getAdapter().getItemCount() == 2);
        assertEquals(1, cart(uid).size());
        assertEquals(shirt, cart(uid).get(0).id);
    }

    @Test
    public void quantityTypedMustBeOneToThirty() {
        String uid = newUser("13666000016");
        cartLine(uid, "1", "白色", "M", 4);
        BeFragmentActivity cart = openCart("1");
        clickRow(list(cart), 1, R.id.sum_text);
        Dialog edit = dialog();
        TextView field = edit.findViewById(R.id.dialog_edit_view);
        // Each pair is the typed text and the toast expected for it. Empty, above 30 and below 1
        // are each refused, the dialog stays open and the stored number stays 4.
        String[][] cases = {{"", str(R.string.string_10129)}, {"31", str(R.string.string_10133)}, {"0", str(R.string.string_10132)}};
        for (String[] c : cases) {
            field.setText(c[0]);
            clickIn(edit, R.id.dialog_affirm_btn);
            assertEquals(c[1], toast());
            assertTrue(edit.isShowing());
        }
        assertEquals(4, cart(uid).get(0).number);
        assertEquals("4", rowText(list(cart), 1, R.id.sum_text));
    }

    // ---- J15: submit the order ----

    private SubmitOrderActivity submitFromCart(BeFragmentActivity cart) {
        // Row 1 is the newest line, and it is the only one checked before submitting.
        clickRow(list(cart), 1, R.id.checkbox_layout);
        click(cart, R.id.submit_btn);
        waitFor("submit screen", () -> shadowOf(cart).peekNextStartedActivity() != null);
        return next(cart, SubmitOrderActivity.class);
    }

    @Test
    public void j15SubmitOrderFromCart() {
        String uid = newUser("13666000017");
        address(uid);
        String kept = cartLine(uid, "2", "浅蓝", "29", 1);
        cartLine(uid, "1", "黑色", "L", 2); // newest: row 1
        SubmitOrderActivity submit = submitFromCart(openCart("1"));
        assertEquals("王五   13912345678", text(submit, R.id.name_view));
        assertEquals("成都市锦江区春熙路1号2栋301", text(submit, R.id.site_view)); // the default address, whole
        assertEquals("共2件", text(submit, R.id.total_number));
        RecyclerView stores = submit.findViewById(R.id.recyclerView1);
        // The submit screen lists three stores; the others are reached through more_shop_btn.
        waitFor("stores", () -> stores.getAdapter().getItemCount() == 3);

        // The first tap, with no receipt way chosen, gives string_10124. Choosing pick-up without
        // a store then gives string_10125 and shows the store hint.
        click(submit, R.id.submit_btn);
        assertEquals(str(R.string.string_10124), toast());
        click(submit, R.id.pick_check);
        assertEquals(View.VISIBLE, submit.findViewById(R.id.select_shop_hint).getVisibility());
        click(submit, R.id.submit_btn);
        assertEquals(str(R.string.string_10125), toast());

        click(submit, R.id.more_shop_btn); // a store beyond the three shown
        Dialog more = dialog();
        RecyclerView all = more.findViewById(R.id.recyclerView);
        assertTrue(all.getAdapter().getItemCount() > 3);
        String storeName = rowText(all, 3, R.id.name_view);
        // Picking row 3, the fourth store, closes the dialog, and that store's name must reach the
        // order.
        clickRow(all, 3, R.id.item_layout);
        assertFalse(more.isShowing());
        click(submit, R.id.submit_btn);
        waitFor("pay screen", () -> shadowOf(submit).peekNextStartedActivity() != null);
        // Submitting finishes this screen and opens the pay screen with the new order's id.
        assertTrue(submit.isFinishing());
        SelectPayActivity pay = next(submit, SelectPayActivity.class);

        State.Order o;
        synchronized (server.state) {
            // The new order is the last one appended to server.state.orders.
            o = server.state.orders.get(server.state.orders.size() - 1);
        }
        assertEquals(pay.getIntent().getStringExtra("id"), o.id);
        // Five fields are joined into one string: the user id, the store name, receipt way 1
        // (pick-up), the receiver name and the total of 2 × 59.00 = 118.00.
        assertEquals(uid + storeName + 1 + "王五118.00", o.userId + o.storeName + o.receiptWay + o.receiptName + o.totalPrice);
        assertEquals("成都市锦江区春熙路1号2栋301", o.receiptAddress);
        assertEquals("￥118.00", text(pay, R.id.order_price));
        // Only the checked line leaves the cart; the jeans line stays.
        assertEquals(1, cart(uid).size()); // the chosen line left the cart
        assertEquals(kept, cart(uid).get(0).id);
    }

    @Test
    public void submitOrderChecksEachMissingChoice() {
        // Opened without extras, the screen toasts string_10122.
        launch(SubmitOrderActivity.class);
        assertEquals(str(R.string.string_10122), toast());

        String uid = newUser("13666000018");
        cartLine(uid, "1", "白色", "M", 1);
        BeFragmentActivity cart = openCart("1");
        // With no line checked, submitting toasts string_10121 and starts nothing.
        click(cart, R.id.submit_btn); // nothing checked
        assertEquals(str(R.string.string_10121), toast());
        assertNull(shadowOf(cart).getNextStartedActivity());

        SubmitOrderActivity submit = submitFromCart(cart); // no address yet
        assertEquals(View.VISIBLE, submit.findViewById(R.id.add_site_layout).getVisibility());
        // Express with no address gives string_10123.
        click(submit, R.id.express_check);
        click(submit, R.id.submit_btn);
        assertEquals(str(R.string.string_10123), toast());

        address(uid); // picked from the address list, a store is still needed for express
        click(submit, R.id.add_site_layout);
        // The address list is started for a result. Robolectric passes no result between
        // activities launched on their own, so the test launches the list with that intent and
        // hands its result back through receiveResult.
        ShadowActivity.IntentForResult asked = shadowOf(submit).getNextStartedActivityForResult();
        assertEquals(SubmitOrderActivity.REQUEST_CODE, asked.requestCode);
        ShippingAddressActivity addresses = launch(ShippingAddressActivity.class, asked.intent);
        RecyclerView rv = addresses.findViewById(R.id.recyclerView);
        waitFor("addresses", () -> row(rv, 0).findViewById(R.id.item_layout) != null);
        clickRow(rv, 0, R.id.item_layout);
        assertTrue(addresses.isFinishing());
        shadowOf(submit).receiveResult(asked.intent, shadowOf(addresses).getResultCode(), shadowOf(addresses).getResultIntent());
        settle();
        assertEquals("王五   13912345678", text(submit, R.id.name_view));
        RecyclerView stores = submit.findViewById(R.id.recyclerView1);
        waitFor("stores", () -> stores.getAdapter().getItemCount() == 3);
        click(submit, R.id.submit_btn);
        // Express still needs a store, so submitting stops at string_10125 and no order is stored
        // for this user.
        assertEquals(str(R.string.string_10125), toast());
        synchronized (server.state) {
            for (State.Order o : server.state.orders) assertFalse(o.userId.equals(uid));
        }
    }

    // ---- J16: pay ----

    /** An order of two 白色/M T-shirts (118.00) at store 2 (no owner), as checkout would leave it. */
    private static String order(String userId, int way, int status, int payType) {
        // Builds the order directly in server state, with one line of two white/M shirts. The
        // total, the SKU price × 2, is set on both the line and the order. way, status and payType
        // are stored as given. In these tests way 0 is express and way 1 is pick-up. Status 0, 1,
        // 2, 3 and 5 show as unpaid, awaiting shipment, awaiting receipt (awaiting pick-up for way
        // 1), success and closed.
        synchronized (server().state) {
            State.Store s = server.state.store("2");
            State.Order o = new State.Order();
            State.OrderLine l = new State.OrderLine();
            State.Sku k = sku("1", "白色", "M");
            o.id = server.state.newId();
            o.userId = userId;
            o.storeId = s.id;
            o.storeName = s.name;
            o.linkNumber = s.linkNumber;
            o.receiptWay = way;
            o.status = status;
            o.payType = payType;
            o.createTime = System.currentTimeMillis();
            o.receiptName = "王五";
            l.skuId = k.id;
            l.num = 2;
            l.unitPrice = k.price;
            l.totalPrice = o.totalPrice = k.price.multiply(new BigDecimal(2));
            o.lines.add(l);
            server.state.orders.add(o);
            return o.id;
        }
    }

    private static State.Order stored(String id) {
        synchronized (server.state) {
            return server.state.order(id);
        }
    }

    private static boolean paymentAsked(String id, String type) {
        synchronized (server.state) {
            // billNo holds the order id. A match on both id and type means the app asked the
            // server to start that kind of payment.
            for (State.Payment p : server.state.payments) if (p.billNo.equals(id) && p.type.equals(type)) return true;
        }
        return false;
    }

    private static OrderDetailsActivity shows(OrderDetailsActivity d, String state) {
        waitFor(state, () -> text(d, R.id.order_state).equals(state));
        return d;
    }

    private static OrderDetailsActivity detail(String id, String state) {
        return shows(launch(OrderDetailsActivity.class, new Intent().putExtra("id", id)), state);
    }

    /** WeChat hands its pay result to the app's WXPayEntryActivity, as the WeChat app does. */
    private static void weChatReturns() {
        Bundle b = new Bundle();
        new PayResp().toBundle(b); // errCode 0: WeChat says it went through
        String content = "weixin://sendresp?appid=" + APPlication.APP_ID;
        int sdk = 638058496;
        // The extras copy the shape of a WeChat reply. The last extra is filled from content, sdk
        // and the package name, so those three must match the values put in the other extras.
        Intent i = new Intent().putExtras(b)
                .putExtra("wx_token_key", "com.tencent.mm.openapi.token")
                .putExtra("_mmessage_content", content).putExtra("_mmessage_sdkVersion", sdk)
                .putExtra("_mmessage_appPackage", "com.tencent.mm")
                .putExtra("_mmessage_checksum", com.tencent.mm.opensdk.channel.a.a.a(content, sdk, "com.tencent.mm"));
        WXPayEntryActivity entry = launch(WXPayEntryActivity.class, i);
        // The entry screen finishes at once; settle lets the app's follow-up work run.
        assertTrue(entry.isFinishing());
        settle();
    }

    @Test
    public void j16PayOnlineStaysUnpaidUntilTheServerSaysPaid() {
        String uid = newUser("13666000021");
        String id = order(uid, 0, 0, 0);
        OrderDetailsActivity detail = detail(id, "待付款");
        click(detail, R.id.order_payment);
        SelectPayActivity pay = next(detail, SelectPayActivity.class);
        assertEquals("￥118.00", text(pay, R.id.order_price));
        assertEquals(View.GONE, pay.findViewById(R.id.cash_pay).getVisibility()); // express

        // Alipay cannot complete under test, so any of its failure or cancel toasts is accepted.
        // What is checked is that an ALI_APP payment was requested.
        click(pay, R.id.ali_pay);
        waitFor("Alipay's answer", () -> toast() != null);
        assertTrue(toast(), Arrays.asList("重复请求", "支付失败", "支付取消", "网络异常").contains(toast()));
        assertTrue(paymentAsked(id, "ALI_APP"));
        click(pay, R.id.wx_pay);
        // With WeChat absent the app toasts that it is not installed. The WX_APP request is still
        // recorded, and the order stays at status 0.
        waitFor("WeChat's answer", () -> "用户未安装微信".equals(toast()));
        assertTrue(paymentAsked(id, "WX_APP"));
        assertEquals(0, stored(id).status);

        weChatReturns(); // the server still says unpaid
        // dialog() may be null or a dialog without a message view, so both are checked before
        // msg() reads it.
        waitFor("unpaid", () -> dialog() != null && dialog().findViewById(R.id.dialog_message) != null && "订单未支付".equals(msg()));
        assertFalse(pay.isFinishing());
        assertNull(shadowOf(pay).getNextStartedActivity());

        // Once the server marks the order paid, the same WeChat reply leads to PaySucceedActivity.
        // Its button then opens the detail, which shows awaiting shipment.
        server.markPaid(id);
        weChatReturns();
        waitFor("paid", () -> shadowOf(pay).peekNextStartedActivity() != null);
        assertTrue(pay.isFinishing());
        PaySucceedActivity ok = next(pay, PaySucceedActivity.class);
        assertTrue(ok.findViewById(R.id.back_btn).getVisibility() != View.VISIBLE);
        click(ok, R.id.pay_succeed);
        OrderDetailsActivity after = next(ok, OrderDetailsActivity.class);
        shows(after, "等待发货");
    }

    @Test
    public void j16PayAtTheStoreForAPickUpOrder() {
        String uid = newUser("13666000022");
        String id = order(uid, 1, 0, 0);
        OrderDetailsActivity detail = detail(id, "待付款");
        click(detail, R.id.order_payment);
        SelectPayActivity pay = next(detail, SelectPayActivity.class);
        // Only way 1 shows the cash option. Confirming it sets payType 3 and status 2.
        assertEquals(View.VISIBLE, pay.findViewById(R.id.cash_pay).getVisibility());
        click(pay, R.id.cash_pay);
        assertEquals(str(R.string.string_176), msg());
        clickIn(dialog(), R.id.dialog_affirm_btn);
        waitFor("order screen", () -> shadowOf(pay).peekNextStartedActivity() != null);
        assertTrue(pay.isFinishing());
        assertEquals(3, stored(id).payType);
        assertEquals(2, stored(id).status);
        OrderDetailsActivity after = next(pay, OrderDetailsActivity.class);
        shows(after, "待提货");
        assertEquals("到店提货", text(after, R.id.take_way));
    }

    // ---- J23 / J24 ----

    private static RecyclerView list(Fragment f) {
        return f.getView().findViewById(R.id.recyclerView);
    }

    private static int rows(Fragment f) {
        // The adapter is null until the first load, so this reports 0 instead of throwing while
        // waitFor polls.
        return list(f).getAdapter() == null ? 0 : list(f).getAdapter().getItemCount();
    }

    @Test
    public void j23MyOrdersByStatus() {
        String uid = newUser("13666000023");
        order(uid, 0, 0, 0);
        order(uid, 0, 1, 1);
        order(uid, 0, 5, 0);
        String done = order(uid, 0, 3, 1);
        String pick = order(uid, 1, 2, 3);
        MainActivity main = launch(MainActivity.class);
        click(main, R.id.main_rb4);
        click(main, R.id.all_orders);
        OrderManagementActivity orders = next(main, OrderManagementActivity.class);
        // Fragment 0 is the delivery tab, which lists the four way-0 orders; the pick-up order is
        // on tab 1.
        Fragment deliver = orders.getSupportFragmentManager().getFragments().get(0);
        assertTrue(deliver instanceof OrderDeliverFragment);
        waitFor("delivery orders", () -> rows(deliver) == 4);
        RecyclerView rv = list(deliver);
        // The orders were inserted with status 0, 1, 5, 3 and are listed newest first, as 3, 5, 1,
        // 0.
        String[] labels = {"交易成功>", "交易关闭>", "待发货>", "待付款>"}; // newest first
        for (int i = 0; i < 4; i++) assertEquals(labels[i], rowText(rv, i, R.id.order_type));
        assertEquals("天府广场合作店", rowText(rv, 3, R.id.order_cause));
        assertEquals("￥118.00", rowText(rv, 3, R.id.order_price));

        click(orders, R.id.order_screen); // filter: 交易成功 (status 3 or 4)
        ((WheelView) orders.findViewById(R.id.options1)).setCurrentItem(4);
        // The filter installs a new adapter, and keeping the old one lets the wait tell the two
        // apart.
        RecyclerView.Adapter<?> all = rv.getAdapter();
        click(orders, R.id.tv_finish);
        waitFor("filtered", () -> rv.getAdapter() != all && rv.getAdapter().getItemCount() == 4);
        for (int i = 0; i < 4; i++) {
            // The filtered adapter still has four rows, but only row 0, the status-3 order, is
            // visible.
            assertEquals(i == 0 ? View.VISIBLE : View.GONE, row(rv, i).findViewById(R.id.item).getVisibility());
        }
        clickRow(rv, 0, R.id.item);
        assertEquals(done, shadowOf(orders).getNextStartedActivity().getStringExtra("id"));

        ((ViewPager) orders.findViewById(R.id.page_pager)).setCurrentItem(1); // pick-up tab
        Fragment picks = orders.getSupportFragmentManager().getFragments().get(1);
        waitFor("pick-up orders", () -> rows(picks) == 1);
        clickRow(list(picks), 0, R.id.item);
        OrderDetailsActivity d = next(orders, OrderDetailsActivity.class);
        assertEquals(pick, d.getIntent().getStringExtra("id"));
        shows(d, "待提货");
    }

    @Test
    public void j24OrderDetailCancelConfirmReturnAndStore() {
        String uid = newUser("13666000024");
        String sent = order(uid, 0, 2, 1);
        String unpaid = order(uid, 0, 0, 0);
        // Two express orders are listed, the unpaid one (newest) at row 0 and the delivered one at
        // row 1.
        OrderManagementActivity orders = launch(OrderManagementActivity.class, new Intent().putExtra("type", "全部"));
        OrderDeliverFragment deliver = (OrderDeliverFragment) orders.getSupportFragmentManager().getFragments().get(0);
        waitFor("orders", () -> rows(deliver) == 2);

        clickRow(list(deliver), 0, R.id.item); // the unpaid one: cancel it
        OrderDetailsActivity d = next(orders, OrderDetailsActivity.class);
        shows(d, "待付款");
        assertEquals("订单编号：" + unpaid, text(d, R.id.order_number));
        assertEquals("王五", text(d, R.id.order_contactPerson));
        // On an unpaid order, order_operate cancels after the string_165 confirm, and the status
        // becomes 5.
        click(d, R.id.order_operate);
        assertEquals(str(R.string.string_165), msg());
        clickIn(dialog(), R.id.dialog_affirm_btn);
        shows(d, "交易关闭");
        assertEquals("关闭原因：买家取消订单", text(d, R.id.order_hint));
        assertEquals(5, stored(unpaid).status);
        // onRefresh reloads the list, and the wait checks that row 0 now carries the closed label.
        deliver.onRefresh(); // the list, pulled again, follows
        waitFor("list follows", () -> rows(deliver) == 2 && rowText(list(deliver), 0, R.id.order_type).equals("交易关闭>"));

        clickRow(list(deliver), 1, R.id.item); // the delivered one: confirm receipt, then ask for a return
        OrderDetailsActivity s = next(orders, OrderDetailsActivity.class);
        shows(s, "等待确认收货");
        assertEquals("确认收货", text(s, R.id.order_payment));
        // At status 2, order_payment confirms receipt. Confirming moves the status to 3 and turns
        // order_operate into the return request.
        click(s, R.id.order_payment);
        clickIn(dialog(), R.id.dialog_affirm_btn);
        shows(s, "交易成功");
        assertEquals(3, stored(sent).status);
        assertEquals("申请退货", text(s, R.id.order_operate));
        click(s, R.id.order_operate);
        clickIn(dialog(), R.id.dialog_affirm_btn);
        // The return asks for confirmation and then dials the store's number with ACTION_DIAL,
        // while the status stays 3.
        Intent dial = shadowOf(s).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:02886660002", dial.getDataString());
        assertEquals(3, stored(sent).status); // no return API: the store is called
        click(s, R.id.order_store_details);
        ShopInfoActivity shop = next(s, ShopInfoActivity.class);
        // The store id passed on is the order's storeId, "2".
        assertEquals("2", shop.getIntent().getStringExtra("storeId"));
        deliver.onRefresh();
        waitFor("list follows", () -> rows(deliver) == 2 && rowText(list(deliver), 1, R.id.order_type).equals("交易成功>"));
    }
}
