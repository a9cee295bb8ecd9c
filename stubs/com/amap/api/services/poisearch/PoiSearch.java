// Stand-in for AMap search's poisearch.PoiSearch (com.amap.api.services): a small working stand-in for
// AMap's POI search service, written for this project. It searches the data file pois.json beside
// this class (a class-path resource) instead of AMap's servers.
package com.amap.api.services.poisearch;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Keyword POI search. searchPOIAsyn finds the POIs whose name or address contains the keyword
 * (case-insensitive); with setCityLimit(true) only those in the query's city, otherwise those of the
 * query's city first. The requested page goes to onPoiSearched on the main Looper with code 1000
 * (1900 and an empty page when the data file cannot be read).
 */
public class PoiSearch {

    public static final int CODE_SUCCESS = 1000;
    public static final int CODE_UNKNOWN_ERROR = 1900;

    private static final String DATA = "pois.json";

    private final Context context;
    private Query query;
    private OnPoiSearchListener listener;

    public PoiSearch(Context context, Query query) {
        this.context = context;
        this.query = query;
    }

    public void setQuery(Query query) {
        this.query = query;
    }

    public Query getQuery() {
        return query;
    }

    public void setOnPoiSearchListener(OnPoiSearchListener listener) {
        this.listener = listener;
    }

    /**
     * This stub runs the whole search on the calling thread and posts only the listener call to
     * the main Looper. The real searchPOIAsyn does its network search off the calling thread.
     */
    public void searchPOIAsyn() {
        final Query q = query;
        int code = CODE_SUCCESS;
        List<PoiItem> all;
        try {
            all = search(q);
        } catch (Exception e) {
            all = new ArrayList<>();
            code = CODE_UNKNOWN_ERROR;
        }
        int pageSize = q.getPageSize() > 0 ? q.getPageSize() : 20;
        int pageNum = Math.max(1, q.getPageNum());
        ArrayList<PoiItem> page = new ArrayList<>();
        for (int i = (pageNum - 1) * pageSize; i < all.size() && page.size() < pageSize; i++) {
            page.add(all.get(i));
        }
        int pageCount = (all.size() + pageSize - 1) / pageSize;
        final PoiResult result = new PoiResult(q, page, pageCount);
        final int rCode = code;
        final OnPoiSearchListener l = listener;
        if (l == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                l.onPoiSearched(result, rCode);
            }
        });
    }

    private static List<PoiItem> search(Query q) throws Exception {
        String keyword = q.getQueryString() == null ? "" : q.getQueryString().trim().toLowerCase(Locale.ROOT);
        String city = normCity(q.getCity());
        JSONArray pois = loadData();
        List<PoiItem> inCity = new ArrayList<>();
        List<PoiItem> elsewhere = new ArrayList<>();
        for (int i = 0; i < pois.length(); i++) {
            JSONObject poi = pois.getJSONObject(i);
            String name = poi.optString("name");
            String address = poi.optString("address");
            // Here an empty keyword matches no POI and the query's category is never read. The
            // real service can also search by POI type with no keyword.
            if (keyword.isEmpty()
                    || !(name.toLowerCase(Locale.ROOT).contains(keyword)
                    || address.toLowerCase(Locale.ROOT).contains(keyword))) {
                continue;
            }
            boolean sameCity = city.isEmpty() || city.equals(normCity(poi.optString("city")));
            if (!sameCity && q.isCityLimit()) {
                continue;
            }
            PoiItem item = new PoiItem(poi.optString("id"),
                    new LatLonPoint(poi.getDouble("lat"), poi.getDouble("lng")), name, address);
            item.setProvinceName(poi.optString("province"));
            item.setCityName(poi.optString("city"));
            item.setAdName(poi.optString("district"));
            (sameCity ? inCity : elsewhere).add(item);
        }
        inCity.addAll(elsewhere);
        return inCity;
    }

    /** "成都市" and "成都" name the same city. */
    private static String normCity(String city) {
        if (city == null) {
            return "";
        }
        city = city.trim();
        return city.endsWith("市") ? city.substring(0, city.length() - 1) : city;
    }

    private static JSONArray loadData() throws Exception {
        try (InputStream in = PoiSearch.class.getResourceAsStream(DATA)) {
            if (in == null) {
                throw new IllegalStateException("POI data file missing: " + DATA);
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            return new JSONObject(new String(out.toByteArray(), "UTF-8")).getJSONArray("pois");
        }
    }

    public interface OnPoiSearchListener {
        void onPoiSearched(PoiResult result, int rCode);

        void onPoiItemSearched(PoiItem item, int rCode);
    }

    /** What to search: keyword, POI type (unused by the stand-in) and city. */
    public static class Query {
        private final String queryString;
        private final String category;
        private final String city;
        private boolean cityLimit;
        private int pageSize = 20;
        private int pageNum = 1;

        public Query(String query, String ctgr, String city) {
            this.queryString = query;
            this.category = ctgr;
            this.city = city;
        }

        public String getQueryString() {
            return queryString;
        }

        public String getCategory() {
            return category;
        }

        public String getCity() {
            return city;
        }

        /** true: only POIs in the query's city. */
        public void setCityLimit(boolean cityLimit) {
            this.cityLimit = cityLimit;
        }

        public boolean isCityLimit() {
            return cityLimit;
        }

        public void setPageSize(int pageSize) {
            this.pageSize = pageSize;
        }

        public int getPageSize() {
            return pageSize;
        }

        /** Page to return, from 1. */
        public void setPageNum(int pageNum) {
            this.pageNum = pageNum;
        }

        public int getPageNum() {
            return pageNum;
        }
    }
}
