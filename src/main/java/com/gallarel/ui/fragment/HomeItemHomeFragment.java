/*
 * Builds the home screen as one two-column grid of recommended goods, topped by four header views
 * that hold a banner, a text ticker, a horizontal row of new shops, a list of top shops and a list
 * of hot goods. init registers a broadcast receiver, binds each view and adapter to a field list,
 * then posts one request. The success callback clears and refills those same lists in place and
 * notifies each adapter, so the adapters keep their original list references. Pull-to-refresh and
 * an ACTION_UPDATE broadcast repeat the request, while ACTION_JUMP_TOP or the overhead button
 * scrolls back to the top. Item clicks fill bundleData and then call skip with the target screen.
 */
package com.gallarel.ui.fragment;

import com.gallarel.utils.UrlAddress;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.gallarel.R;
import com.gallarel.baen.AdvertisingData;
import com.gallarel.baen.BannerData;
import com.gallarel.baen.GoodsData;
import com.gallarel.baen.SalesShopData;
import com.gallarel.baen.ShopDate;
import com.gallarel.baen.http.HomeData;
import com.gallarel.ui.activity.GoodsInfoActivity;
import com.gallarel.ui.activity.MainActivity;
import com.gallarel.ui.activity.RecruitActivity;
import com.gallarel.ui.activity.ShopInfoActivity;
import com.gallarel.ui.activity.WebViewActivity;
import com.gallarel.ui.adapter.HomeBottomAdapter;
import com.gallarel.ui.adapter.HomeHorizontalShopAdapter;
import com.gallarel.ui.adapter.HomeSalesShopAdapter;
import com.gallarel.ui.adapter.HotSaleAdapter;
import com.gallarel.ui.base.BaseFragment;
import com.gallarel.ui.view.VerticalTextview;
import com.gallarel.utils.Constants;
import com.gallarel.utils.GlideImageLoader;
import com.youth.banner.Banner;
import com.youth.banner.listener.OnBannerListener;
import com.zhy.http.okhttp.HttpArrayCallback;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.utils.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 首页界面
 */
public class HomeItemHomeFragment extends BaseFragment implements BaseQuickAdapter.OnItemChildClickListener, SwipeRefreshLayout.OnRefreshListener, VerticalTextview.OnItemClickListener, OnBannerListener {

    /**
     * Values carried in the "action" extra by sendReceiver and matched in onReceive. Any other
     * value is ignored, including the default 0 when the extra is missing.
     */
    public static final int ACTION_UPDATE = 120;
    public static final int ACTION_JUMP_TOP = 121;

    // 轮播滚动
    private VerticalTextview mVerticalTextView;
    private Banner mBanner;
    private SwipeRefreshLayout swiperefresh_view;
    private HomeBottomAdapter adapter;

    private RecyclerView mHotSaleRecyclerView;//热门商品
    private RecyclerView mNewShopRecyclerView;
    private RecyclerView mSalesShopRecyclerView; //商店列表

    /**
     * initView hands these lists to the adapters and views once, and the request callback later
     * mutates them in place. Assigning new list instances would leave the adapters showing the old
     * ones.
     */
    private ArrayList<AdvertisingData> mAdvertisings = new ArrayList<>();
    private ArrayList<GoodsData> datas = new ArrayList<>();

    private ArrayList<ShopDate> newShopDatas = new ArrayList<>();

    private ArrayList<SalesShopData> mSalesShopData = new ArrayList<>();
    private ArrayList<GoodsData> mHotSaleData = new ArrayList<>();

    private ArrayList<BannerData> recruitData = new ArrayList<>();
    private ArrayList<BannerData> mBannerData = new ArrayList<>();

    private HomeSalesShopAdapter mHomeSalesShopAdapter;
    private HomeHorizontalShopAdapter mHorizontalShopAdapter;
    private HotSaleAdapter mHotSaleAdapter;
    private RecyclerView mRecyclerView;
    private RVOnScrollListener rvOnScrollListener = new RVOnScrollListener();

    /**
     * Read once when the fragment object is created, so a later change to the locating city does
     * not reach http() in this instance.
     */
    private String city = Constants.getIndexLocatingCity();

    @Override
    protected int getContentViewId() {
        return R.layout.fragment_item_home;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        // Order matters: the receiver is registered first, and the views and adapters are built
        // before http(), because the success callback uses them directly.
        initReceiver();
        initView();
        http();
    }

    /**
     * Each call creates a new receiver and stores it in mReceiver. onDestroy unregisters only the
     * instance held there.
     */
    private void initReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(HomeEventBroadcastReceiver.ACTION_BROADCAST);
        // Registers a fresh receiver instance on the context so that sendReceiver broadcasts can
        // trigger a reload or a jump to the top. onDestroy unregisters it.
        mContext.registerReceiver(mReceiver = new HomeEventBroadcastReceiver(), intentFilter);
    }

    /**
     * Stays null until initReceiver runs, and onDestroy checks for null before unregistering.
     */
    private HomeEventBroadcastReceiver mReceiver;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The pager may add this instance again after destroying it. It keeps its view and skips
        // init, so the receiver is registered again here.
        if (mView != null) initReceiver();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mReceiver != null) mContext.unregisterReceiver(mReceiver);
    }

    private void initView() {
        swiperefresh_view = v.getView(R.id.swiperefresh_view);
        swiperefresh_view.setOnRefreshListener(this);
        swiperefresh_view.setEnabled(true); //启动和禁用下拉刷新

        // The headers are inflated without a parent and are attached only by addHeaderView below.
        // The order of those calls sets their order from top to bottom.
        View head_view1 = LayoutInflater.from(mContext).inflate(R.layout.layout_home_head_01, null);
        View head_view2 = LayoutInflater.from(mContext).inflate(R.layout.layout_home_head_02, null);
        View head_view3 = LayoutInflater.from(mContext).inflate(R.layout.layout_home_head_03, null);
        View head_view4 = LayoutInflater.from(mContext).inflate(R.layout.layout_home_head_04, null);

        head_view1.findViewById(R.id.recruit_image).setOnClickListener(this);

        mRecyclerView = v.getView(R.id.recyclerView);
        mRecyclerView.addOnScrollListener(rvOnScrollListener);
        // Each header layout reuses the id R.id.recyclerView, so each nested list is looked up
        // inside its own header view rather than the fragment's view.
        mNewShopRecyclerView = head_view1.findViewById(R.id.recyclerView);
        mSalesShopRecyclerView = head_view2.findViewById(R.id.recyclerView);
        mHotSaleRecyclerView = head_view3.findViewById(R.id.recyclerView);
        head_view2.findViewById(R.id.more_shop).setOnClickListener(this);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mNewShopRecyclerView.setLayoutManager(linearLayoutManager);
        mNewShopRecyclerView.setAdapter(mHorizontalShopAdapter = new HomeHorizontalShopAdapter(newShopDatas));
        mHorizontalShopAdapter.setOnItemChildClickListener(this);
        mSalesShopRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        mSalesShopRecyclerView.setAdapter(mHomeSalesShopAdapter = new HomeSalesShopAdapter(mSalesShopData));
        mHomeSalesShopAdapter.setOnItemChildClickListener(this);
        mHotSaleRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        mHotSaleRecyclerView.setAdapter(mHotSaleAdapter = new HotSaleAdapter(mHotSaleData));
        mHotSaleAdapter.setOnItemChildClickListener(this);
        // recyclerview 布局
        v.setRecyclerViewLayoutManager(R.id.recyclerView, new GridLayoutManager(mContext, 2))
                .setAdapter(adapter = new HomeBottomAdapter(datas));
        // 添加头部
        adapter.addHeaderView(head_view1);
        adapter.addHeaderView(head_view2);
        adapter.addHeaderView(head_view3);
        adapter.addHeaderView(head_view4);
        adapter.setOnItemChildClickListener(this);

        mBanner = head_view1.findViewById(R.id.banner);
        mVerticalTextView = head_view1.findViewById(R.id.verticalTextView);
        mVerticalTextView.setText(13, 0, mContext.getResources().getColor(R.color.textColor));
        // The list is still empty at this point. The success callback fills it and passes it in
        // again.
        mVerticalTextView.setTextList(mAdvertisings);
        mVerticalTextView.setTextStillTime(3000);
        mVerticalTextView.setAnimTime(500);
        mVerticalTextView.startAutoScroll();
        mVerticalTextView.setOnItemClickListener(this);

        mBanner.setOnBannerListener(this);
        v.setOnClickListener(this, R.id.overhead_btn);
    }

    private void http() {
        // "name" is always sent. Latitude and longitude are added only when a user location is
        // known, and each is turned into a string by concatenating it with "".
        Map<String, String> map = new HashMap<>();
        map.put("name", city);
        if (Constants.userLocation != null) {
            map.put("latitude", "" + Constants.userLocation.getLatitude());
            map.put("longitude", "" + Constants.userLocation.getLongitude());
        }
        OkHttpUtils.post().url(UrlAddress.select_Index).params(map).build().execute(new HttpArrayCallback<HomeData>(mContext) {
            @Override
            protected void onSuccess(HomeData data) {
                // All seven lists are cleared first, so a refresh replaces the previous content
                // instead of adding to it.
                mSalesShopData.clear();
                mHotSaleData.clear();
                newShopDatas.clear();
                mAdvertisings.clear();
                recruitData.clear();
                mBannerData.clear();
                datas.clear();
                List<ShopDate> shopDates = data.getData().hotStore;
                for (int i = 0; i < shopDates.size(); i++) {
                    ShopDate sd = shopDates.get(i);
                    SalesShopData shopData;
                    // The first two hot stores get SHOP_STYLE_1 and the rest get SHOP_STYLE_2. For
                    // example, five stores give styles 1, 1, 2, 2, 2 for indexes 0 to 4. Each
                    // ShopDate field is then copied into a new SalesShopData.
                    if (i < 2) {
                        shopData = new SalesShopData(HomeSalesShopAdapter.SHOP_STYLE_1);
                    } else {
                        shopData = new SalesShopData(HomeSalesShopAdapter.SHOP_STYLE_2);
                    }
                    shopData.id = sd.id;
                    shopData.name = sd.name;
                    shopData.pic = sd.pic;
                    shopData.browseNum = sd.browseNum;
                    shopData.collectionNum = sd.collectionNum;
                    shopData.popularityNum = sd.popularityNum;
                    shopData.latitude = sd.latitude;
                    shopData.longitude = sd.longitude;
                    shopData.distance = sd.distance;
                    mSalesShopData.add(shopData);
                }
                mHotSaleData.addAll(data.getData().hotGoods);
                newShopDatas.addAll(data.getData().newStore);
                mAdvertisings.addAll(data.getData().information);
                recruitData.addAll(data.getData().zhaomu);
                datas.addAll(data.getData().reGoods);
                mBannerData.addAll(data.getData().advertising);
                // 数据更新
                mVerticalTextView.setTextList(mAdvertisings);
                // The banner is given the refilled list and started again on every successful
                // load.
                mBanner.setImages(mBannerData).setImageLoader(new GlideImageLoader()).start();

                mHorizontalShopAdapter.notifyDataSetChanged();
                mHomeSalesShopAdapter.notifyDataSetChanged();
                mHotSaleAdapter.notifyDataSetChanged();
                adapter.notifyDataSetChanged();
                // Stops the refresh indicator. onFail does the same, so a failed request does not
                // leave it spinning.
                swiperefresh_view.setRefreshing(false);
            }

            @Override
            protected void onFail(int code, String msg) {
                swiperefresh_view.setRefreshing(false);
            }
        });
    }

    @Override
    public void onRefresh() {
        // 刷新页面
        http();
    }

    @Override
    public void onItemClick(int position) {
        // 轮播广告获取
        bundleData = new Bundle();
        // position indexes mAdvertisings, the same list the ticker was given. The title and detail
        // go to the web screen as "title" and "httpData".
        bundleData.putString("title", mAdvertisings.get(position).title);
        bundleData.putString("httpData", mAdvertisings.get(position).detail);
        skip(WebViewActivity.class);
    }

    @Override
    public void OnBannerClick(int position) {
        // banner 获取
        if (StringUtil.checkStringNoNull(mBannerData.get(position).url)) {
            bundleData = new Bundle();
            bundleData.putString("url", mBannerData.get(position).url);
            skip(WebViewActivity.class);
        }
    }

    @Override
    public void onClick(View v) {
        // super.onClick runs first, then the click is dispatched by view id. The recruit image
        // passes the whole recruitData list as the parcelable list "datas".
        super.onClick(v);
        switch (v.getId()) {
            case R.id.overhead_btn:
                startRecyclerViewJumpTop();
                break;
            case R.id.recruit_image:
                bundleData = new Bundle();
                bundleData.putParcelableArrayList("datas", recruitData);
                skip(RecruitActivity.class);
                break;
            case R.id.more_shop:
                // Switches MainActivity to the tab with id main_rb2 instead of opening a new
                // screen.
                MainActivity.startJumpFragment(getContext(), R.id.main_rb2);
                break;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        GoodsData goodsData;
        ShopDate shopDate;
        switch (view.getId()) {
            case R.id.sales_shop_layout:
                shopDate = (ShopDate) adapter.getData().get(position);
                bundleData = new Bundle();
                bundleData.putString("storeId", shopDate.id);
                skip(ShopInfoActivity.class);
                break;
            case R.id.new_item_shop_layout:
                shopDate = (ShopDate) adapter.getData().get(position);
                bundleData = new Bundle();
                bundleData.putString("storeId", shopDate.id);
                skip(ShopInfoActivity.class);
                break;
            case R.id.home_bottum_layout:
                goodsData = (GoodsData) adapter.getData().get(position);
                bundleData = new Bundle();
                bundleData.putString("goodsId", goodsData.id);
                skip(GoodsInfoActivity.class);
                break;
            case R.id.sales_goods_layout:
                goodsData = (GoodsData) adapter.getData().get(position);
                bundleData = new Bundle();
                bundleData.putString("goodsId", goodsData.id);
                skip(GoodsInfoActivity.class);
                break;
            case R.id.buy_btn:
                goodsData = (GoodsData) adapter.getData().get(position);
                bundleData = new Bundle();
                bundleData.putString("goodsId", goodsData.id);
                skip(GoodsInfoActivity.class);
                break;
        }
    }

    private void startRecyclerViewJumpTop() {
        // Does nothing unless isShow() is true. totalDy is reset because scrollToPosition moves
        // the list without replaying the scroll distance. Without the reset, the next small scroll
        // would be added to the old sum and could show the button again at the top.
        if (isShow()) {
            rvOnScrollListener.totalDy = 0;
            mRecyclerView.scrollToPosition(0);
            v.setGone(R.id.overhead_btn, false);
        }
    }

    public class HomeEventBroadcastReceiver extends BroadcastReceiver {

        /**
         * The action string is shared by sendReceiver and initReceiver. As a result, each
         * registered receiver instance gets every broadcast sent through sendReceiver.
         */
        private static final String ACTION_BROADCAST = "com.gallarel.ui.fragment.HomeItemHomeFragment$HomeEventBroadcastReceiver";

        @Override
        public void onReceive(Context context, Intent intent) {
            // A missing extra yields 0, which matches neither case, so the broadcast is ignored.
            int action = intent.getIntExtra("action", 0);
            switch (action) {
                case ACTION_UPDATE:
                    http();
                    break;
                case ACTION_JUMP_TOP:
                    startRecyclerViewJumpTop();
                    break;
            }
        }
    }

    /**
     * Being static, it lets other screens ask for a reload or a jump to the top without holding a
     * reference to the fragment. No package is set on the intent, so the broadcast goes to any
     * receiver registered for this action.
     */
    public static void sendReceiver(Context context, int action) {
        Intent intent = new Intent();
        intent.setAction(HomeEventBroadcastReceiver.ACTION_BROADCAST);
        intent.putExtra("action", action);
        context.sendBroadcast(intent);
    }

    /**
     * Keeps a running sum of vertical scroll offsets, which is positive when scrolling down. The
     * overhead button is shown while the sum is above 500 and hidden at or below it. For example,
     * scrolling down 300 and then 250 gives 550 and shows the button; scrolling back up 100 gives
     * 450 and hides it. The visibility checks skip redundant setVisibility calls.
     */
    class RVOnScrollListener extends RecyclerView.OnScrollListener {

        /**
         * Public so that startRecyclerViewJumpTop can reset it to 0 when it jumps to the first
         * position.
         */
        public int totalDy = 0;

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            totalDy += dy;
            View overhead = v.getView(R.id.overhead_btn);
            if (totalDy > 500) {
                if (overhead.getVisibility() != View.VISIBLE) {
                    overhead.setVisibility(View.VISIBLE);
                }
            } else {
                if (overhead.getVisibility() != View.GONE) {
                    overhead.setVisibility(View.GONE);
                }
            }
        }
    }
}
