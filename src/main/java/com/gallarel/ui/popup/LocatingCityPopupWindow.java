/*
 * Shows a scrollable city list that fills the screen below follow_view. The list comes from the
 * bundled city.json, sorted, with a placeholder row at position 0 that shows the current-location
 * status. Showing the popup starts AMap locating; the first non-null result either writes the city
 * into row 0 and stores the fix in Constants.userLocation, or writes a failure string, and then
 * stops locating. The side bar scrolls to the first row whose index matches the letter. Tapping a
 * row passes a city name to the listener and dismisses, and the refresh control restarts locating
 * while none is running. Dismissing destroys the location client, and a later show() builds a new
 * one.
 */
package com.gallarel.ui.popup;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.gjiazhe.wavesidebar.WaveSideBar;
import com.gallarel.R;
import com.gallarel.baen.CityData;
import com.gallarel.ui.adapter.CityListAdapter;
import com.gallarel.ui.base.BasePopupWindow;
import com.gallarel.utils.ActivityUtil;
import com.gallarel.utils.Constants;
import com.gallarel.utils.FileUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 定位城市弹出框
 */
public class LocatingCityPopupWindow extends BasePopupWindow implements AMapLocationListener,
        WaveSideBar.OnSelectIndexItemListener, BaseQuickAdapter.OnItemChildClickListener {

    /**
     * Sorted cities with the location placeholder at index 0; startLocating and onLocationChanged
     * write that slot without checking, so the list must never be empty.
     */
    private List<CityData> datas = new ArrayList<>();

    private RecyclerView mRecyclerView;
    private CityListAdapter adapter;
    private WaveSideBar sideBar;

    private AMapLocationClient mlocationClient;
    private AMapLocationClientOption mLocationOption = null;

    /**
     * Set when locating starts and cleared on the first non-null callback, so taps on refresh are
     * ignored while a request is running.
     */
    private boolean isLocating = false;

    private OnLocatingReturnCityListener onLocatingReturnCityListener;

    public LocatingCityPopupWindow(Context context, View follow_view) {
        super(context, follow_view);
        // Loaded before the adapter is built, so the adapter starts with the full list.
        datas.addAll(getDatas());
        mRecyclerView = v.getView(R.id.recyclerView);
        v.setRecyclerViewLayoutManager(R.id.recyclerView,
                new LinearLayoutManager(mContext));
        adapter = new CityListAdapter(datas);
        mRecyclerView.setAdapter(adapter);
        adapter.setOnItemChildClickListener(this);

        //索引侧边栏
        sideBar = v.getView(R.id.side_bar);
        sideBar.setOnSelectIndexItemListener(this);

        //初始化定位
        initLocation();
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Nulling the destroyed client lets show() tell that a new one has to be built.
        if (mlocationClient != null) {
            mlocationClient.onDestroy();//销毁定位客户端。
            mlocationClient = null;
        }
    }

    /***
     * 初始化定位
     */
    private void initLocation() {
        // 初始化client
        mlocationClient = new AMapLocationClient(mContext);
        // 初始化定位参数
        mLocationOption = new AMapLocationClientOption();
        // 设置定位监听
        mlocationClient.setLocationListener(this);
        // 设置定位模式为高精度模式
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        // 设置定位间隔,单位毫秒
        mLocationOption.setInterval(5000);
        // The 5000 ms interval would govern repeated updates, but onLocationChanged stops the
        // client after the first non-null result.
        mlocationClient.setLocationOption(mLocationOption);
    }

    @Override
    protected int getContentViewId() {
        return R.layout.popup_locating_city;
    }

    @Override
    public void show() {
        int[] location = new int[2];
        follow_view.getLocationOnScreen(location);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        // Height runs from the anchor's bottom edge to the bottom of the screen, e.g. screen 1920,
        // anchor y 200, height 100 gives 1620.
        setHeight(ActivityUtil.getScreenHeight(mContext) - location[1] - follow_view.getHeight());
        showAtLocation(follow_view, Gravity.NO_GRAVITY, location[0],
                location[1] + follow_view.getHeight());

        // dismiss() destroys and nulls the client, so a fresh client is built on a later show before
        // locating starts; the first show uses the constructor's.
        if (mlocationClient == null) initLocation();
        startLocating();
    }

    private void startLocating() {
        //请求定位权限
        ActivityUtil.getLocatingPermission(mContext);
        // Row 0 shows a status string while the request is pending; onLocationChanged overwrites
        // it with the city or a failure string.
        datas.get(0).setName(mContext.getString(R.string.string_10073));
        //启动定位
        mlocationClient.startLocation();
        isLocating = true;
    }


    @Override
    public void onLocationChanged(AMapLocation amapLocation) {
        if (amapLocation != null) {
            if (amapLocation.getErrorCode() == AMapLocation.LOCATION_SUCCESS) {
                // A successful fix is kept globally; a tap on row 0 reads the city from here, not
                // from the row's label.
                Constants.userLocation = amapLocation;
                datas.get(0).setName(amapLocation.getCity());
            } else {
                //定位失败:amapLocation.getErrorInfo()是错误信息
                Log.e("AmapError", "location Error, ErrCode:"
                        + amapLocation.getErrorCode() + ", errInfo:" + amapLocation.getErrorInfo());
                datas.get(0).setName(mContext.getString(R.string.string_10074));
            }

            // Only the placeholder row changed, so only position 0 is redrawn.
            adapter.notifyItemChanged(0);
            // One result per request; the refresh control calls startLocating again for a new fix.
            mlocationClient.stopLocation();
            isLocating = false;
        }
    }

    /***
     * 获取数据集合
     */
    private List<CityData> getDatas() {
        List<CityData> cities = new ArrayList<>();
        // Expects a top-level array of groups, each with a "city" array whose entries have a
        // "name"; the nested loops flatten all groups into one list.
        JSONArray array = JSONArray.parseArray(FileUtil.openFileText(mContext, "", "city.json"));
        for (int i = 0; i < array.size(); i++) {
            JSONArray citys = array.getJSONObject(i).getJSONArray("city");
            for (int j = 0; j < citys.size(); j++) {
                JSONObject city = citys.getJSONObject(j);
                cities.add(new CityData(city.getString("name")));
            }
        }
        // Sorting happens before the placeholder is inserted, so the placeholder stays at index 0
        // whatever it would sort as. CityData must implement Comparator for this call.
        Collections.sort(cities, new CityData());
        cities.add(0, new CityData());
        return cities;
    }

    @Override
    public void onSelectIndexItem(String index) {
        // Linear scan for the first row with a matching index; the match is scrolled to the top
        // with no offset, and with no match the list stays where it is.
        for (int i = 0; i < datas.size(); i++) {
            if (datas.get(i).getIndex().equals(index)) {
                ((LinearLayoutManager) mRecyclerView.getLayoutManager()).scrollToPositionWithOffset(i, 0);
                break;
            }
        }
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        switch (view.getId()) {
            case R.id.item_layout:
                String city;
                // Row 0 may show a status text rather than a city name, so its city comes from the
                // last successful fix in Constants.userLocation.
                if (position == 0) {
                    city = Constants.userLocation.getCity();
                } else {
                    city = datas.get(position).getName();
                }
                if (onLocatingReturnCityListener != null) {
                    onLocatingReturnCityListener.OnLocatingReturnCity(city);
                }
                this.dismiss();
                break;
            case R.id.refresh_locating:
                // Ignored while a request is still running, so the client isn't started twice.
                if (!isLocating) {
                    startLocating();
                }
                break;
        }
    }

    /**
     * 选择城市回调
     */
    public interface OnLocatingReturnCityListener {
        void OnLocatingReturnCity(String city);
    }

    public OnLocatingReturnCityListener getOnLocatingReturnCityListener() {
        return onLocatingReturnCityListener;
    }

    public void setOnLocatingReturnCityListener(OnLocatingReturnCityListener onLocatingReturnCityListener) {
        this.onLocatingReturnCityListener = onLocatingReturnCityListener;
    }

}
