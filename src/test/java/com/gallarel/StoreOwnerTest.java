/*
 * Tests the store owner's order screens and coupon charge-off against the shared server. Orders
 * are written straight into the server's State under its lock. Then either the owner's
 * StoreManagementActivity or the customer's OrderManagementActivity is loaded, and each step is
 * checked both on the list rows and in the stored status and close reason. Rows are found by order
 * id and scrolled into view, and waitFor polls for them because the lists fill asynchronously. The
 * server lives for the whole JVM, so each test uses its own customer phone, while every order sits
 * in store 1 and stays visible to the owner across tests.
 */
package com.gallarel;

import android.app.Dialog;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.gallarel.baen.ArayacakOrderBean;
import com.gallarel.baen.OrderDeliverBean;
import com.gallarel.ui.activity.MainActivity;
import com.gallarel.ui.activity.OrderManagementActivity;
import com.gallarel.ui.activity.StoreManagementActivity;
import com.gallarel.ui.dialog.AffirmChargeOffDialog;
import com.gallarel.ui.dialog.AffirmMessageDialog2;
import com.gallarel.ui.dialog.ExpressInformationDialog;
import com.gallarel.ui.fragment.ArayacakOrderFragment;
import com.gallarel.ui.fragment.DeliveryOrderFragment;
import com.gallarel.ui.fragment.FailureOrderFragment;
import com.gallarel.ui.fragment.OrderDeliverFragment;
import com.gallarel.ui.fragment.StorePickOrderFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

import server.State;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Issue #9, J30: the store owner's orders (ship, pick-up, cancel, return, closed) and coupon charge-off. */
public class StoreOwnerTest extends ShopTestBase {
    /**
     * The owner's login. storeFromMyTab asserts that this phone's Me tab shows the store entry,
     * which a customer's Me tab does not.
     */
    private static final String OWNER = "13800000000";

    // ---- orders from customers, made in the server's state ----

    private static String customer(String phone) {
        // Looks the phone up first and adds the user (password 123456) only when it is missing, so
        // repeated calls for one phone give the same id. server() starts the server if needed; the
        // later helpers use the field directly.
        synchronized (server().state) {
            State.User u = server.state.userByPhone(phone);
            return (u != null ? u : server.addUser(phone, "123456")).id;
        }
    }

    /** An order of one T-shirt at store 1 in the given state. */
    private static String order(String userId, int receiptWay, int status, int payType) {
        synchronized (server.state) {
            // Store 1, goods 1 and that goods' first sku are taken from the server's data. The
            // line is one unit at the sku price, so the line, unit and order totals are all equal.
            State.Store st = server.state.store("1");
            State.Goods g = server.state.goods("1");
            State.Sku k = g.skus.get(0);
            State.Order o = new State.Order();
            o.id = server.state.newId();
            o.userId = userId;
            o.storeId = st.id;
            o.storeName = st.name;
            o.storeAddress = st.address;
            o.linkNumber = st.linkNumber;
            // The codes are stored exactly as given. In these tests, receiptWay 0 orders are
            // listed on the express tab and receiptWay 1 orders on the pick-up tab; status and
            // payType matter only through what the screens show for them.
            o.receiptWay = receiptWay;
            o.status = status;
            o.payType = payType;
            o.receiptName = "赵九";
            o.receiptLinkTel = "13909090000";
            o.receiptAddress = "成都市锦江区红星路9号";
            o.createTime = System.currentTimeMillis();
            State.OrderLine l = new State.OrderLine();
            l.goodsId = g.id;
            l.skuId = k.id;
            l.goodsCode = g.goodsCode;
            l.name = g.name;
            l.pic = g.firstPic();
            l.style = k.style;
            l.spec = k.spec;
            l.num = 1;
            l.unitPrice = k.price;
            l.totalPrice = k.price;
            o.lines.add(l);
            o.totalPrice = k.price;
            // Added straight to the state rather than through a request, so a screen shows the
            // order only on its next fetch. Every order here is built before its screen is
            // launched.
            server.state.orders.add(o);
            return o.id;
        }
    }

    /**
     * Read under the lock and returned as {status, closeReason}.
     */
    private static int[] serverOrder(String id) {
        synchronized (server.state) {
            State.Order o = server.state.order(id);
            return new int[]{o.status, o.closeReason};
        }
    }

    // ---- screens ----

    @SuppressWarnings("unchecked")
    private static <F extends Fragment> F page(android.support.v4.app.FragmentActivity a, Class<F> type) {
        // Only fragments already added count, so a tab must be selected and settled before its
        // page is looked up.
        for (Fragment f : a.getSupportFragmentManager().getFragments()) if (type.isInstance(f)) return (F) f;
        throw new AssertionError("no " + type.getSimpleName());
    }

    /** The list row of the order (scrolled into view), or null while it isn't listed. */
    private static View row(Fragment f, String orderId) {
        RecyclerView rv = f.getView().findViewById(R.id.recyclerView);
        // Returns null while the list has no adapter or is hidden; waitFor callers treat that as
        // "not listed yet".
        if (rv.getAdapter() == null || rv.getVisibility() != View.VISIBLE) return null;
        List<?> data = ((com.chad.library.adapter.base.BaseQuickAdapter<?, ?>) rv.getAdapter()).getData();
        for (int i = 0; i < data.size(); i++) {
            Object o = data.get(i);
            // Pick-up rows on the owner's screen use ArayacakOrderBean, and every other item is
            // cast to OrderDeliverBean, so any third bean type would throw ClassCastException.
            String id = o instanceof ArayacakOrderBean.DataBean.ListBean ? ((ArayacakOrderBean.DataBean.ListBean) o).getId()
                    : ((OrderDeliverBean.DataBean.ListBean) o).getId();
            if (!orderId.equals(id)) continue;
            rv.scrollToPosition(i);
            // Idling lays the list out after the scroll. Without it,
            // findViewHolderForAdapterPosition can return null for a row that is listed.
            shadowOf(android.os.Looper.getMainLooper()).idle();
            RecyclerView.ViewHolder h = rv.findViewHolderForAdapterPosition(i);
            return h == null ? null : h.itemView;
        }
        return null;
    }

    private static String rowText(Fragment f, String orderId, int viewId) {
        View row = row(f, orderId);
        // Gives null rather than throwing while the row is absent, so waitFor conditions such as
        // label.equals(...) simply stay false.
        return row == null ? null : ((TextView) row.findViewById(viewId)).getText().toString();
    }

    private static boolean shown(View row, int viewId) {
        return row.findViewById(viewId).getVisibility() == View.VISIBLE;
    }

    private static void tap(View row, int viewId) {
        row.findViewById(viewId).performClick();
        settle();
    }

    private static String message(Dialog d) {
        return ((TextView) d.findViewById(R.id.dialog_message)).getText().toString();
    }

    private static void affirm(Dialog d) {
        d.findViewById(R.id.dialog_affirm_btn).performClick();
        // settle lets any request started by the affirm button be answered before the next step.
        settle();
    }

    private static MainActivity myTab(String phone) {
        loginAs(phone);
        MainActivity main = launch(MainActivity.class);
        click(main, R.id.main_rb4);
        // Waits until the Me tab's phone field shows the logged-in phone, so later steps see a
        // loaded tab.
        waitFor("my phone", () -> phone.equals(text(main, R.id.my_phone)));
        return main;
    }

    private static StoreManagementActivity storeFromMyTab() {
        MainActivity main = myTab(OWNER);
        assertEquals(View.VISIBLE, main.findViewById(R.id.relative_store).getVisibility());
        click(main, R.id.relative_store);
        return next(main, StoreManagementActivity.class);
    }

    /** The customer's own order list (J23): the labels of the given orders, delivery ones then pick-up ones. */
    private static void customerSees(String phone, String[] delivery, String[] pickUp) {
        MainActivity main = myTab(phone);
        click(main, R.id.all_orders);
        OrderManagementActivity orders = next(main, OrderManagementActivity.class);
        OrderDeliverFragment deliver = page(orders, OrderDeliverFragment.class);
        // The arrays hold pairs (id, expected label, id, label, ...). An odd length throws
        // ArrayIndexOutOfBoundsException.
        for (int i = 0; i < delivery.length; i += 2) {
            String id = delivery[i], label = delivery[i + 1];
            waitFor("customer's " + id, () -> label.equals(rowText(deliver, id, R.id.order_type)));
        }
        ((TabLayout) orders.findViewById(R.id.page_tabs)).getTabAt(1).select();
        // Selecting the pick-up tab and settling adds StorePickOrderFragment, which page() below
        // needs.
        settle();
        StorePickOrderFragment pick = page(orders, StorePickOrderFragment.class);
        for (int i = 0; i < pickUp.length; i += 2) {
            String id = pickUp[i], label = pickUp[i + 1];
            waitFor("customer's " + id, () -> label.equals(rowText(pick, id, R.id.order_type)));
        }
    }

    // ---- J30 ----

    @Test
    public void j30OwnerShipsAnOrderAndHandsOverAPickUp() {
        // An express order at status 1 and a pick-up order at status 2, both with payType 1; the
        // owner sees both as 已付款 below.
        String cid = customer("13909090001");
        String express = order(cid, 0, 1, 1);
        String pickUp = order(cid, 1, 2, 1);

        StoreManagementActivity store = storeFromMyTab();
        waitFor("store header", () -> "春熙路旗舰店".equals(text(store, R.id.store_name)));
        assertEquals("成都市锦江区春熙路88号", text(store, R.id.store_address));
        // getCreatedFromResId checks which drawable resource the store-type icon was set from.
        assertEquals(R.drawable.ico_sign_shop,
                shadowOf(((android.widget.ImageView) store.findViewById(R.id.store_type)).getDrawable()).getCreatedFromResId());
        TabLayout tabs = store.findViewById(R.id.tabs);
        assertEquals(3, tabs.getTabCount());
        assertEquals("快递订单", tabs.getTabAt(0).getText().toString());
        assertEquals("自提订单", tabs.getTabAt(1).getText().toString());
        assertEquals("失效订单", tabs.getTabAt(2).getText().toString());

        // express: 发货 with the courier's company and number
        DeliveryOrderFragment delivery = page(store, DeliveryOrderFragment.class);
        waitFor("paid express order", () -> "已付款".equals(rowText(delivery, express, R.id.order_state)));
        View row = row(delivery, express);
        assertEquals("发货", ((TextView) row.findViewById(R.id.order_type)).getText().toString());
        assertEquals("退货处理", ((TextView) row.findViewById(R.id.order_type2)).getText().toString());
        assertEquals("订单号：" + express, ((TextView) row.findViewById(R.id.order_number)).getText().toString());
        tap(row, R.id.order_type);
        // dialog() is the latest dialog shown, here the one the 发货 button opened.
        Dialog express1 = dialog();
        assertTrue(express1 instanceof ExpressInformationDialog);
        ((TextView) express1.findViewById(R.id.name)).setText("顺丰速运");
        ((TextView) express1.findViewById(R.id.number)).setText("SF1000000009");
        affirm(express1);
        // With both courier fields filled, the dialog closes. The next test shows it stays open
        // when they are empty.
        assertFalse(express1.isShowing());
        waitFor("shipped row", () -> "等待签收".equals(rowText(delivery, express, R.id.order_state)));
        // The shipment moved the status from 1 to 2 and stored both courier fields.
        synchronized (server.state) {
            State.Order o = server.state.order(express);
            assertEquals(2, o.status);
            assertEquals("顺丰速运", o.courierCompany);
            assertEquals("SF1000000009", o.courierNumber);
        }

        // pick-up: 确认提货
        tabs.getTabAt(1).select();
        settle();
        ArayacakOrderFragment pick = page(store, ArayacakOrderFragment.class);
        waitFor("paid pick-up order", () -> "已付款".equals(rowText(pick, pickUp, R.id.order_state)));
        row = row(pick, pickUp);
        assertEquals("确认提货", ((TextView) row.findViewById(R.id.order_type)).getText().toString());
        assertEquals("退货处理", ((TextView) row.findViewById(R.id.order_type2)).getText().toString());
        // A pick-up order with payType 1 shows no 到店付款 cause; the payType 3 order in the next test
        // does.
        assertFalse(shown(row, R.id.order_cause));
        tap(row, R.id.order_type);
        Dialog confirm = dialog();
        assertTrue(confirm instanceof AffirmMessageDialog2);
        assertEquals("是否已经到店提货", message(confirm));
        affirm(confirm);
        waitFor("picked-up row", () -> "交易成功".equals(rowText(pick, pickUp, R.id.order_state)));
        // After pick-up, only 退货处理 is left, now on the first button, and the server status is 3.
        assertEquals("退货处理", rowText(pick, pickUp, R.id.order_type));
        assertEquals(3, serverOrder(pickUp)[0]);

        // Checks the same two orders in the customer's own list.
        customerSees("13909090001", new String[]{express, "待收货>"}, new String[]{pickUp, "交易成功>"});
    }

    @Test
    public void cancelAndReturnCloseOrdersIntoTheClosedTab() {
        String cid = customer("13909090002");
        String unpaid = order(cid, 0, 0, 0);
        String paid = order(cid, 0, 1, 1);
        String atStore = order(cid, 1, 2, 3);

        loginAs(OWNER);
        StoreManagementActivity store = launch(StoreManagementActivity.class);
        DeliveryOrderFragment delivery = page(store, DeliveryOrderFragment.class);
        waitFor("unpaid row", () -> "未付款".equals(rowText(delivery, unpaid, R.id.order_state)));

        // 发货 with the courier fields left empty: a toast, the dialog stays, nothing is sent
        tap(row(delivery, paid), R.id.order_type);
        Dialog express = dialog();
        affirm(express);
        // Empty courier fields give the string_156 toast. The dialog staying open and the status
        // still being 1 show that no request went out.
        assertEquals(store.getString(R.string.string_156), toast());
        assertTrue(express.isShowing());
        assertEquals(1, serverOrder(paid)[0]);
        // Closes the open dialog before the row's other buttons are used.
        express.findViewById(R.id.dialog_cancel_btn).performClick();

        // unpaid: only 取消订单 → confirm → closed by the seller
        View row = row(delivery, unpaid);
        assertEquals("取消订单", ((TextView) row.findViewById(R.id.order_type)).getText().toString());
        assertFalse(shown(row, R.id.order_type2));
        tap(row, R.id.order_type);
        // Both dialog() calls return the same confirmation dialog.
        assertEquals(store.getString(R.string.string_165), message(dialog()));
        affirm(dialog());
        // Requiring the paid row as well tells a reloaded list apart from one that has not filled
        // yet.
        waitFor("cancelled row gone", () -> row(delivery, unpaid) == null && row(delivery, paid) != null);
        // A seller cancel stores status 5 and close reason 2, and the return below stores close
        // reason 3. The closed tab shows reason 2 as 卖家取消订单 and reason 3 as 退货订单.
        assertEquals(5, serverOrder(unpaid)[0]);
        assertEquals(2, serverOrder(unpaid)[1]);

        // paid: 退货处理 → confirm → closed as a return
        tap(row(delivery, paid), R.id.order_type2);
        assertEquals(store.getString(R.string.string_155), message(dialog()));
        affirm(dialog());
        waitFor("returned row gone", () -> row(delivery, paid) == null);
        assertEquals(3, serverOrder(paid)[1]);

        // pick-up paid at the store: 到店付款, 确认提货 + 取消订单
        TabLayout tabs = store.findViewById(R.id.tabs);
        tabs.getTabAt(1).select();
        settle();
        ArayacakOrderFragment pick = page(store, ArayacakOrderFragment.class);
        waitFor("pay-at-store row", () -> "未付款".equals(rowText(pick, atStore, R.id.order_state)));
        row = row(pick, atStore);
        // With payType 3, the row shows 到店付款 and offers 取消订单 as its second button instead of 退货处理.
        assertTrue(shown(row, R.id.order_cause));
        assertEquals("到店付款", ((TextView) row.findViewById(R.id.order_cause)).getText().toString());
        assertEquals("确认提货", ((TextView) row.findViewById(R.id.order_type)).getText().toString());
        assertEquals("取消订单", ((TextView) row.findViewById(R.id.order_type2)).getText().toString());
        tap(row, R.id.order_type2);
        assertEquals(store.getString(R.string.string_165), message(dialog()));
        affirm(dialog());
        waitFor("cancelled pick-up gone", () -> row(pick, atStore) == null);
        assertEquals(2, serverOrder(atStore)[1]);

        // 失效订单: the three, each with its reason
        tabs.getTabAt(2).select();
        settle();
        FailureOrderFragment closed = page(store, FailureOrderFragment.class);
        // atStore was closed last, so once it is listed the closed tab has loaded all three
        // orders.
        waitFor("closed rows", () -> row(closed, atStore) != null);
        assertEquals("交易关闭", rowText(closed, unpaid, R.id.order_state));
        assertEquals("失效原因：卖家取消订单", rowText(closed, unpaid, R.id.order_cause));
        assertEquals("失效原因：退货订单", rowText(closed, paid, R.id.order_cause));
        assertEquals("失效原因：卖家取消订单", rowText(closed, atStore, R.id.order_cause));
        // The closed rows' buttons differ by reason: string_62 for the returned order and
        // string_63 for the cancelled one.
        assertEquals(store.getString(R.string.string_62), rowText(closed, paid, R.id.order_type));
        assertEquals(store.getString(R.string.string_63), rowText(closed, atStore, R.id.order_type));

        customerSees("13909090002", new String[]{unpaid, "交易关闭>", paid, "交易关闭>"}, new String[]{atStore, "交易关闭>"});
    }

    @Test
    public void anOrderMovingIntoAFinishedOrdersRowKeepsItsButton() {
        // Removing a row makes the list rebind its rows at new positions. A paid row can therefore
        // land in a holder last used for a finished (交易成功) order, and the paid rows must still
        // show their action button.
        String cid = customer("13909090005");
        // Paid, finished and unpaid orders in that order, and likewise for the pick-up tab.
        String paid = order(cid, 0, 1, 1), done = order(cid, 0, 4, 1), unpaid = order(cid, 0, 0, 0);
        String paidPick = order(cid, 1, 2, 1), donePick = order(cid, 1, 4, 1), atStore = order(cid, 1, 2, 3);

        loginAs(OWNER);
        StoreManagementActivity store = launch(StoreManagementActivity.class);
        DeliveryOrderFragment delivery = page(store, DeliveryOrderFragment.class);
        waitFor("finished row", () -> "交易成功".equals(rowText(delivery, done, R.id.order_state)));
        tap(row(delivery, unpaid), R.id.order_type);
        affirm(dialog());
        waitFor("cancelled row gone", () -> row(delivery, unpaid) == null);
        assertTrue(shown(row(delivery, paid), R.id.order_type));
        assertEquals("发货", rowText(delivery, paid, R.id.order_type));

        ((TabLayout) store.findViewById(R.id.tabs)).getTabAt(1).select();
        settle();
        ArayacakOrderFragment pick = page(store, ArayacakOrderFragment.class);
        waitFor("finished pick-up row", () -> "交易成功".equals(rowText(pick, donePick, R.id.order_state)));
        tap(row(pick, atStore), R.id.order_type2);
        affirm(dialog());
        waitFor("cancelled pick-up gone", () -> row(pick, atStore) == null);
        assertTrue(shown(row(pick, paidPick), R.id.order_type));
        assertEquals("确认提货", rowText(pick, paidPick, R.id.order_type));
    }

    @Test
    public void theCustomersOrderPagesComeBackWhenTheScreenIsRecreated() {
        String pickUp = order(customer("13909090006"), 1, 2, 1);
        loginAs("13909090006");
        ActivityController<OrderManagementActivity> c = Robolectric.buildActivity(OrderManagementActivity.class,
                new Intent().setClassName("com.gallarel", OrderManagementActivity.class.getName())).setup();
        settle();
        // recreate destroys the activity and builds a new one from saved state, so the fragment
        // manager restores the pages. The restored StorePickOrderFragment must still load and show
        // 待提货>; c.get() is the rebuilt activity.
        c.recreate();
        ((TabLayout) c.get().findViewById(R.id.page_tabs)).getTabAt(1).select();
        settle();
        StorePickOrderFragment pick = page(c.get(), StorePickOrderFragment.class);
        waitFor("pick-up order", () -> "待提货>".equals(rowText(pick, pickUp, R.id.order_type)));
    }

    @Test
    public void storeEntryAndChargeOffAreCheckedByTheServer() {
        customer("13909090003");
        String gifted = "13909090004";
        String giftedId = customer(gifted);
        synchronized (server.state) {
            // Set directly on the stored user; after a successful charge-off it must read 2.
            server.state.user(giftedId).giftStatus = 1;
        }
        // a customer's Me tab has no store entry
        MainActivity main = myTab("13909090003");
        assertEquals(View.GONE, main.findViewById(R.id.relative_store).getVisibility());

        loginAs(OWNER);
        // Launched directly rather than through the Me tab.
        StoreManagementActivity store = launch(StoreManagementActivity.class);
        // Each try is a phone and the expected answer; null expects the app's string_141 toast and
        // no request. The order matters: the gifted user's second try fails because the first try
        // used up the gift.
        String[][] tries = {
                {"12345", null},                              // not a phone: the app's own toast, the dialog stays
                {"13909099999", "用户不存在"},                   // the server's messages
                {"13909090003", "该用户没有可核销的礼品"},
                {gifted, "核销成功"},
                {gifted, "该用户没有可核销的礼品"}};
        for (String[] t : tries) {
            click(store, R.id.cancel_collect);
            Dialog d = dialog();
            assertTrue(d instanceof AffirmChargeOffDialog);
            ((TextView) d.findViewById(R.id.phone)).setText(t[0]);
            affirm(d);
            if (t[1] == null) {
                assertEquals(store.getString(R.string.string_141), toast());
                assertTrue(d.isShowing());
                d.findViewById(R.id.dialog_cancel_btn).performClick();
                continue;
            }
            // d is the charge-off dialog, and the server's answer comes in a new dialog. So the
            // wait lasts until the latest dialog is a different one and is showing.
            waitFor(t[0] + " answered", () -> dialog() != d && dialog().isShowing());
            assertFalse(d.isShowing());
            assertEquals(t[1], message(dialog()));
            affirm(dialog());
        }
        synchronized (server.state) {
            // Two charge-off tries for the gifted phone gave one success, taking giftStatus from 1
            // to 2.
            assertEquals(2, server.state.userByPhone(gifted).giftStatus);
        }
    }
}
