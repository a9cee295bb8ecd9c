// Stand-in for the shop's backend, which can't be had here: accounts (captcha, SMS codes, register,
// login, password), the My tab, coupon redeeming, app version, recruitment sign-up, wallet and
// invitations. SMS codes are not sent anywhere: they are printed to stdout and kept per phone.
package server;

import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import static server.ShopServer.fail;
import static server.ShopServer.money;
import static server.ShopServer.obj;

class AccountApi {

    private static final SecureRandom RANDOM = new SecureRandom();
    private static final long CAPTCHA_LIFE = 5 * 60 * 1000L, SMS_LIFE = 10 * 60 * 1000L, VERIFIED_LIFE = 10 * 60 * 1000L;
    static final BigDecimal MIN_WITHDRAW = new BigDecimal("100");

    static void register(ShopServer s) {
        s.route("user/getCodeImage", r -> captcha(r, "register"));
        s.route("user/getPhoneCodeImage", r -> captcha(r, "phone"));
        s.route("index/getCodePic", r -> captcha(r, "recruit"));
        s.route("user/checkCodePic", AccountApi::checkCodePic);
        s.route("user/checkPhoneCode", AccountApi::checkPhoneCode);
        s.route("user/regist", AccountApi::regist);
        s.route("user/login", AccountApi::login);
        s.route("user/phoneLogin", AccountApi::phoneLogin);
        s.route("user/updatePassWord", AccountApi::updatePassWord);
        s.route("user/logOut", r -> {
            r.state.tokens.remove(r.token());
            return new ShopServer.Reply("已退出登录", null);
        });
        s.route("user/mineIndexUser", r -> {
            State.User u = r.login();
            boolean owner = u.ownedStoreId != null;
            return obj("phone", u.phone, "balance", money(r.state.wallet(u.id).balance),
                    "giftStatus", u.giftStatus, "show", owner, "isShow", owner);
        });
        s.route("user/verifyCoupon", AccountApi::verifyCoupon);
        s.route("setting/selectLastedVersion", r -> {
            if (!r.str("code").isEmpty() && !r.str("code").equals("luxuriesApp")) throw fail("应用不存在");
            return obj("version", String.valueOf(r.state.version.version), "linkUrl", r.state.version.linkUrl);
        });
        s.route("index/signUp", AccountApi::signUp);
        s.route("wallet/selectUserBalance", r -> money(r.state.wallet(r.login().id).balance));
        s.route("wallet/checkWithdraw", r -> {
            if (r.state.wallet(r.login().id).balance.compareTo(MIN_WITHDRAW) < 0) throw fail("余额满100元才可提现");
            return null;
        });
        s.route("wallet/withdraw", AccountApi::withdraw);
        s.route("wallet/selectDealRecordByUserId", AccountApi::dealRecords);
        s.route("invited/selectInvitedIndexData", AccountApi::invitedIndex);
        s.route("invited/selectInvitedUsers", r -> invitedUsers(r.state, r.login()));
    }

    static boolean isPhone(String phone) {
        return phone.matches("1\\d{10}");
    }

    static String newToken(State state, State.User u) {
        String token = UUID.randomUUID().toString().replace("-", "");
        state.tokens.put(token, u.id);
        return token;
    }

    // ---- captcha and SMS ----

    private static Object captcha(ShopServer.Req r, String purpose) throws Exception {
        String phone = r.need("account", "请输入手机号");
        if (!isPhone(phone)) throw fail("手机号格式不正确");
        boolean known = r.state.userByPhone(phone) != null;
        if (purpose.equals("register") && known) throw fail("该手机号已注册");
        if (purpose.equals("phone") && !known) throw fail("该手机号未注册");
        State.Captcha c = new State.Captcha();
        c.id = UUID.randomUUID().toString().replace("-", "");
        c.phone = phone;
        c.purpose = purpose;
        c.width = Math.max(200, Math.min(800, r.integer("width", 320)));
        c.height = c.width / 2;
        c.expiry = System.currentTimeMillis() + CAPTCHA_LIFE;
        String pic = Pictures.captcha(c);
        r.state.captchas.put(c.id, c);
        r.state.lastCaptcha = c;
        return obj("code", c.id, "pic", pic);
    }

    /** Checks the taps of a captcha (used up either way), then sends an SMS code to the phone. */
    private static Object checkCodePic(ShopServer.Req r) {
        String phone = r.str("phone");
        State.Captcha c = r.state.captchas.remove(r.str("code"));
        if (c == null || c.expiry < System.currentTimeMillis() || !c.phone.equals(phone)
                || !Pictures.check(c, r.str("codeList"))) {
            throw fail("验证失败，请重试");
        }
        State.Sms sms = new State.Sms();
        sms.phone = phone;
        sms.code = String.format("%06d", RANDOM.nextInt(1000000));
        sms.purpose = c.purpose;
        sms.expiry = System.currentTimeMillis() + SMS_LIFE;
        r.state.sms.put(phone, sms);
        System.out.println("[shop] SMS code for " + phone + ": " + sms.code);
        return new ShopServer.Reply("验证码已发送", null);
    }

    /** The valid SMS code sent to the phone for one of the purposes; not used up. */
    private static State.Sms sms(State state, String phone, String code, String... purposes) {
        State.Sms s = state.sms.get(phone);
        if (code.isEmpty()) throw fail("请输入验证码");
        if (s == null || !s.code.equals(code) || !Arrays.asList(purposes).contains(s.purpose)) {
            throw fail("验证码错误");
        }
        if (s.expiry < System.currentTimeMillis()) throw fail("验证码已过期");
        return s;
    }

    private static Object checkPhoneCode(ShopServer.Req r) {
        String phone = r.need("phone", "请输入手机号");
        State.Sms s = sms(r.state, phone, r.str("code"), "register", "phone");
        boolean known = r.state.userByPhone(phone) != null;
        if (s.purpose.equals("register") && known) throw fail("该手机号已注册");
        if (s.purpose.equals("phone") && !known) throw fail("该手机号未注册");
        r.state.sms.remove(phone);
        r.state.verifiedPhones.put(phone, System.currentTimeMillis() + VERIFIED_LIFE);
        return null;
    }

    private static void needVerified(State state, String phone) {
        Long until = state.verifiedPhones.get(phone);
        if (until == null || until < System.currentTimeMillis()) throw fail("手机号未验证");
    }

    private static void checkPasswords(ShopServer.Req r) {
        String p1 = r.params.containsKey("pwd1") ? r.params.get("pwd1") : "";
        if (p1.length() < 6 || p1.length() > 20) throw fail("密码长度为6-20位");
        if (!p1.equals(r.params.get("pwd2"))) throw fail("两次密码不一致");
    }

    // ---- accounts ----

    private static Object regist(ShopServer.Req r) {
        String phone = r.need("account", "请输入手机号");
        needVerified(r.state, phone);
        if (r.state.userByPhone(phone) != null) throw fail("该手机号已注册");
        checkPasswords(r);
        State.User inviter = null;
        String code = r.str("code");
        if (!code.isEmpty()) {
            for (State.User u : r.state.users) if (code.equalsIgnoreCase(u.invitedCode)) inviter = u;
            if (inviter == null) throw fail("邀请码无效");
        }
        State.User u = r.state.newUser(phone, r.params.get("pwd1"));
        u.uuid = r.str("uuid");
        if (inviter != null) {
            u.inviterId = inviter.id;
            u.giftStatus = 1;
            State.Invitation inv = new State.Invitation();
            inv.inviterId = inviter.id;
            inv.inviteeId = u.id;
            inv.reward = r.state.invite.reward;
            inv.createTime = u.createTime;
            r.state.invitations.add(inv);
            State.Wallet w = r.state.wallet(inviter.id);
            w.balance = w.balance.add(inv.reward);
            r.state.addDeal(inviter.id, "distribution", "邀请奖励", 0, inv.reward, u.phone);
        }
        r.state.verifiedPhones.remove(phone);
        return new ShopServer.Reply("注册成功", null);
    }

    private static Object login(ShopServer.Req r) {
        String phone = r.need("account", "请输入手机号");
        State.User u = r.state.userByPhone(phone);
        if (u == null) throw fail("账号不存在");
        if (!u.passwordHash.equals(State.hash(r.params.containsKey("password") ? r.params.get("password") : ""))) {
            throw fail("账号或密码错误");
        }
        u.uuid = r.str("uuid");
        return new ShopServer.Reply("登录成功", newToken(r.state, u)).with("phone", u.phone);
    }

    private static Object phoneLogin(ShopServer.Req r) {
        String phone = r.need("account", "请输入手机号");
        State.User u = r.state.userByPhone(phone);
        if (u == null) throw fail("账号未注册");
        sms(r.state, phone, r.str("verification"), "phone");
        r.state.sms.remove(phone);
        u.uuid = r.str("uuid");
        return new ShopServer.Reply("登录成功", newToken(r.state, u)).with("phone", u.phone);
    }

    private static Object updatePassWord(ShopServer.Req r) {
        String phone = r.need("account", "请输入手机号");
        needVerified(r.state, phone);
        State.User u = r.state.userByPhone(phone);
        if (u == null) throw fail("该手机号未注册");
        checkPasswords(r);
        u.passwordHash = State.hash(r.params.get("pwd1"));
        for (Iterator<Map.Entry<String, String>> it = r.state.tokens.entrySet().iterator(); it.hasNext(); ) {
            if (it.next().getValue().equals(u.id)) it.remove(); // sign out everywhere
        }
        r.state.verifiedPhones.remove(phone);
        return new ShopServer.Reply("密码修改成功", null);
    }

    /** A store owner redeems the gift of an invited customer. */
    private static Object verifyCoupon(ShopServer.Req r) {
        State.User owner = r.login();
        if (owner.ownedStoreId == null) throw fail("您还没有门店");
        State.User u = r.state.userByPhone(r.need("phone", "请输入手机号"));
        if (u == null) throw fail("用户不存在");
        if (u.giftStatus != 1) throw fail("该用户没有可核销的礼品");
        u.giftStatus = 2;
        return new ShopServer.Reply("核销成功", null);
    }

    private static Object signUp(ShopServer.Req r) {
        String name = r.need("name", "请填写姓名");
        String phone = r.need("phone", "请输入手机号");
        for (State.Recruit x : r.state.recruits) if (x.phone.equals(phone)) throw fail("您已提交过申请");
        sms(r.state, phone, r.str("code"), "recruit");
        r.state.sms.remove(phone);
        State.Recruit x = new State.Recruit();
        State.User u = r.user();
        x.userId = u == null ? null : u.id;
        x.name = name;
        x.phone = phone;
        x.province = r.str("province");
        x.city = r.str("city");
        x.createTime = System.currentTimeMillis();
        r.state.recruits.add(x);
        return new ShopServer.Reply("提交成功", null);
    }

    // ---- wallet ----

    /** Withdrawal to Alipay (payType 1) or a bank card (payType 3); the user is known by phone + SMS code. */
    private static Object withdraw(ShopServer.Req r) {
        String phone = r.need("phone", "请先登录");
        State.User u = r.state.userByPhone(phone);
        if (u == null) throw fail("用户不存在");
        JsonObject j;
        try {
            j = ShopServer.GSON.fromJson(r.need("jsonObj", "请填写提现信息"), JsonObject.class);
        } catch (RuntimeException e) {
            throw fail("提现信息有误");
        }
        String payType = text(j, "payType");
        if (!payType.equals("1") && !payType.equals("3")) throw fail("请选择提现方式");
        if (payType.equals("3") && text(j, "payBank").isEmpty()) throw fail("请填写开户银行");
        if (text(j, "payNumber").isEmpty()) throw fail("请填写收款账号");
        if (text(j, "payRealName").isEmpty()) throw fail("请填写真实姓名");
        BigDecimal amount;
        try {
            amount = new BigDecimal(text(j, "totalFee")).movePointLeft(2).setScale(2, RoundingMode.HALF_UP);
        } catch (NumberFormatException e) {
            throw fail("请输入提现金额");
        }
        sms(r.state, phone, r.str("code"), "phone");
        if (amount.compareTo(MIN_WITHDRAW) < 0) throw fail("提现金额不能少于100元");
        State.Wallet w = r.state.wallet(u.id);
        if (amount.compareTo(w.balance) > 0) throw fail("余额不足");
        r.state.sms.remove(phone);
        w.balance = w.balance.subtract(amount);
        State.Withdrawal x = new State.Withdrawal();
        x.id = r.state.newId();
        x.payType = payType;
        x.payBank = text(j, "payBank");
        x.payNumber = text(j, "payNumber");
        x.payRealName = text(j, "payRealName");
        x.amount = amount;
        x.status = "pending";
        x.createTime = System.currentTimeMillis();
        w.withdrawals.add(0, x);
        r.state.addDeal(u.id, "withdraw", "提现", 1, amount, null);
        return new ShopServer.Reply("提现申请已提交", null);
    }

    private static String text(JsonObject j, String key) {
        return j.has(key) && !j.get(key).isJsonNull() ? j.get(key).getAsString().trim() : "";
    }

    private static Object dealRecords(ShopServer.Req r) {
        State.Wallet w = r.state.wallet(r.login().id);
        String code = r.str("code");
        List<Object> out = new ArrayList<>();
        for (State.DealRecord d : w.records) { // newest first
            if (code.equals("withdraw") && !d.category.equals("withdraw")) continue;
            if (code.equals("distribution") && !d.category.equals("distribution")) continue;
            if (code.equals("lasted") && out.size() == 5) break;
            out.add(obj("id", d.id, "actionPoint", d.actionPoint, "actionType", d.actionType,
                    "totalPrice", money(d.totalPrice), "account", d.account, "createTime", String.valueOf(d.createTime)));
        }
        return out;
    }

    // ---- invitations ----

    private static Object invitedIndex(ShopServer.Req r) {
        State.User u = r.login();
        BigDecimal total = BigDecimal.ZERO;
        for (State.Invitation i : r.state.invitations) if (i.inviterId.equals(u.id)) total = total.add(i.reward);
        return obj("price", money(total), "invitedCode", u.invitedCode, "phone", u.phone,
                "invitedWelfare", r.state.invite.invitedWelfare, "rankingList", r.state.invite.rankingList,
                "url", r.server.baseUrl() + "invite.html?code=" + u.invitedCode,
                "invitedUsers", invitedUsers(r.state, u));
    }

    private static List<Object> invitedUsers(State state, State.User u) {
        List<Object> out = new ArrayList<>();
        for (int i = state.invitations.size() - 1; i >= 0; i--) {
            State.Invitation inv = state.invitations.get(i);
            State.User x = state.user(inv.inviteeId);
            if (inv.inviterId.equals(u.id) && x != null) {
                out.add(obj("account", x.phone, "createTime", String.valueOf(inv.createTime)));
            }
        }
        return out;
    }
}
