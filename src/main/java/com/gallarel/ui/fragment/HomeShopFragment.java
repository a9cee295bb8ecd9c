/*
 * Shows the stores for the selected city and falls back to a hot-store list inside the empty view
 * when that city has none or the request fails. http fetches the main list and hotStoreHttp fills
 * the fallback, and both send the city name plus coordinates when a location fix exists. The city
 * comes from the stored index city: the city dialog, onResume and onHiddenChanged feed it to
 * OnLocatingReturnCity, which reloads only when it changed. Pull-to-refresh calls http, and the
 * spinner is stopped either by a non-empty main result or by the hot-store callback.
 */
package com.gallarel.ui.fragment;

import com.gallarel.utils.UrlAddress;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.gallarel.R;
import com.gallarel.baen.ShopDate;
import com.gallarel.baen.http.HomeItemShopData;
import com.gallarel.ui.activity.ShopInfoActivity;
import com.gallarel.ui.adapter.HomeShopAdapter;
import com.gallarel.ui.base.BaseFragment;
import com.gallarel.ui.dialog.SelectCityDialog;
import com.gallarel.ui.popup.LocatingCityPopupWindow;
import com.gallarel.utils.ActivityUtil;
import com.gallarel.utils.Constants;
import com.zhy.http.okhttp.HttpArrayCallback;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HomeShopFragment extends BaseFragment implements BaseQuickAdapter.OnItemChildClickListener, LocatingCityPopupWindow.OnLocatingReturnCityListener, SwipeRefreshLayout.OnRefreshListener {
    private SelectCityDialog mSelectCityDialog;
    /**
     * adapter renders the city's stores. hotShopAdapter lives inside nullView, so it is seen only
     * while the main list is empty.
     */
    private HomeShopAdapter adapter,hotShopAdapter;
    private List<ShopDate> shops = new ArrayList<>();
    private List<ShopDate> hotShops = new ArrayList<>();
    private View nullView;
    /**
     * Current city, seeded from the stored index city when the fragment is created.
     * OnLocatingReturnCity and the item_bottom2 click replace it and reload.
     */
    private String city = Constants.getIndexLocatingCity();
    private SwipeRefreshLayout swiperefresh_view;
    private RecyclerView mRecyclerView;
    @Override
    protected int getContentViewId() {
        return R.layout.fragment_home_shop;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        resetStatusViewHeight(R.id.basestatus_view);
        swiperefresh_view = v.getView(R.id.swiperefresh_view);
        swiperefresh_view.setOnRefreshListener(this);
        swiperefresh_view.setEnabled(true);
        // Both adapters keep references to shops and hotShops, so those lists are cleared and
        // refilled in place, never replaced.
        v.setRecyclerViewLayoutManager(R.id.recyclerView, new LinearLayoutManager(mContext)).setAdapter(adapter = new HomeShopAdapter(shops));
        mRecyclerView = v.getView(R.id.recyclerView);
        mRecyclerView.setNestedScrollingEnabled(false);
        nullView = LayoutInflater.from(mContext).inflate(R.layout.layout_null_home_shop,null);
        // item_bottom2 sits in the empty view, and clicking it resets the city to DEFAULT_CITY.
        nullView.findViewById(R.id.item_bottom2).setOnClickListener(this);
        RecyclerView recyclerView = nullView.findViewById(R.id.recyclerView_bottom);
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        recyclerView.setAdapter(hotShopAdapter = new HomeShopAdapter(hotShops));
        hotShopAdapter.setOnItemChildClickListener(this);
        adapter.setOnItemChildClickListener(this);
        // The empty view is shown whenever shops holds no items, including after a failed request.
        adapter.setEmptyView(nullView);
        mSelectCityDialog = new SelectCityDialog(mContext);
        mSelectCityDialog.setOnLocatingReturnCityListener(this);
        v.setText(R.id.select_city, city);
        v.setOnClickListener(this, R.id.select_city);

        http();
    }


    /**
     * Loads the main store list. The list is cleared and refilled in place, and an empty or failed
     * result hands over to hotStoreHttp.
     */
    private void http(){
        Map<String, String> map = new HashMap<>();
        map.put("name",city);
        // Coordinates are added only when a location fix exists; otherwise the server gets the
        // city name alone.
        if (Constants.userLocation != null){
            map.put("latitude",""+Constants.userLocation.getLatitude());
            map.put("longitude",""+Constants.userLocation.getLongitude());
        }
        OkHttpUtils.post().url(UrlAddress.select_StoreList).params(map).build().execute(new HttpArrayCallback<HomeItemShopData>(mContext) {
            @Override
            protected void onSuccess(HomeItemShopData data) {
                shops.clear();
                shops.addAll(data.data);
                // On an empty result the spinner keeps running until hotStoreHttp finishes,
                // because both of its callbacks stop it. item_bottom2 is shown only when the city
                // differs from DEFAULT_CITY: browsing another city offers a switch back, while on
                // DEFAULT_CITY it is hidden.
                if (shops.size() == 0){
                    adapter.notifyDataSetChanged();
                    hotStoreHttp();
                    v.setGone(R.id.item_bottom2,!Constants.DEFAULT_CITY.equals(city));
                }else {
                    adapter.notifyDataSetChanged();
                    swiperefresh_view.setRefreshing(false);
                }
            }

            @Override
            protected void onFail(int code, String msg) {
                // A failure also clears the list, so stale stores from a previous city give way to
                // the empty view and hot stores.
                shops.clear();
                adapter.notifyDataSetChanged();
                hotStoreHttp();
            }
        });
    }

    /**
     * Loads hot stores for the same city and coordinates and marks each one for the small row
     * style.
     */
    private void hotStoreHttp(){
        Map<String, String> map = new HashMap<>();
        map.put("name",city);
        if (Constants.userLocation != null){
            map.put("latitude",""+Constants.userLocation.getLatitude());
            map.put("longitude",""+Constants.userLocation.getLongitude());
        }
        OkHttpUtils.post().url(UrlAddress.SELECT_HOT_STORE).params(map).build().execute(new HttpArrayCallback<HomeItemShopData>(mContext) {
            @Override
            protected void onSuccess(HomeItemShopData data) {
                hotShops.clear();
                hotShops.addAll(data.data);
                for (int i = 0; i < hotShops.size(); i++) {
                    // Hot stores use the small row; stores in the main list keep the default style.
                    hotShops.get(i).t = HomeShopAdapter.STYLE_SMALL;
                }
                hotShopAdapter.notifyDataSetChanged();
                swiperefresh_view.setRefreshing(false);
            }

            @Override
            protected void onFail(int code, String msg) {
                swiperefresh_view.setRefreshing(false);
            }
        }.setShowAffirmMessage(false));
    }

    @Override
    public void onResume() {
        super.onResume();
        // Resyncs to the stored city each time the fragment resumes. OnLocatingReturnCity reloads
        // only on a change, so returning with the same city costs no request.
        OnLocatingReturnCity(Constants.getIndexLocatingCity());
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden){
            OnLocatingReturnCity(Constants.getIndexLocatingCity());
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.select_city:
                if (ActivityUtil.getLocatingPermission(mContext)) {
                    mSelectCityDialog.show(Constants.getCity());
                }
                break;

            case R.id.item_bottom2:
                Constants.setIndesLocationCity(Constants.DEFAULT_CITY);
                // city is set here directly, so the next OnLocatingReturnCity call finds it
                // unchanged and does not reload a second time.
                city = Constants.getIndexLocatingCity();
                this.v.setText(R.id.select_city, city);

                http();
                break;
        }
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        switch (view.getId()) {
            case R.id.item_layout: {
                // Either row layout opens the same store screen, keyed by the store id.
                ShopDate shopDate = (ShopDate) adapter.getData().get(position);
                bundleData = new Bundle();
                bundleData.putString("storeId", shopDate.id);
                skip(ShopInfoActivity.class);
            }
            break;
            case R.id.style_4_layout: {
                ShopDate shopDate = (ShopDate) adapter.getData().get(position);
                bundleData = new Bundle();
                bundleData.putString("storeId", shopDate.id);
                skip(ShopInfoActivity.class);
            }
            break;

        }
    }

    @Override
    public void OnLocatingReturnCity(String city) {
        // Example: if the stored city equals the current one, only the label is rewritten; if it
        // is a new city, the field and the stored city are updated and http reloads the lists.
        if (!city.equals(this.city)) {
            this.city = city;
            Constants.setIndesLocationCity(city);
            http();
        }
        v.setText(R.id.select_city, city);
    }

    @Override
    public void onRefresh() {
        http();
    }
}
