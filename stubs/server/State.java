// Stand-in for the shop's backend, which can't be had here: the server's data, held in memory and
// seeded from seed.json beside this class. Tests read (and may adjust) these plain collections.
package server;

import com.google.gson.Gson;

import java.io.InputStreamReader;
import java.io.Reader;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class State {

    // ---- catalogue (from the seed) ----
    public final List<Store> stores = new ArrayList<>();
    public final List<GoodsClass> classes = new ArrayList<>();
    public final List<Goods> goods = new ArrayList<>();
    public final List<ClearGroup> clearGroups = new ArrayList<>();
    public final List<Banner> banners = new ArrayList<>();
    public final List<Information> information = new ArrayList<>();
    public Version version = new Version();
    public Invite invite = new Invite();

    // ---- people and what they do ----
    public final List<User> users = new ArrayList<>();
    /** session token → user id */
    public final Map<String, String> tokens = new HashMap<>();
    public final List<CartLine> carts = new ArrayList<>();
    public final List<Order> orders = new ArrayList<>();
    public final List<Address> addresses = new ArrayList<>();
    public final List<Favorite> favourites = new ArrayList<>();
    /** user id → wallet */
    public final Map<String, Wallet> wallets = new HashMap<>();
    public final List<Invitation> invitations = new ArrayList<>();
    public final List<Recruit> recruits = new ArrayList<>();
    public final List<Payment> payments = new ArrayList<>();
    /** challenge id → captcha */
    public final Map<String, Captcha> captchas = new HashMap<>();
    /** phone → the last SMS code sent to it */
    public final Map<String, Sms> sms = new HashMap<>();
    /** phone → time (ms) until which it counts as verified by checkPhoneCode */
    public final Map<String, Long> verifiedPhones = new HashMap<>();
    public Captcha lastCaptcha;

    private long nextId = 10001;

    // ---- entities ----
    public static class User {
        public String id, phone, passwordHash, invitedCode, inviterId, ownedStoreId, uuid;
        public long createTime;
        /** 0 none, 1 unredeemed gift, 2 redeemed */
        public int giftStatus;
    }

    public static class Store {
        public String id, name, city, address, type, pic, describe, linkNumber;
        public double latitude, longitude;
        public int browseNum, collectionNum, popularityNum;
        public boolean hot, isNew;
        /** the goods it sells; null = all */
        public List<String> goodsIds;

        public boolean sells(String goodsId) {
            return goodsIds == null || goodsIds.contains(goodsId);
        }
    }

    public static class GoodsClass {
        public String id, name, code, level, parentId;
    }

    public static class Option {
        public String id, name;

        Option(String id, String name) {
            this.id = id;
            this.name = name;
        }
    }

    public static class Sku {
        public String id, styleId, specId, style, spec;
        public BigDecimal price;
    }

    public static class Goods {
        public String id, goodsCode, name, pic, detail, classId, retailPrice, baseNumber;
        public boolean onSale = true, hot, recommended;
        public List<Option> styleList = new ArrayList<>();
        public List<Option> specList = new ArrayList<>();
        public List<Sku> skus = new ArrayList<>();

        public String firstPic() {
            return pic == null ? "" : pic.split(",")[0];
        }

        public BigDecimal lowPrice() {
            BigDecimal low = null;
            for (Sku s : skus) if (low == null || s.price.compareTo(low) < 0) low = s.price;
            return low == null ? BigDecimal.ZERO : low;
        }

        public Sku sku(String skuId) {
            for (Sku s : skus) if (s.id.equals(skuId)) return s;
            return null;
        }

        public Sku sku(String styleId, String specId) {
            for (Sku s : skus) if (s.styleId.equals(styleId) && s.specId.equals(specId)) return s;
            return null;
        }
    }

    public static class ClearGroup {
        public String id, pic, top;
        public List<String> goodsIds = new ArrayList<>();
    }

    public static class Banner {
        public String pic, url, position;
    }

    public static class Information {
        public String id, title, detail;
    }

    public static class Version {
        public int version = 1;
        public String linkUrl = "";
    }

    public static class Invite {
        public String invitedWelfare, rankingList;
        public BigDecimal reward = new BigDecimal("10.00");
    }

    public static class CartLine {
        public String id, userId, goodsId, skuId;
        public int number;
        public long createTime;
        /** made by order/buyNow: hidden from the cart, removed by createOrder */
        public boolean buyNow;
    }

    public static class Address {
        public String id, userId, name, linkTel, remark, address, latitude, longitude;
        public long updateTime;
    }

    public static class OrderLine {
        public String goodsId, skuId, goodsCode, name, pic, style, spec;
        public int num;
        public BigDecimal unitPrice, totalPrice;
    }

    public static class Order {
        public String id, userId, storeId, storeName, storeAddress, linkNumber;
        /** 0 express, 1 pick-up */
        public int receiptWay;
        /** see api.md §2 */
        public int status, payType, closeReason;
        public BigDecimal totalPrice;
        public String receiptName, receiptLinkTel, receiptAddress, receiptLatitude, receiptLongitude, zipCode;
        public String courierCompany, courierNumber;
        public long createTime;
        public Long payTime;
        public List<OrderLine> lines = new ArrayList<>();
    }

    public static class Favorite {
        public String userId, type, targetId; // type "goods" | "store"
        public long createTime;
    }

    public static class DealRecord {
        public String id, category, actionPoint, account; // category withdraw | distribution | other
        public int actionType; // 1 money out, 0 money in
        public BigDecimal totalPrice;
        public long createTime;
    }

    public static class Withdrawal {
        public String id, payType, payNumber, payRealName, payBank, status;
        public BigDecimal amount;
        public long createTime;
    }

    public static class Wallet {
        public BigDecimal balance = new BigDecimal("0.00");
        public final List<DealRecord> records = new ArrayList<>();
        public final List<Withdrawal> withdrawals = new ArrayList<>();
    }

    public static class Invitation {
        public String inviterId, inviteeId;
        public BigDecimal reward;
        public long createTime;
    }

    public static class Recruit {
        public String userId, name, phone, province, city;
        public long createTime;
    }

    public static class Payment {
        public String billNo, type;
        public BigDecimal amount;
        public long createTime;
    }

    public static class Captcha {
        public String id, phone, purpose; // purpose register | phone | recruit
        public int width, height;
        /** the three points to tap, in order, in image pixels */
        public int[][] points;
        public long expiry;
    }

    public static class Sms {
        public String phone, code, purpose;
        public long expiry;
    }

    // ---- seed ----
    private static class SeedUser {
        String id, phone, password, invitedCode, ownedStoreId;
    }

    /** Goods in the seed: option names, a price, prices by spec name, "style/spec" pairs with no SKU. */
    private static class SeedGoods {
        String id, goodsCode, name, pic, detail, classId, retailPrice, baseNumber, price;
        boolean hot, recommended;
        List<String> styles, specs, noSku;
        Map<String, String> prices;
    }

    private static class SeedFile {
        List<Store> stores;
        List<GoodsClass> classes;
        List<SeedGoods> goods;
        List<ClearGroup> clearGroups;
        List<Banner> banners;
        List<Information> information;
        Version version;
        Invite invite;
        List<SeedUser> users;
    }

    static State load() {
        State s = new State();
        try (Reader r = new InputStreamReader(ShopServer.class.getResourceAsStream("seed.json"), StandardCharsets.UTF_8)) {
            SeedFile f = new Gson().fromJson(r, SeedFile.class);
            s.stores.addAll(f.stores);
            s.classes.addAll(f.classes);
            for (SeedGoods g : f.goods) s.goods.add(s.goodsFromSeed(g));
            s.clearGroups.addAll(f.clearGroups);
            s.banners.addAll(f.banners);
            s.information.addAll(f.information);
            if (f.version != null) s.version = f.version;
            if (f.invite != null) s.invite = f.invite;
            for (SeedUser su : f.users) {
                User u = s.newUser(su.phone, su.password);
                u.id = su.id;
                u.invitedCode = su.invitedCode;
                u.ownedStoreId = su.ownedStoreId;
            }
        } catch (Exception e) {
            throw new IllegalStateException("seed.json could not be read", e);
        }
        return s;
    }

    private Goods goodsFromSeed(SeedGoods sg) {
        Goods g = new Goods();
        g.id = sg.id;
        g.goodsCode = sg.goodsCode;
        g.name = sg.name;
        g.pic = sg.pic;
        g.detail = sg.detail;
        g.classId = sg.classId;
        g.retailPrice = sg.retailPrice;
        g.baseNumber = sg.baseNumber;
        g.hot = sg.hot;
        g.recommended = sg.recommended;
        for (int i = 0; i < sg.styles.size(); i++) g.styleList.add(new Option(g.id + "s" + (i + 1), sg.styles.get(i)));
        for (int j = 0; j < sg.specs.size(); j++) g.specList.add(new Option(g.id + "p" + (j + 1), sg.specs.get(j)));
        for (Option st : g.styleList) {
            for (Option sp : g.specList) {
                if (sg.noSku != null && sg.noSku.contains(st.name + "/" + sp.name)) continue;
                Sku k = new Sku();
                k.id = st.id + sp.id;
                k.styleId = st.id;
                k.specId = sp.id;
                k.style = st.name;
                k.spec = sp.name;
                String p = sg.prices != null && sg.prices.containsKey(sp.name) ? sg.prices.get(sp.name) : sg.price;
                k.price = new BigDecimal(p).setScale(2);
                g.skus.add(k);
            }
        }
        return g;
    }

    // ---- helpers ----
    public synchronized String newId() {
        return String.valueOf(nextId++);
    }

    public User newUser(String phone, String password) {
        User u = new User();
        u.id = newId();
        u.phone = phone;
        u.passwordHash = hash(password);
        u.createTime = System.currentTimeMillis();
        u.invitedCode = "YQ" + u.id;
        users.add(u);
        return u;
    }

    public static String hash(String password) {
        try {
            byte[] d = MessageDigest.getInstance("SHA-256").digest(("shop:" + password).getBytes(StandardCharsets.UTF_8));
            StringBuilder b = new StringBuilder();
            for (byte x : d) b.append(String.format("%02x", x));
            return b.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public User user(String id) {
        for (User u : users) if (u.id.equals(id)) return u;
        return null;
    }

    public User userByPhone(String phone) {
        for (User u : users) if (u.phone.equals(phone)) return u;
        return null;
    }

    public Wallet wallet(String userId) {
        Wallet w = wallets.get(userId);
        if (w == null) wallets.put(userId, w = new Wallet());
        return w;
    }

    public Store store(String id) {
        for (Store s : stores) if (s.id.equals(id)) return s;
        return null;
    }

    public Goods goods(String id) {
        for (Goods g : goods) if (g.id.equals(id)) return g;
        return null;
    }

    public Goods goodsByCode(String code) {
        for (Goods g : goods) if (code.equals(g.goodsCode)) return g;
        return null;
    }

    public GoodsClass goodsClass(String id) {
        for (GoodsClass c : classes) if (c.id.equals(id)) return c;
        return null;
    }

    public Order order(String id) {
        for (Order o : orders) if (o.id.equals(id)) return expire(o);
        return null;
    }

    public Address address(String id) {
        for (Address a : addresses) if (a.id.equals(id)) return a;
        return null;
    }

    public CartLine cartLine(String id) {
        for (CartLine c : carts) if (c.id.equals(id)) return c;
        return null;
    }

    public Favorite favourite(String userId, String type, String targetId) {
        for (Favorite f : favourites) {
            if (f.userId.equals(userId) && f.type.equals(type) && f.targetId.equals(targetId)) return f;
        }
        return null;
    }

    /** The user's default address: the one saved last. */
    public Address defaultAddress(String userId) {
        Address best = null;
        for (Address a : addresses) {
            if (a.userId.equals(userId) && (best == null || a.updateTime >= best.updateTime)) best = a;
        }
        return best;
    }

    static final long PICKUP_WINDOW = 72L * 3600 * 1000;

    /** Unpaid orders, and pay-at-store pick-ups not collected, close after 72 hours (closeReason 0). */
    public Order expire(Order o) {
        boolean waiting = o.status == 0 || (o.receiptWay == 1 && o.status == 2 && o.payType == 3);
        if (waiting && System.currentTimeMillis() - o.createTime > PICKUP_WINDOW) {
            o.status = 5;
            o.closeReason = 0;
        }
        return o;
    }

    public void addDeal(String userId, String category, String actionPoint, int actionType, BigDecimal amount, String account) {
        DealRecord d = new DealRecord();
        d.id = newId();
        d.category = category;
        d.actionPoint = actionPoint;
        d.actionType = actionType;
        d.totalPrice = amount.setScale(2);
        d.account = account;
        d.createTime = System.currentTimeMillis();
        wallet(userId).records.add(0, d);
    }

    /** Distinct store cities, in seed order. */
    public List<String> cities() {
        Map<String, Boolean> m = new LinkedHashMap<>();
        for (Store s : stores) m.put(s.city, true);
        return new ArrayList<>(m.keySet());
    }
}
