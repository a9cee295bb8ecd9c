/*
 * Drives the Me tab and the screens it leads to: login gating, favourites, the wallet, withdrawal
 * and invitations. Each test seeds users, orders, deals, favourites or invitations straight into
 * server.state under its lock, logs in with loginAs, launches an activity and follows the started
 * intents with next. waitFor polls until the asynchronous responses reach the views. Assertions
 * then check both what is rendered and, where it matters, the server state afterwards. The helpers
 * at the end read views by id, measure and lay out RecyclerViews so rows exist, and find and close
 * the newest message dialog.
 */
package com.gallarel;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.gallarel.ui.activity.AccountDetailsActivity;
import com.gallarel.ui.activity.AccountPurseActivity;
import com.gallarel.ui.activity.GoodsInfoActivity;
import com.gallarel.ui.activity.InvitationActivity;
import com.gallarel.ui.activity.InvitationUserActivity;
import com.gallarel.ui.activity.LoginActivity;
import com.gallarel.ui.activity.MainActivity;
import com.gallarel.ui.activity.MyFavoriteActivity;
import com.gallarel.ui.activity.OrderDetailsActivity;
import com.gallarel.ui.activity.OrderManagementActivity;
import com.gallarel.ui.activity.SelectWithdrawalActivity;
import com.gallarel.ui.activity.ShopInfoActivity;
import com.gallarel.ui.activity.WithdrawActivity;
import com.gallarel.ui.dialog.AffirmMessageDialog;
import com.gallarel.ui.dialog.ImageVerifyDialog;
import com.gallarel.ui.dialog.ShareDialog;
import com.gallarel.ui.view.ImageClickVerifyView;
import com.zhy.http.okhttp.UserUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.math.BigDecimal;

import server.State;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs J20, J21, J26-J29: the Me tab, favourites, wallet, withdrawal, invitations. */
public class MeTest extends ShopTestBase {

    // ---- J26 ----

    @Test
    public void meTabLoggedOutLeadsToLoginAndLoggedInShowsAccountAndLatestPickUp() {
        MainActivity main = launch(MainActivity.class);
        // meTab later finds the tab's fragment through the tag stored on this radio button, so the
        // button must be clicked first.
        click(main, R.id.main_rb4);
        View my = meTab(main);
        assertTrue(shown(my, R.id.not_login));
        assertFalse(shown(my, R.id.logging_status) || shown(my, R.id.relative_pick) || shown(my, R.id.relative_store));
        // Logged out, each of these controls must start LoginActivity; getNextStartedActivity
        // consumes the recorded intent, so each loop pass checks only the start caused by its own
        // click.
        int[] gated = {R.id.not_login, R.id.relative_collect, R.id.linear_balance, R.id.immediately_invite, R.id.all_orders,
                R.id.obligation, R.id.drop_shipping, R.id.wait_receiving, R.id.relative_address, R.id.relative_setting};
        for (int id : gated) {
            my.findViewById(id).performClick();
            settle();
            assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        }
        click(main, R.id.my_spree); // no login check: the shop tab
        assertTrue(((android.widget.RadioButton) main.findViewById(R.id.main_rb2)).isChecked());

        String phone = user("18808000026", "12.50");
        // The order, its single line and the user's gift status are seeded so the logged-in tab
        // has a latest pick-up to show; the assertions below expect this line's name, its quantity
        // 2 and this store's name.
        State.Order o = new State.Order();
        synchronized (server.state) {
            State.OrderLine line = new State.OrderLine();
            line.name = "纯棉圆领T恤";
            line.pic = "img/goods1.png";
            line.num = 2;
            o.id = server.state.newId();
            o.userId = server.state.userByPhone(phone).id;
            o.receiptWay = 1;
            o.status = 2;
            o.payType = 1;
            o.storeId = "2";
            o.storeName = "天府广场合作店";
            o.createTime = System.currentTimeMillis();
            o.lines.add(line);
            server.state.orders.add(o);
            server.state.userByPhone(phone).giftStatus = 1;
        }
        loginAs(phone);
        com.zhy.http.okhttp.User stored = UserUtil.getUser();
        stored.setPhone(null); // the tab saves the server's phone (withdraw and recruit read it)
        UserUtil.commitUser(stored);
        main = launch(MainActivity.class);
        click(main, R.id.main_rb4);
        final View me = meTab(main);
        // The phone and the pick-up card come from separate data, so the wait covers both before
        // any assertion runs.
        waitFor("my phone", () -> phone.equals(text(me, R.id.my_phone)) && shown(me, R.id.pick_goods));
        assertTrue(shown(me, R.id.logging_status) && !shown(me, R.id.not_login) && !shown(me, R.id.relative_store));
        assertEquals("12.50", text(me, R.id.user_price));
        assertTrue(shown(me, R.id.advertising));
        assertEquals("纯棉圆领T恤", text(me, R.id.shop_name));
        // A quantity of 2 is rendered as the letter x followed by the number.
        assertEquals("x2", text(me, R.id.shop_number));
        assertEquals("天府广场合作店", text(me, R.id.pick_goods_address));
        assertFalse(text(me, R.id.count_down).isEmpty());
        // Because the stored phone was cleared before launch, an equal phone here can only have
        // been written back by the tab.
        assertEquals(phone, UserUtil.getUser().getPhone());

        me.findViewById(R.id.pick_goods).performClick();
        Intent detail = shadowOf(main).getNextStartedActivity();
        assertEquals(OrderDetailsActivity.class.getName(), detail.getComponent().getClassName());
        // The pick-up card hands the seeded order's id to the detail screen under the extra "id".
        assertEquals(o.id, detail.getStringExtra("id"));
        me.findViewById(R.id.drop_shipping).performClick();
        Intent orders = shadowOf(main).getNextStartedActivity();
        assertEquals(OrderManagementActivity.class.getName(), orders.getComponent().getClassName());
        assertEquals("待发货", orders.getStringExtra("type"));
    }

    // ---- J20 ----

    @Test
    public void favouriteAndUnfavouriteGoodsAndStore() {
        GoodsInfoActivity goods = launch(GoodsInfoActivity.class, new Intent().putExtra("goodsId", "3"));
        click(goods, R.id.collection_layout);
        // Logged out, the favourite control only redirects to login.
        assertEquals(LoginActivity.class.getName(), shadowOf(goods).getNextStartedActivity().getComponent().getClassName());

        String phone = user("18808000020", null);
        loginAs(phone);
        goods = launch(GoodsInfoActivity.class, new Intent().putExtra("goodsId", "3"));
        CheckBox box = goods.findViewById(R.id.collection);
        assertFalse(box.isChecked());
        click(goods, R.id.collection_layout);
        // The box flips as soon as it is clicked, before any reply; the waitFor below polls the
        // server state until the favourite record exists.
        assertTrue(box.isChecked());
        assertEquals("已收藏", box.getText().toString());
        waitFor("goods favourite", () -> favourite(phone, "goods", "3"));
        // A second click reverses both the label and the server record.
        click(goods, R.id.collection_layout);
        assertEquals("收藏", box.getText().toString());
        waitFor("goods unfavourite", () -> !favourite(phone, "goods", "3"));

        ShopInfoActivity shop = launch(ShopInfoActivity.class, new Intent().putExtra("storeId", "4"));
        CheckBox star = shop.findViewById(R.id.isCollection);
        click(shop, R.id.collection_layout);
        assertTrue(star.isChecked());
        waitFor("store favourite", () -> favourite(phone, "store", "4"));
        assertEquals("已收藏", star.getText().toString());
        // the server refuses (no such store): the box flips back
        shop = launch(ShopInfoActivity.class, new Intent().putExtra("storeId", "404"));
        // Opening a store id the server does not know already raises the message dialog; affirm
        // closes it so the later affirm can only see the refusal of the click.
        assertEquals("门店不存在", affirm());
        final CheckBox lost = shop.findViewById(R.id.isCollection);
        shop.findViewById(R.id.collection_layout).performClick();
        // This is checked straight after the click, while the refused request is still pending, so
        // the box is still shown as checked.
        assertTrue(lost.isChecked());
        waitFor("flip back", () -> !lost.isChecked());
        assertEquals("门店不存在", affirm());
    }

    // ---- J21 ----

    @Test
    public void favouritesListGoodsAndStoresAndCancelOne() {
        String phone = user("18808000021", null);
        // Favourites are added straight to the state, bypassing the app, in the order goods 1,
        // goods 5, store 2.
        favour(phone, "goods", "1");
        favour(phone, "goods", "5");
        favour(phone, "store", "2");
        loginAs(phone);
        MainActivity main = launch(MainActivity.class);
        click(main, R.id.main_rb4);
        meTab(main).findViewById(R.id.relative_collect).performClick();
        MyFavoriteActivity fav = next(main, MyFavoriteActivity.class);
        final View goods = page(fav, 0);
        waitFor("goods favourites", () -> rows(goods) == 2);
        // The list shows goods 5 above goods 1: cancelling row 1 removes goods 1 on the server,
        // and the row that remains opens goods 5.
        assertEquals("全棉四件套", text(row(goods, 0), R.id.goods_name));
        row(goods, 1).findViewById(R.id.cancel_collect).performClick();
        waitFor("cancelled", () -> rows(goods) == 1 && !favourite(phone, "goods", "1"));
        assertEquals("取消成功", toast());
        row(goods, 0).findViewById(R.id.goods_collect_item).performClick();
        assertEquals("5", shadowOf(fav).getNextStartedActivity().getStringExtra("goodsId"));

        ((ViewPager) fav.findViewById(R.id.page_pager)).setCurrentItem(1);
        final View stores = page(fav, 1);
        waitFor("store favourites", () -> rows(stores) == 1);
        assertEquals("天府广场合作店", text(row(stores, 0), R.id.store_name));
        row(stores, 0).findViewById(R.id.cancel_collect).performClick();
        // After the only store is cancelled, the list's empty view not_recycler_item must be
        // showing.
        waitFor("store list empty", () -> shown(stores, R.id.not_recycler_item) && !favourite(phone, "store", "2"));
    }

    // ---- J27 ----

    @Test
    public void walletShowsBalanceRecordsAndDetailTabs() {
        String phone = user("18808000027", "30.00");
        synchronized (server.state) {
            String id = server.state.userByPhone(phone).id;
            // One distribution deal of 10 carrying a phone and one withdraw deal of 100 are added,
            // in that order.
            server.state.addDeal(id, "distribution", "邀请奖励", 0, new BigDecimal("10"), "13912345678");
            server.state.addDeal(id, "withdraw", "提现", 1, new BigDecimal("100"), null);
        }
        loginAs(phone);
        MainActivity main = launch(MainActivity.class);
        click(main, R.id.main_rb4);
        meTab(main).findViewById(R.id.linear_balance).performClick();
        AccountPurseActivity purse = next(main, AccountPurseActivity.class);
        final View root = purse.getWindow().getDecorView();
        waitFor("wallet", () -> "30.00".equals(text(root, R.id.account_price)) && rows(root) == 2);
        // The later withdraw deal is listed first, as -100.00, and the distribution deal second,
        // as +10.00: the sign follows the deal and two decimals are always shown.
        assertEquals("-100.00", text(row(root, 0), R.id.deal_price));
        assertEquals("+10.00", text(row(root, 1), R.id.deal_price));
        // The phone is masked so only its first three and last four digits stay visible.
        assertEquals("139****5678", text(row(root, 1), R.id.phone));

        click(purse, R.id.more);
        AccountDetailsActivity details = next(purse, AccountDetailsActivity.class);
        // The detail pages are all, distribution and withdraw; the two seeded deals split into 2,
        // 1 and 1 rows.
        final View all = page(details, 0), distribution = page(details, 1), withdraw = page(details, 2);
        waitFor("details", () -> rows(all) == 2 && rows(distribution) == 1 && rows(withdraw) == 1);
        assertEquals("邀请奖励", text(row(distribution, 0), R.id.deal_source));
        assertEquals("提现", text(row(withdraw, 0), R.id.deal_source));
    }

    @Test
    public void detailRowsReusedWhileScrollingShowTheirOwnAccount() {
        String phone = user("18808000127", "0.00");
        synchronized (server.state) {
            String id = server.state.userByPhone(phone).id;
            // Forty distribution deals and forty withdraw deals give eighty rows, far more than
            // fit on screen, so scrolling must rebind recycled holders.
            for (int i = 0; i < 40; i++) server.state.addDeal(id, "distribution", "邀请奖励", 0, BigDecimal.ONE, "13912345678");
            for (int i = 0; i < 40; i++) server.state.addDeal(id, "withdraw", "提现", 1, BigDecimal.ONE, null);
        }
        loginAs(phone);
        View all = page(launch(AccountDetailsActivity.class), 0);
        waitFor("records", () -> rows(all) == 80);
        RecyclerView rv = list(all);
        // row lays the list out at a fixed size, which gives the following scrollBy calls a
        // viewport to scroll in.
        row(all, 0);
        // The scroll is capped at 200 steps of 100 pixels, so the loop ends even if the list never
        // reports its end.
        for (int i = 0; i < 200 && rv.canScrollVertically(1); i++) rv.scrollBy(0, 100);
        View last = rv.getChildAt(rv.getChildCount() - 1); // an invitation row in a withdrawal's holder
        assertTrue(shown(last, R.id.phone));
        assertEquals("139****5678", text(last, R.id.phone));
    }

    // ---- J28 ----

    @Test
    public void withdrawToAlipayWithPictureAndSmsCheck() {
        String phone = user("18808000028", "250.00");
        loginAs(phone);
        // A controller is kept instead of using launch so that, after the withdrawal, the same
        // activity can be taken through its lifecycle and reload.
        ActivityController<AccountPurseActivity> c = Robolectric.buildActivity(AccountPurseActivity.class,
                new Intent().setClassName("com.gallarel", AccountPurseActivity.class.getName())).setup();
        AccountPurseActivity purse = c.get();
        final View root = purse.getWindow().getDecorView();
        waitFor("balance", () -> "250.00".equals(text(root, R.id.account_price)));
        click(purse, R.id.withdraw);
        SelectWithdrawalActivity select = next(purse, SelectWithdrawalActivity.class);
        click(select, R.id.alipay);
        // Choosing the payout method finishes the selection screen and opens the withdraw form.
        assertTrue(select.isFinishing());
        WithdrawActivity w = next(select, WithdrawActivity.class);
        // The code field's hint shows the user's phone masked to its first three and last four
        // digits.
        assertEquals("188****0028", ((TextView) w.findViewById(R.id.phone_code)).getHint().toString());
        type(w, R.id.alipay_account, "zfb@example.com");
        type(w, R.id.name, "张三");
        smsCode(w, true);
        assertEquals("验证码已发送", affirm());
        // The code typed in is the one the server recorded for this phone after the picture check
        // passed.
        type(w, R.id.phone_code, server.lastSmsCode(phone));
        // 300 is more than the 250.00 balance, so the server refuses and the form stays open.
        type(w, R.id.withdraw_price, "300");
        click(w, R.id.affirm_btn);
        waitFor("server refuses", () -> "余额不足".equals(affirm()));
        assertFalse(w.isFinishing());
        type(w, R.id.withdraw_price, "150.50");
        click(w, R.id.affirm_btn);
        waitFor("withdrawn", w::isFinishing);
        synchronized (server.state) {
            State.Wallet wallet = server.state.wallet(server.state.userByPhone(phone).id);
            // 250.00 minus 150.50 leaves 99.50, and the withdrawal record keeps the account typed
            // into the form.
            assertEquals("99.50", wallet.balance.toPlainString());
            assertEquals("zfb@example.com", wallet.withdrawals.get(0).payNumber);
        }
        // Restarting the activity makes it reload, so the balance and the single new deal of
        // -150.50 must appear without building a new activity.
        c.pause().stop().restart().start().resume();
        waitFor("new balance", () -> "99.50".equals(text(root, R.id.account_price)) && rows(root) == 1);
        assertEquals("-150.50", text(row(root, 0), R.id.deal_price));
    }

    @Test
    public void withdrawChecksAmountFieldsPictureAndCode() {
        String poor = user("18808000128", "50.00");
        loginAs(poor);
        AccountPurseActivity purse = launch(AccountPurseActivity.class);
        click(purse, R.id.withdraw);
        // A 50.00 balance is turned away before any screen opens, so no activity start is
        // recorded.
        waitFor("refused", () -> "余额满100元才可提现".equals(affirm()));
        assertNull(shadowOf(purse).getNextStartedActivity());

        String phone = user("18808000228", "250.00");
        loginAs(phone);
        WithdrawActivity w = launch(WithdrawActivity.class, new Intent().putExtra("type", "2"));
        type(w, R.id.withdraw_price, "99");
        // Validation runs in a fixed order: bank name, account (string_149), account name
        // (string_150), amount, then code. Each click reports only the first field that fails.
        click(w, R.id.affirm_btn);
        assertEquals("请输入开户银行", affirm());
        type(w, R.id.unionpay_name, "招商银行");
        click(w, R.id.affirm_btn);
        assertEquals(w.getString(R.string.string_149), affirm());
        type(w, R.id.unionpay_account, "6225880000000000");
        click(w, R.id.affirm_btn);
        assertEquals(w.getString(R.string.string_150), affirm());
        type(w, R.id.account_name, "李四");
        click(w, R.id.affirm_btn);
        // 99 and an empty amount both fail the minimum check, while 120 passes and moves the
        // failure on to the missing code.
        assertEquals("提现金额不能少于100元", affirm());
        type(w, R.id.withdraw_price, "");
        click(w, R.id.affirm_btn);
        assertEquals("提现金额不能少于100元", affirm());
        type(w, R.id.withdraw_price, "120");
        click(w, R.id.affirm_btn);
        assertEquals("请输入验证码", affirm());

        smsCode(w, false);
        // Tapping the picture points in reverse is refused, and the server then records no SMS
        // code for this phone.
        waitFor("picture refused", () -> "验证失败，请重试".equals(affirm()));
        assertNull(server.lastSmsCode(phone));
        type(w, R.id.phone_code, "000000");
        click(w, R.id.affirm_btn);
        // A made-up code is refused by the server, and the balance below proves that nothing was
        // deducted.
        waitFor("code refused", () -> "验证码错误".equals(affirm()));
        synchronized (server.state) {
            assertEquals("250.00", server.state.wallet(server.state.userByPhone(phone).id).balance.toPlainString());
        }
    }

    // ---- J29 ----

    @Test
    public void invitationsShowCodeFriendsAndShare() {
        String phone = user("18808000029", null);
        synchronized (server.state) {
            State.User me = server.state.userByPhone(phone);
            // One friend invited with a reward of 10.00 should make the screen show one invitee,
            // the total reward and a code made of the prefix YQ and the user's id.
            State.User friend = server.state.newUser("18808001029", "123456");
            State.Invitation inv = new State.Invitation();
            inv.inviterId = me.id;
            inv.inviteeId = friend.id;
            inv.reward = new BigDecimal("10.00");
            inv.createTime = System.currentTimeMillis();
            server.state.invitations.add(inv);
        }
        loginAs(phone);
        MainActivity main = launch(MainActivity.class);
        click(main, R.id.main_rb4);
        meTab(main).findViewById(R.id.immediately_invite).performClick();
        InvitationActivity inv = next(main, InvitationActivity.class);
        waitFor("invitation", () -> "1".equals(text(inv, R.id.invited_sum)));
        assertEquals("YQ" + server.state.userByPhone(phone).id, text(inv, R.id.invitedCode));
        assertEquals("￥10.00", text(inv, R.id.price_view));

        int[] targets = {R.id.weChatShare, R.id.friendsShare, R.id.qq_share, R.id.weiboShare};
        for (int target : targets) {
            click(inv, R.id.share_btn);
            // last returns the most recently shown ShareDialog, so each pass checks the dialog
            // opened by that pass's click.
            ShareDialog share = last(ShareDialog.class);
            assertTrue(share.isShowing());
            share.findViewById(target).performClick();
            settle();
            assertFalse(share.isShowing());
        }
        assertEquals("分享异常", toast()); // QQ's answer: not installed
        int wx = 0; // WeChat's answer (served SDK, no WeChat app): the request is refused
        for (ShadowLog.LogItem l : ShadowLog.getLogsForTag("MicroMsg.SDK.WXApiImplV10")) wx += l.msg.startsWith("sendReq failed") ? 1 : 0;
        // Two of the four targets each log exactly one failed send under this tag.
        assertEquals(2, wx);
        // The second log entry under this tag is the one that reports the share as not sent.
        assertTrue(ShadowLog.getLogsForTag("WeiboShareSDK").get(1).msg.endsWith("not sent"));

        click(inv, R.id.look_all_user);
        InvitationUserActivity users = next(inv, InvitationUserActivity.class);
        final View root = users.getWindow().getDecorView();
        waitFor("friends", () -> "共邀请1位好友".equals(text(users, R.id.sum_text)) && rows(root) == 1);
        // The invitation activity stays usable after the friends list is opened, so its wallet
        // button can still start the wallet screen.
        click(inv, R.id.wallet_btn);
        next(inv, AccountPurseActivity.class);
    }

    // ---- helpers ----

    private static String user(String phone, String balance) {
        // Each user gets the same fixed password; a null balance leaves the wallet as the server
        // created it, and the phone is returned so callers can keep it as the key.
        State.User u = server.addUser(phone, "123456");
        if (balance != null) {
            synchronized (server.state) {
                server.state.wallet(u.id).balance = new BigDecimal(balance);
            }
        }
        return phone;
    }

    private static boolean favourite(String phone, String type, String id) {
        synchronized (server.state) {
            // True only when the state holds a favourite for this user, type and target id.
            return server.state.favourite(server.state.userByPhone(phone).id, type, id) != null;
        }
    }

    private static void favour(String phone, String type, String id) {
        synchronized (server.state) {
            State.Favorite f = new State.Favorite();
            f.userId = server.state.userByPhone(phone).id;
            f.type = type;
            f.targetId = id;
            server.state.favourites.add(f);
        }
    }

    private static View meTab(MainActivity main) {
        String tag = (String) main.findViewById(R.id.main_rb4).getTag();
        // The fragment is looked up by the tag on the tab's radio button, so this fails unless
        // that tab has been shown.
        return main.getSupportFragmentManager().findFragmentByTag(tag).getView();
    }

    /** The root view of a pager's page. */
    private static View page(android.support.v4.app.FragmentActivity a, int index) {
        // Settling first lets the pager create its fragments; before that, getItem can return a
        // fragment with no view yet.
        settle();
        android.support.v4.view.ViewPager pager = a.findViewById(R.id.page_pager);
        return ((com.gallarel.ui.adapter.HomeViewPageAdapter) pager.getAdapter()).getItem(index).getView();
    }

    private static boolean shown(View root, int id) {
        // isShown is false if any ancestor is hidden, not only the view itself, so a hidden
        // container hides all its children.
        return root.findViewById(id).isShown();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static RecyclerView list(View root) {
        return root.findViewById(R.id.recyclerView);
    }

    private static int rows(View root) {
        RecyclerView rv = list(root);
        // -1 stands for an unset adapter, so count conditions inside waitFor just stay false until
        // data arrives instead of throwing.
        return rv.getAdapter() == null ? -1 : rv.getAdapter().getItemCount();
    }

    private static View row(View root, int position) {
        RecyclerView rv = list(root);
        // The list is measured at a width of 1080 and a height of up to 1920 and then laid out, so
        // holders exist for the visible positions; a position outside that window has no holder
        // and throws below.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
        rv.layout(0, 0, 1080, rv.getMeasuredHeight());
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    @SuppressWarnings("unchecked")
    private static <T extends Dialog> T last(Class<T> type) {
        T found = null;
        // Every matching dialog is visited and the last one kept, so the newest shown instance
        // wins; the result is null if none has been shown.
        for (Dialog d : ShadowDialog.getShownDialogs()) if (type.isInstance(d)) found = (T) d;
        return found;
    }

    /** The message of the latest message dialog still open (which it then closes), or null. */
    private static String affirm() {
        AffirmMessageDialog d = last(AffirmMessageDialog.class);
        // Null is returned while the newest dialog is closed, which keeps waitFor polling;
        // dismissing it means each message is read only once.
        if (d == null || !d.isShowing()) return null;
        d.dismiss();
        return ((TextView) d.findViewById(R.id.dialog_message)).getText().toString();
    }

    /** send_code, then taps the picture: the server's three points, in order or reversed. */
    private static void smsCode(Activity a, boolean right) {
        click(a, R.id.send_code);
        ImageVerifyDialog d = last(ImageVerifyDialog.class);
        final ImageClickVerifyView image = d.findViewById(R.id.image_view);
        // Taps are made only after the picture view allows clicks, meaning the captcha has loaded.
        waitFor("captcha", image::isAllowClick);
        tapPicture(image, right);
    }
}
