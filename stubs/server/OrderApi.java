// Stand-in for the shop's backend, which can't be had here: cart, checkout, payment (billing only:
// orderPay hands out payment parameters and never pays; see ShopServer.markPaid), the orders of
// buyers and store owners with their status changes (api.md §2), and shipping addresses.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import static server.ShopServer.GSON;
import static server.ShopServer.fail;
import static server.ShopServer.money;
import static server.ShopServer.obj;

class OrderApi {

    static final int MAX_NUMBER = 99;
    /** Checkout offers the stores within this distance of the shipping address. */
    static final double PREPARE_RADIUS_KM = 50;

    static void register(ShopServer s) {
        s.route("cart/addCart", r -> {
            addLines(r, false);
            return new ShopServer.Reply("添加成功", null);
        });
        s.route("cart/selectCart", OrderApi::selectCart);
        s.route("cart/updateCart", r -> {
            State.User u = r.login();
            State.CartLine c = r.state.cartLine(r.str("id"));
            if (c == null || !c.userId.equals(u.id)) throw fail("购物车商品不存在");
            int num = r.integer("num", 0);
            if (num < 1 || num > MAX_NUMBER) throw fail("数量需在1-" + MAX_NUMBER + "之间");
            c.number = num;
            return null;
        });
        s.route("cart/deleteCart", r -> {
            State.User u = r.login();
            List<String> ids = ids(r, "cartIds");
            if (ids.isEmpty()) throw fail("请选择要删除的商品");
            r.state.carts.removeIf(c -> c.userId.equals(u.id) && ids.contains(c.id));
            return new ShopServer.Reply("删除成功", null);
        });
        s.route("order/buyNow", r -> orderForm(r.state, r.login(), addLines(r, true)));
        s.route("order/prepareOrder", r -> {
            State.User u = r.login();
            return orderForm(r.state, u, lines(r, u));
        });
        s.route("order/selectPrepareStore", OrderApi::prepareStores);
        s.route("order/createOrder", OrderApi::createOrder);
        s.route("pay/orderPay", OrderApi::orderPay);
        s.route("order/updateOrderPayWay", OrderApi::payAtStore);
        s.route("order/checkOrderStatus", r -> {
            State.Order o = r.state.order(r.str("orderId"));
            if (o == null) throw fail("订单不存在");
            boolean paid = (o.payType == 1 || o.payType == 2) && o.status != 0 && o.status != 5;
            if (!paid) throw new ShopServer.ApiError(500, "订单未支付", false);
            return new ShopServer.Reply("支付成功", true);
        });
        s.route("order/selectOrderById", r -> {
            State.Order o = visibleOrder(r, r.str("id"));
            return orderJson(o);
        });
        s.route("order/cancelOrder", OrderApi::cancelOrder);
        s.route("order/confirmReceiving", OrderApi::confirmReceiving);
        s.route("order/returnGoods", r -> {
            State.Order o = visibleOrder(r, r.str("orderId"));
            if (!ownsStore(r.login(), o)) throw fail("无权操作该订单");
            if (o.status < 1 || o.status > 3) throw fail("当前状态不可退货");
            o.status = 5;
            o.closeReason = 3;
            return new ShopServer.Reply("退货成功", null);
        });
        s.route("order/selectOrdersByUserId", r -> {
            State.User u = r.login();
            String way = r.str("receiptWay");
            List<Object> list = new ArrayList<>();
            for (State.Order o : newestOrders(r.state)) {
                if (o.userId.equals(u.id) && (way.isEmpty() || way.equals(String.valueOf(o.receiptWay)))) list.add(orderJson(o));
            }
            return obj("list", list);
        });
        s.route("order/selectLatestOrder", r -> {
            State.User u = r.login();
            for (State.Order o : newestOrders(r.state)) {
                if (o.userId.equals(u.id) && o.receiptWay == 1 && (o.status == 2 || (o.status == 0 && o.payType == 3))) {
                    int quantity = 0;
                    for (State.OrderLine l : o.lines) quantity += l.num;
                    State.OrderLine first = o.lines.get(0);
                    return obj("id", o.id, "name", first.name, "quantity", String.valueOf(quantity),
                            "storeName", o.storeName, "img", first.pic, "createTime", String.valueOf(o.createTime));
                }
            }
            return null;
        });
        s.route("order/selectOrders", OrderApi::storeOrders);
        s.route("order/deliverGoods", OrderApi::deliverGoods);
        s.route("address/saveAddress", OrderApi::saveAddress);
        s.route("address/deleteAddress", r -> {
            State.Address a = ownAddress(r, r.str("id"));
            r.state.addresses.remove(a);
            return new ShopServer.Reply("删除成功", null);
        });
        s.route("address/selectAddressesByUserId", r -> {
            State.User u = r.login();
            List<State.Address> mine = new ArrayList<>();
            for (State.Address a : r.state.addresses) if (a.userId.equals(u.id)) mine.add(a);
            mine.sort(Comparator.comparingLong((State.Address a) -> a.updateTime).reversed());
            List<Object> out = new ArrayList<>();
            for (State.Address a : mine) out.add(addressJson(a));
            return out;
        });
        s.route("address/selectAddressById", r -> addressJson(ownAddress(r, r.str("id"))));
    }

    // ---- cart ----

    /** JSON array field of ids (strings or numbers). */
    private static List<String> ids(ShopServer.Req r, String key) {
        List<String> out = new ArrayList<>();
        try {
            JsonArray a = GSON.fromJson(r.str(key).isEmpty() ? "[]" : r.str(key), JsonArray.class);
            for (JsonElement e : a) out.add(e.getAsString());
        } catch (RuntimeException e) {
            throw fail("参数有误");
        }
        return out;
    }

    /** Puts the cartList items into the cart (or, for buy-now, into hidden lines) at the server's prices. */
    private static List<State.CartLine> addLines(ShopServer.Req r, boolean buyNow) {
        State.User u = r.login();
        JsonArray items;
        try {
            items = GSON.fromJson(r.need("cartList", "请选择商品"), JsonArray.class);
        } catch (RuntimeException e) {
            throw fail("参数有误");
        }
        List<State.Sku> skus = new ArrayList<>();
        List<Integer> numbers = new ArrayList<>();
        for (JsonElement e : items) { // check all items before changing anything
            JsonObject j = e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
            State.Goods g = r.state.goods(text(j, "goodsId"));
            if (g == null || !g.onSale) throw fail("商品已下架");
            State.Sku k = g.sku(text(j, "styleValue"), text(j, "specValue"));
            if (k == null) throw fail("规格不存在");
            int number;
            try {
                number = Integer.parseInt(text(j, "number"));
            } catch (NumberFormatException x) {
                number = 0;
            }
            if (number < 1 || number > MAX_NUMBER) throw fail("数量需在1-" + MAX_NUMBER + "之间");
            skus.add(k);
            numbers.add(number);
        }
        List<State.CartLine> out = new ArrayList<>();
        for (int i = 0; i < skus.size(); i++) {
            State.Sku k = skus.get(i);
            State.CartLine line = null;
            if (!buyNow) {
                for (State.CartLine c : r.state.carts) {
                    if (c.userId.equals(u.id) && !c.buyNow && k.id.equals(c.skuId)) line = c;
                }
            }
            if (line != null) {
                line.number = Math.min(MAX_NUMBER, line.number + numbers.get(i));
            } else {
                line = new State.CartLine();
                line.id = r.state.newId();
                line.userId = u.id;
                line.goodsId = text(items.get(i).getAsJsonObject(), "goodsId");
                line.skuId = k.id;
                line.number = numbers.get(i);
                line.createTime = System.currentTimeMillis();
                line.buyNow = buyNow;
                r.state.carts.add(line);
            }
            out.add(line);
        }
        if (out.isEmpty()) throw fail("请选择商品");
        return out;
    }

    static String text(JsonObject j, String key) {
        return j.has(key) && !j.get(key).isJsonNull() ? j.get(key).getAsString().trim() : "";
    }

    private static boolean valid(State state, State.CartLine c) {
        State.Goods g = state.goods(c.goodsId);
        return g != null && g.onSale && g.sku(c.skuId) != null;
    }

    private static Map<String, Object> cartData(State state, State.CartLine c) {
        State.Goods g = state.goods(c.goodsId);
        State.Sku k = g == null ? null : g.sku(c.skuId);
        BigDecimal price = k == null ? BigDecimal.ZERO : k.price;
        List<Object> sku = new ArrayList<>();
        if (k != null) {
            sku.add(obj("key", "款式", "value", k.style));
            sku.add(obj("key", "规格", "value", k.spec));
        }
        return obj("id", c.id, "name", g == null ? "商品已失效" : g.name, "price", money(price),
                "pic", g == null ? "" : g.firstPic(), "number", c.number,
                "totalMoney", money(price.multiply(BigDecimal.valueOf(c.number))),
                "isNomal", valid(state, c) ? "1" : "0", "saasStanderId", c.skuId, "luxGodosId", c.goodsId,
                "skuJson", GSON.toJson(sku));
    }

    private static Object selectCart(ShopServer.Req r) {
        State.User u = r.login();
        List<Object> effec = new ArrayList<>(), failed = new ArrayList<>();
        for (int i = r.state.carts.size() - 1; i >= 0; i--) { // newest first
            State.CartLine c = r.state.carts.get(i);
            if (!c.userId.equals(u.id) || c.buyNow) continue;
            (valid(r.state, c) ? effec : failed).add(cartData(r.state, c));
        }
        return obj("effec", effec, "fail", failed);
    }

    // ---- checkout ----

    /** The user's cart lines named by the "ids" field; all must be on sale. */
    private static List<State.CartLine> lines(ShopServer.Req r, State.User u) {
        List<State.CartLine> out = new ArrayList<>();
        for (String id : ids(r, "ids")) {
            State.CartLine c = r.state.cartLine(id);
            if (c == null || !c.userId.equals(u.id)) throw fail("购物车商品不存在");
            if (!valid(r.state, c)) throw fail("商品已下架");
            out.add(c);
        }
        if (out.isEmpty()) throw fail("购物车为空");
        return out;
    }

    private static Object orderForm(State state, State.User u, List<State.CartLine> lines) {
        List<Object> goods = new ArrayList<>();
        for (State.CartLine c : lines) goods.add(cartData(state, c));
        State.Address a = state.defaultAddress(u.id);
        Map<String, Object> address = a == null ? null : addressJson(a);
        // The preview carries the whole address text in "address": location, then the detail.
        if (address != null) address.put("address", a.address + address.get("remark"));
        return obj("address", address, "goods", goods);
    }

    private static boolean sellsAll(State.Store st, List<State.CartLine> lines) {
        for (State.CartLine c : lines) if (!st.sells(c.goodsId)) return false;
        return true;
    }

    private static Object prepareStores(ShopServer.Req r) {
        List<State.CartLine> lines = lines(r, r.login());
        double[] here = ShopApi.here(r);
        List<State.Store> stores = new ArrayList<>();
        for (State.Store st : r.state.stores) {
            if (here == null || ShopApi.km(here, st.latitude, st.longitude) <= PREPARE_RADIUS_KM) stores.add(st);
        }
        ShopApi.sortByDistance(stores, here);
        List<Object> out = new ArrayList<>();
        for (State.Store st : stores) out.add(ShopApi.storeLocation(st, here, sellsAll(st, lines)));
        return out;
    }

    private static Object createOrder(ShopServer.Req r) {
        State.User u = r.login();
        State.Store st = r.state.store(r.need("storeId", "请选择门店"));
        if (st == null) throw fail("请选择门店");
        String way = r.str("way");
        if (!way.equals("0") && !way.equals("1")) throw fail("请选择配送方式");
        List<State.CartLine> lines = lines(r, u);
        if (!sellsAll(st, lines)) throw fail("该门店暂不销售所选商品");
        JsonObject addr;
        try {
            addr = GSON.fromJson(r.str("address").isEmpty() ? "{}" : r.str("address"), JsonObject.class);
        } catch (RuntimeException e) {
            throw fail("收货地址有误");
        }
        if (way.equals("0") && (text(addr, "name").isEmpty() || text(addr, "linkTel").isEmpty() || text(addr, "address").isEmpty())) {
            throw fail("请填写收货地址");
        }
        State.Order o = new State.Order();
        o.id = r.state.newId();
        o.userId = u.id;
        o.storeId = st.id;
        o.storeName = st.name;
        o.storeAddress = st.address;
        o.linkNumber = st.linkNumber;
        o.receiptWay = Integer.parseInt(way);
        o.receiptName = text(addr, "name");
        o.receiptLinkTel = text(addr, "linkTel");
        o.receiptAddress = text(addr, "address");
        o.receiptLatitude = text(addr, "latitude");
        o.receiptLongitude = text(addr, "longitude");
        o.zipCode = text(addr, "zipCode");
        o.createTime = System.currentTimeMillis();
        o.totalPrice = BigDecimal.ZERO;
        for (State.CartLine c : lines) {
            State.Goods g = r.state.goods(c.goodsId);
            State.Sku k = g.sku(c.skuId);
            State.OrderLine l = new State.OrderLine();
            l.goodsId = g.id;
            l.skuId = k.id;
            l.goodsCode = g.goodsCode;
            l.name = g.name;
            l.pic = g.firstPic();
            l.style = k.style;
            l.spec = k.spec;
            l.num = c.number;
            l.unitPrice = k.price;
            l.totalPrice = k.price.multiply(BigDecimal.valueOf(c.number));
            o.lines.add(l);
            o.totalPrice = o.totalPrice.add(l.totalPrice);
        }
        r.state.orders.add(o);
        r.state.carts.removeAll(lines);
        return obj("id", o.id, "total", money(o.totalPrice));
    }

    // ---- payment ----

    /** Billing only: returns the SDK's payment parameters for an unpaid order and never marks it paid. */
    private static Object orderPay(ShopServer.Req r) throws Exception {
        State.Order o = visibleOrder(r, r.str("billNo"));
        if (o.status != 0) throw fail("订单状态异常");
        String type = r.str("type");
        if (!type.equals("WX_APP") && !type.equals("ALI_APP")) throw fail("不支持的支付方式");
        State.Payment p = new State.Payment();
        p.billNo = o.id;
        p.type = type;
        p.amount = o.totalPrice;
        p.createTime = System.currentTimeMillis();
        r.state.payments.add(p);
        String nonce = UUID.randomUUID().toString().replace("-", "");
        String time = String.valueOf(p.createTime / 1000);
        if (type.equals("WX_APP")) {
            String prepay = "wx" + time + o.id;
            // The paySign here is the uppercased hex SHA-256 of prepay id, nonce and timestamp
            // with no merchant key, and the prepay id is made locally rather than obtained from
            // WeChat Pay. WeChat Pay's own APP payment signs the sorted request parameters with
            // the merchant's key, so a real WeChat Pay client would not accept this reply.
            return obj("appid", "wx0000000000standin", "partnerid", "1900000109", "prepayid", prepay,
                    "noncestr", nonce, "timestamp", time, "package", "Sign=WXPay",
                    "paySign", sign(prepay + nonce + time).toUpperCase());
        }
        String biz = GSON.toJson(obj("out_trade_no", o.id, "total_amount", money(o.totalPrice),
                "subject", r.str("title"), "body", r.str("body"), "product_code", "QUICK_MSECURITY_PAY"));
        String info = "app_id=2021000000000000&biz_content=" + URLEncoder.encode(biz, "UTF-8")
                + "&charset=utf-8&method=alipay.trade.app.pay&sign_type=RSA2&timestamp=" + time + "&version=1.0";
        // The sign is a hex SHA-256 digest of the query string, taken with its biz_content already
        // URL-encoded. Alipay's RSA2 sign_type expects a Base64 SHA256withRSA signature made with
        // the app's private key over the sorted, unencoded parameters, so the Alipay SDK would
        // reject this string.
        return obj("html", info + "&sign=" + sign(info));
    }

    private static String sign(String s) throws Exception {
        StringBuilder b = new StringBuilder();
        for (byte x : MessageDigest.getInstance("SHA-256").digest(s.getBytes(StandardCharsets.UTF_8))) {
            b.append(String.format("%02x", x));
        }
        return b.toString();
    }

    /** "Pay at the store" for a pick-up order: awaiting pick-up, paid on collection. */
    private static Object payAtStore(ShopServer.Req r) {
        State.Order o = visibleOrder(r, r.str("orderId"));
        if (!r.str("payWay").equals("3")) throw fail("不支持的支付方式");
        if (o.receiptWay != 1) throw fail("快递订单不支持到店付款");
        if (o.status != 0) throw fail("订单状态异常");
        o.payType = 3;
        o.status = 2;
        return new ShopServer.Reply("已选择到店付款", null);
    }

    // ---- orders ----

    private static boolean ownsStore(State.User u, State.Order o) {
        return u.ownedStoreId != null && u.ownedStoreId.equals(o.storeId);
    }

    /** The order, if the caller is its buyer or the owner of its store. */
    private static State.Order visibleOrder(ShopServer.Req r, String id) {
        State.User u = r.login();
        State.Order o = r.state.order(id);
        if (o == null || !(o.userId.equals(u.id) || ownsStore(u, o))) throw fail("订单不存在");
        return o;
    }

    private static List<State.Order> newestOrders(State state) {
        List<State.Order> list = new ArrayList<>();
        for (int i = state.orders.size() - 1; i >= 0; i--) list.add(state.expire(state.orders.get(i)));
        return list;
    }

    static Map<String, Object> orderJson(State.Order o) {
        List<Object> details = new ArrayList<>();
        for (State.OrderLine l : o.lines) {
            List<Object> std = new ArrayList<>();
            std.add(obj("key", "款式", "value", l.style));
            std.add(obj("key", "规格", "value", l.spec));
            details.add(obj("goodsId", l.goodsId, "standerId", l.skuId, "pic", l.pic, "luxuriesGoodsName", l.name,
                    "goodsCode", l.goodsCode, "standardList", std, "totalNum", l.num,
                    "unitPrice", money(l.unitPrice), "totalPrice", money(l.totalPrice)));
        }
        return obj("id", o.id, "createTime", String.valueOf(o.createTime), "totalPrice", money(o.totalPrice),
                "status", o.status, "payType", o.payType, "receiptWay", o.receiptWay, "closeReason", o.closeReason,
                "storeId", o.storeId, "storeName", o.storeName, "storeAddress", o.storeAddress, "linkNumber", o.linkNumber,
                "receiptName", o.receiptName, "receiptLinkTel", o.receiptLinkTel, "receiptAddress", o.receiptAddress,
                "courierCompany", o.courierCompany, "courierNumber", o.courierNumber,
                "payTime", o.payTime == null ? null : String.valueOf(o.payTime), "orderDetails", details);
    }

    private static Object cancelOrder(ShopServer.Req r) {
        State.Order o = visibleOrder(r, r.str("orderId"));
        boolean cancellable = o.status == 0 || (o.receiptWay == 1 && o.status == 2 && o.payType == 3);
        if (!cancellable) throw fail("当前状态不可取消");
        o.status = 5;
        o.closeReason = o.userId.equals(r.login().id) ? 1 : 2;
        return new ShopServer.Reply("订单已取消", null);
    }

    /** Buyer confirms an express delivery; the store confirms a pick-up (collecting the money for pay-at-store). */
    private static Object confirmReceiving(ShopServer.Req r) {
        State.Order o = visibleOrder(r, r.str("orderId"));
        boolean ok = o.status == 2 || (o.receiptWay == 1 && o.status == 0 && (o.payType == 1 || o.payType == 2));
        if (!ok) throw fail("当前状态不可确认");
        if (o.payType == 3 && o.payTime == null) o.payTime = System.currentTimeMillis();
        o.status = 3;
        return new ShopServer.Reply(o.receiptWay == 1 ? "提货成功" : "确认收货成功", null);
    }

    private static State.Store ownStore(ShopServer.Req r) {
        State.User u = r.login();
        State.Store st = u.ownedStoreId == null ? null : r.state.store(u.ownedStoreId);
        if (st == null) throw fail("您还没有门店");
        return st;
    }

    private static Object storeOrders(ShopServer.Req r) {
        State.Store st = ownStore(r);
        String way = r.str("receiptWay"), status = r.str("status");
        List<Object> list = new ArrayList<>();
        for (State.Order o : newestOrders(r.state)) {
            if (!o.storeId.equals(st.id)) continue;
            if (!way.isEmpty() && (!way.equals(String.valueOf(o.receiptWay)) || o.status == 5)) continue;
            if (!status.isEmpty() && !status.equals(String.valueOf(o.status))) continue;
            list.add(orderJson(o));
        }
        return obj("list", list);
    }

    private static Object deliverGoods(ShopServer.Req r) {
        State.Store st = ownStore(r);
        JsonObject j;
        try {
            j = GSON.fromJson(r.need("jsonObj", "请填写快递信息"), JsonObject.class);
        } catch (RuntimeException e) {
            throw fail("快递信息有误");
        }
        State.Order o = r.state.order(text(j, "id"));
        if (o == null || !o.storeId.equals(st.id)) throw fail("订单不存在");
        if (o.receiptWay != 0 || o.status != 1) throw fail("当前状态不可发货");
        if (text(j, "courierCompany").isEmpty()) throw fail("请填写快递公司");
        if (text(j, "courierNumber").isEmpty()) throw fail("请填写快递单号");
        o.courierCompany = text(j, "courierCompany");
        o.courierNumber = text(j, "courierNumber");
        o.status = 2;
        return new ShopServer.Reply("发货成功", null);
    }

    // ---- addresses ----

    static Map<String, Object> addressJson(State.Address a) {
        return obj("id", a.id, "name", a.name, "linkTel", a.linkTel, "remark", a.remark == null ? "" : a.remark,
                "address", a.address, "city", a.address, "latitude", a.latitude, "longitude", a.longitude);
    }

    private static State.Address ownAddress(ShopServer.Req r, String id) {
        State.User u = r.login();
        State.Address a = r.state.address(id);
        if (a == null || !a.userId.equals(u.id)) throw fail("地址不存在");
        return a;
    }

    private static Object saveAddress(ShopServer.Req r) {
        State.User u = r.login();
        JsonObject j;
        try {
            j = GSON.fromJson(r.need("jsonObj", "请填写地址"), JsonObject.class);
        } catch (RuntimeException e) {
            throw fail("地址信息有误");
        }
        if (text(j, "name").isEmpty()) throw fail("请填写收货人");
        if (!AccountApi.isPhone(text(j, "linkTel"))) throw fail("请填写正确的手机号");
        if (text(j, "address").isEmpty()) throw fail("请选择收货地址");
        try {
            Double.parseDouble(text(j, "latitude"));
            Double.parseDouble(text(j, "longitude"));
        } catch (NumberFormatException e) {
            throw fail("请选择收货地址");
        }
        State.Address a;
        if (!text(j, "id").isEmpty()) {
            a = ownAddress(r, text(j, "id"));
        } else {
            a = new State.Address();
            a.id = r.state.newId();
            a.userId = u.id;
            r.state.addresses.add(a);
        }
        a.name = text(j, "name");
        a.linkTel = text(j, "linkTel");
        a.remark = text(j, "remark");
        a.address = text(j, "address");
        a.latitude = text(j, "latitude");
        a.longitude = text(j, "longitude");
        long stamp = System.currentTimeMillis();
        for (State.Address x : r.state.addresses) if (x != a) stamp = Math.max(stamp, x.updateTime + 1);
        a.updateTime = stamp; // the newest saved is the default
        return new ShopServer.Reply("保存成功", null);
    }
}
