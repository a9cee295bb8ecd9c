// Stand-in for AMap location's AMapLocationClient (com.amap.api.location): a plain stand-in for the
// device's location fix (GPS / AMap's servers), written for this project. The "fix" is read from
// system property shop.location, which a test or a run sets.
package com.amap.api.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

/**
 * startLocation posts one result to the listener on the main Looper: with system property
 * {@code shop.location} = {@code lat,lng,city} (optionally {@code ,province}) a fix with error code
 * 0 at that place (the province, when not given, is looked up by city in the POI stand-in's data
 * file); without it, error code 12 "no location fix (set shop.location)". stopLocation before the
 * result arrives cancels it.
 */
public class AMapLocationClient {

    /** System property holding the position the stand-in device reports. */
    public static final String LOCATION_PROPERTY = "shop.location";

    private static final String POI_DATA = "/com/amap/api/services/poisearch/pois.json";

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private AMapLocationListener listener;
    private AMapLocationClientOption option = new AMapLocationClientOption();
    private boolean started;
    private final Runnable deliver = new Runnable() {
        @Override
        public void run() {
            AMapLocationListener l = listener;
            if (l != null) {
                l.onLocationChanged(readLocation());
            }
        }
    };

    public AMapLocationClient(Context context) {
        this.context = context;
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    /**
     * The option is stored but never read, so mode and interval change nothing here. This stub
     * posts one result per startLocation, while the real AMap client by default keeps reporting a
     * fix every interval until stopLocation.
     */
    public void setLocationOption(AMapLocationClientOption option) {
        this.option = option;
    }

    public void startLocation() {
        started = true;
        handler.removeCallbacks(deliver);
        handler.post(deliver);
    }

    public void stopLocation() {
        started = false;
        handler.removeCallbacks(deliver);
    }

    public boolean isStarted() {
        return started;
    }

    public void onDestroy() {
        stopLocation();
        listener = null;
    }

    private static AMapLocation readLocation() {
        AMapLocation location = new AMapLocation("lbs");
        String value = System.getProperty(LOCATION_PROPERTY);
        String[] parts = value == null ? new String[0] : value.split(",");
        if (parts.length >= 3) {
            try {
                location.setLatitude(Double.parseDouble(parts[0].trim()));
                location.setLongitude(Double.parseDouble(parts[1].trim()));
                location.setTime(System.currentTimeMillis());
                String city = parts[2].trim();
                location.setCity(city);
                location.setProvince(parts.length >= 4 ? parts[3].trim() : provinceOf(city));
                location.setErrorCode(AMapLocation.LOCATION_SUCCESS);
                location.setErrorInfo("success");
                return location;
            } catch (NumberFormatException e) {
                // falls through to the error result
            }
        }
        location.setErrorCode(AMapLocation.ERROR_CODE_FAILURE_LOCATION);
        location.setErrorInfo("no location fix (set " + LOCATION_PROPERTY + ")");
        return location;
    }

    /** Province of a city in the POI data file, else the city itself (as for 北京市). */
    private static String provinceOf(String city) {
        try (InputStream in = AMapLocationClient.class.getResourceAsStream(POI_DATA)) {
            if (in != null) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buf = new byte[4096];
                int n;
                while ((n = in.read(buf)) > 0) {
                    out.write(buf, 0, n);
                }
                JSONArray pois = new JSONObject(new String(out.toByteArray(), "UTF-8")).getJSONArray("pois");
                for (int i = 0; i < pois.length(); i++) {
                    JSONObject poi = pois.getJSONObject(i);
                    if (city.equals(poi.optString("city"))) {
                        return poi.optString("province", city);
                    }
                }
            }
        } catch (Exception e) {
            // no data: fall back below
        }
        return city;
    }
}
