// Stand-in for the shop's backend, which can't be had here: the catalogue side — home page data,
// stores by city with distances, goods classes (incl. the clearance class), goods with styles,
// specs and SKUs, and favourites.
package server;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import static server.ShopServer.fail;
import static server.ShopServer.money;
import static server.ShopServer.obj;

class ShopApi {

    static final String DEFAULT_CITY = "成都市";

    static void register(ShopServer s) {
        s.route("index/selectIndex", ShopApi::index);
        s.route("index/selectInformationById", r -> {
            for (State.Information i : r.state.information) {
                if (i.id.equals(r.str("id"))) return obj("id", i.id, "title", i.title, "detail", i.detail);
            }
            throw fail("资讯不存在");
        });
        s.route("store/selectStoreList", r -> {
            String city = r.str("name").isEmpty() ? DEFAULT_CITY : r.str("name");
            List<State.Store> list = new ArrayList<>();
            for (State.Store st : r.state.stores) if (st.city.equals(city)) list.add(st);
            return shopList(list, here(r));
        });
        s.route("store/selectHotStore", r -> {
            List<State.Store> list = new ArrayList<>();
            for (State.Store st : r.state.stores) if (st.hot) list.add(st);
            return shopList(list, here(r));
        });
        s.route("store/selectStoreById", ShopApi::storeById);
        s.route("store/storeCollection", r -> {
            State.User u = r.login();
            State.Store st = r.state.store(r.str("storeId"));
            if (st == null) throw fail("门店不存在");
            boolean on = toggle(r.state, u, "store", st.id);
            st.collectionNum = Math.max(0, st.collectionNum + (on ? 1 : -1));
            return new ShopServer.Reply(on ? "收藏成功" : "已取消收藏", null);
        });
        s.route("store/selectStoreByUserId", r -> {
            State.Store st = r.state.store(String.valueOf(r.login().ownedStoreId));
            if (st == null) throw fail("您还没有门店");
            return obj("id", st.id, "name", st.name, "address", st.address, "type", st.type, "pic", st.pic);
        });
        s.route("store/selectCityList", r -> {
            List<Object> out = new ArrayList<>();
            for (String c : r.state.cities()) out.add(obj("name", c));
            return out;
        });
        s.route("goods/selectGoodsClassList", r -> {
            List<Object> out = new ArrayList<>();
            for (State.GoodsClass c : r.state.classes) if (c.parentId == null) out.add(classData(c));
            return out;
        });
        s.route("goods/selectClassById", ShopApi::classById);
        s.route("goods/selectClearClass", ShopApi::clearClass);
        s.route("goods/selectGoodsById", ShopApi::goodsById);
        s.route("goods/goodsCollection", r -> {
            State.User u = r.login();
            State.Goods g = r.state.goods(r.str("goodsId"));
            if (g == null) throw fail("商品不存在");
            return new ShopServer.Reply(toggle(r.state, u, "goods", g.id) ? "收藏成功" : "已取消收藏", null);
        });
        s.route("favorite/goodsFavoriteList", r -> favourites(r, "goods"));
        s.route("favorite/storeFavoriteList", r -> favourites(r, "store"));
        s.route("favorite/cancelFavorite", r -> {
            State.User u = r.login();
            String type = r.str("type");
            if (!type.equals("goods") && !type.equals("store")) throw fail("收藏类型有误");
            State.Favorite f = r.state.favourite(u.id, type, r.need("id", "请选择要取消的收藏"));
            if (f != null) {
                r.state.favourites.remove(f);
                State.Store st = type.equals("store") ? r.state.store(f.targetId) : null;
                if (st != null) st.collectionNum = Math.max(0, st.collectionNum - 1);
            }
            return new ShopServer.Reply("已取消收藏", null);
        });
    }

    // ---- distances ----

    /** The caller's position {lat, lng} from latitude/longitude, or null when not located. */
    static double[] here(ShopServer.Req r) {
        Double lat = r.num("latitude"), lng = r.num("longitude");
        if (lat == null || lng == null || (lat == 0 && lng == 0)) return null;
        return new double[]{lat, lng};
    }

    static double km(double[] here, double lat, double lng) {
        double p1 = Math.toRadians(here[0]), p2 = Math.toRadians(lat);
        double dp = p2 - p1, dl = Math.toRadians(lng - here[1]);
        double a = Math.sin(dp / 2) * Math.sin(dp / 2) + Math.cos(p1) * Math.cos(p2) * Math.sin(dl / 2) * Math.sin(dl / 2);
        return 6371.0 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    /** km as "3.27", or null when the caller is not located. */
    static String distance(double[] here, State.Store st) {
        return here == null ? null : String.format(Locale.ROOT, "%.2f", km(here, st.latitude, st.longitude));
    }

    static void sortByDistance(List<State.Store> list, double[] here) {
        if (here != null) list.sort(Comparator.comparingDouble(st -> km(here, st.latitude, st.longitude)));
    }

    // ---- payloads ----

    static Map<String, Object> shopDate(State.Store st, double[] here) {
        return obj("id", st.id, "name", st.name, "address", st.address, "type", st.type, "pic", st.pic,
                "latitude", String.valueOf(st.latitude), "longitude", String.valueOf(st.longitude),
                "distance", distance(here, st), "browseNum", String.valueOf(st.browseNum),
                "collectionNum", String.valueOf(st.collectionNum), "popularityNum", String.valueOf(st.popularityNum),
                "city", st.city, "linkNumber", st.linkNumber);
    }

    static List<Object> shopList(List<State.Store> list, double[] here) {
        sortByDistance(list, here);
        List<Object> out = new ArrayList<>();
        for (State.Store st : list) out.add(shopDate(st, here));
        return out;
    }

    static Map<String, Object> goodsData(State.Goods g, boolean top) {
        return obj("id", g.id, "name", g.name, "pic", g.firstPic(), "lowPrice", money(g.lowPrice()),
                "retailPrice", g.retailPrice, "baseNumber", g.baseNumber, "isTopPic", top ? "1" : "0",
                "goodsCode", g.goodsCode);
    }

    static Map<String, Object> classData(State.GoodsClass c) {
        return obj("id", c.id, "name", c.name, "code", c.code, "level", c.level);
    }

    static List<Object> banners(State state, String position) {
        List<Object> out = new ArrayList<>();
        for (State.Banner b : state.banners) {
            if (b.position.equals(position)) out.add(obj("pic", b.pic, "url", b.url == null ? "" : b.url));
        }
        return out;
    }

    // ---- handlers ----

    private static Object index(ShopServer.Req r) {
        String city = r.str("name").isEmpty() ? DEFAULT_CITY : r.str("name");
        double[] here = here(r);
        List<State.Store> fresh = new ArrayList<>(), hot = new ArrayList<>();
        for (State.Store st : r.state.stores) {
            if (!st.city.equals(city)) continue;
            if (st.isNew) fresh.add(st);
            if (st.hot) hot.add(st);
        }
        if (here == null) hot.sort(Comparator.comparingInt(st -> -st.popularityNum));
        List<Object> hotGoods = new ArrayList<>(), reGoods = new ArrayList<>(), info = new ArrayList<>();
        for (State.Goods g : r.state.goods) {
            if (g.onSale && g.hot) hotGoods.add(goodsData(g, false));
            if (g.onSale && g.recommended) reGoods.add(goodsData(g, false));
        }
        for (State.Information i : r.state.information) info.add(obj("id", i.id, "title", i.title, "detail", i.detail));
        return obj("advertising", banners(r.state, "home"), "information", info, "zhaomu", banners(r.state, "zhaomu"),
                "newStore", shopList(fresh, here), "hotStore", shopList(hot, here),
                "hotGoods", hotGoods, "reGoods", reGoods);
    }

    private static Object storeById(ShopServer.Req r) {
        State.Store st = r.state.store(r.str("storeId"));
        if (st == null) throw fail("门店不存在");
        st.browseNum++;
        State.User u = r.user();
        Map<String, Object> data = shopDate(st, here(r));
        data.put("describe", st.describe == null ? "" : st.describe);
        data.put("isCollection", u != null && r.state.favourite(u.id, "store", st.id) != null ? "1" : "0");
        return new ShopServer.Reply("成功", data).with("storeId", st.id);
    }

    /** True when the class is ancestorId or lies below it. */
    private static boolean within(State state, String classId, String ancestorId) {
        for (State.GoodsClass c = state.goodsClass(classId); c != null; c = c.parentId == null ? null : state.goodsClass(c.parentId)) {
            if (c.id.equals(ancestorId)) return true;
        }
        return false;
    }

    private static boolean atLevel(State state, String classId, String level) {
        for (State.GoodsClass c = state.goodsClass(classId); c != null; c = c.parentId == null ? null : state.goodsClass(c.parentId)) {
            if (level.equals(c.level)) return true;
        }
        return false;
    }

    private static Object classById(ShopServer.Req r) {
        int page = Math.max(1, r.integer("pageNum", 1));
        int size = Math.max(1, Math.min(100, r.integer("pageSize", 20)));
        String classId = r.str("classId"), level = r.str("level");
        List<Object> classList = new ArrayList<>();
        if (!classId.isEmpty()) {
            for (State.GoodsClass c : r.state.classes) if (classId.equals(c.parentId)) classList.add(classData(c));
        }
        List<State.Goods> all = new ArrayList<>();
        for (State.Goods g : r.state.goods) {
            if (!g.onSale) continue;
            if (!classId.isEmpty() ? within(r.state, g.classId, classId) : level.isEmpty() || atLevel(r.state, g.classId, level)) {
                all.add(g);
            }
        }
        List<Object> goodsList = new ArrayList<>();
        for (int i = (page - 1) * size; i < all.size() && i < page * size; i++) goodsList.add(goodsData(all.get(i), false));
        return obj("classList", classList, "goodsList", goodsList);
    }

    private static Object clearClass(ShopServer.Req r) {
        List<Object> groups = new ArrayList<>();
        for (State.ClearGroup cg : r.state.clearGroups) {
            List<Object> list = new ArrayList<>();
            for (String id : cg.goodsIds) {
                State.Goods g = r.state.goods(id);
                if (g != null && g.onSale) list.add(goodsData(g, id.equals(cg.top)));
            }
            groups.add(obj("pic", cg.pic, "goodsList", list));
        }
        return obj("advertising", banners(r.state, "clear"), "clearList", groups);
    }

    private static Object goodsById(ShopServer.Req r) {
        State.Goods g = !r.str("goodsId").isEmpty() ? r.state.goods(r.str("goodsId"))
                : r.state.goodsByCode(r.need("goodsCode", "商品不存在"));
        if (g == null || !g.onSale) throw fail("商品不存在或已下架");
        double[] here = here(r);
        State.User u = r.user();
        List<Object> styles = new ArrayList<>(), specs = new ArrayList<>(), standers = new ArrayList<>();
        for (State.Option o : g.styleList) styles.add(obj("id", o.id, "name", o.name));
        for (State.Option o : g.specList) specs.add(obj("id", o.id, "name", o.name));
        for (State.Sku k : g.skus) {
            standers.add(obj("id", k.id, "styleId", k.styleId, "specId", k.specId, "style", k.style, "spec", k.spec,
                    "price", money(k.price)));
        }
        // stores that sell it, in the caller's city when it has any, nearest first
        List<State.Store> sellers = new ArrayList<>(), inCity = new ArrayList<>();
        for (State.Store st : r.state.stores) {
            if (!st.sells(g.id)) continue;
            sellers.add(st);
            if (st.city.equals(r.str("cityName"))) inCity.add(st);
        }
        if (!inCity.isEmpty()) sellers = inCity;
        sortByDistance(sellers, here);
        List<Object> stores = new ArrayList<>();
        for (State.Store st : sellers) stores.add(storeLocation(st, here, true));
        Map<String, Object> data = obj("id", g.id, "name", g.name, "pic", g.pic, "lowPrice", money(g.lowPrice()),
                "retailPrice", g.retailPrice, "baseNumber", g.baseNumber, "detail", g.detail, "goodsCode", g.goodsCode,
                "isCollection", u != null && r.state.favourite(u.id, "goods", g.id) != null ? "1" : "0",
                "styleList", styles, "specList", specs, "standerList", standers, "storeList", stores);
        return new ShopServer.Reply("成功", data).with("goodsId", g.id)
                .with("latitude", here == null ? null : String.valueOf(here[0]))
                .with("longitude", here == null ? null : String.valueOf(here[1]));
    }

    /** A StoreLocationData row (goods detail and checkout store lists). */
    static Map<String, Object> storeLocation(State.Store st, double[] here, boolean canBuy) {
        return obj("id", st.id, "storeId", st.id, "name", st.name, "storeName", st.name, "distance", distance(here, st),
                "latitude", String.valueOf(st.latitude), "longitude", String.valueOf(st.longitude),
                "saasStoreId", st.id, "stationId", st.id, "isBuy", canBuy ? "1" : "0", "buyTime", "");
    }

    /** Adds or removes the favourite; true when it is now on. */
    private static boolean toggle(State state, State.User u, String type, String targetId) {
        State.Favorite f = state.favourite(u.id, type, targetId);
        if (f != null) {
            state.favourites.remove(f);
            return false;
        }
        f = new State.Favorite();
        f.userId = u.id;
        f.type = type;
        f.targetId = targetId;
        f.createTime = System.currentTimeMillis();
        state.favourites.add(f);
        return true;
    }

    private static Object favourites(ShopServer.Req r, String type) {
        State.User u = r.login();
        List<Object> list = new ArrayList<>();
        for (int i = r.state.favourites.size() - 1; i >= 0; i--) { // newest first
            State.Favorite f = r.state.favourites.get(i);
            if (!f.userId.equals(u.id) || !f.type.equals(type)) continue;
            if (type.equals("goods")) {
                State.Goods g = r.state.goods(f.targetId);
                if (g != null) list.add(obj("id", g.id, "name", g.name, "price", money(g.lowPrice()), "img", g.firstPic()));
            } else {
                State.Store st = r.state.store(f.targetId);
                if (st != null) list.add(obj("id", st.id, "name", st.name, "img", st.pic));
            }
        }
        return obj("list", list, "pageNum", 1, "total", list.size());
    }
}
