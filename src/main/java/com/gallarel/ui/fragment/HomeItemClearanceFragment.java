/*
 * Shows the clearance-sale screen: one POST request fills an image banner and a two-column list in
 * which each group's header image comes before that group's goods. init wires the pull-to-refresh,
 * the grid with the banner as its header, child-click handling and the back-to-top button, then
 * sends the first request. onRefresh repeats the same request, and each success replaces both
 * lists wholesale. Taps on a banner open its url in WebViewActivity, and taps on goods open
 * GoodsInfoActivity with the goods id. RVOnScrollListener keeps a running scroll offset that shows
 * the back-to-top button past 500 pixels, and onClick resets that offset when it jumps back to the
 * top.
 */
package com.gallarel.ui.fragment;

import com.gallarel.utils.UrlAddress;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.gallarel.R;
import com.gallarel.baen.BannerData;
import com.gallarel.baen.GoodsData;
import com.gallarel.baen.HomeClearnceData;
import com.gallarel.baen.http.ClearanceGoodsData;
import com.gallarel.ui.activity.GoodsInfoActivity;
import com.gallarel.ui.activity.WebViewActivity;
import com.gallarel.ui.adapter.HomeClearnceAdapter;
import com.gallarel.ui.base.BaseFragment;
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
 * 功能描述：清仓特卖
 */

public class HomeItemClearanceFragment extends BaseFragment implements OnBannerListener, SwipeRefreshLayout.OnRefreshListener, BaseQuickAdapter.OnItemChildClickListener {


    private SwipeRefreshLayout swiperefresh_view;

    private RecyclerView mRecyclerView;
    private HomeClearnceAdapter adapter;
    /**
     * Backing list handed to HomeClearnceAdapter; http() clears and refills this same instance in
     * place and then calls notifyDataSetChanged, instead of building a new list.
     */
    private List<HomeClearnceData> datas = new ArrayList<>();

    /**
     * Shared between the grid, which feeds it scroll deltas, and onClick, which resets its totalDy
     * when jumping to the top.
     */
    private RVOnScrollListener rvOnScrollListener = new RVOnScrollListener();


    //图片轮播
    private Banner mBanner;
    /**
     * Banner images and their target urls; OnBannerClick looks up this list by the banner
     * position, so it must keep the order that was passed to setImages.
     */
    private ArrayList<BannerData> mBannerData = new ArrayList<>();

    @Override
    protected int getContentViewId() {
        return R.layout.fragment_item_clearance;
    }

    @Override
    protected void init(Bundle savedInstanceState) {

        swiperefresh_view =  v.getView(R.id.swiperefresh_view);
        swiperefresh_view.setOnRefreshListener(this);
        swiperefresh_view.setEnabled(true);

        mRecyclerView = v.getView(R.id.recyclerView);
        mRecyclerView.addOnScrollListener(rvOnScrollListener);
        // Two-column grid; the banner view inflated below is attached as this adapter's header, so
        // the banner scrolls together with the goods.
        v.setRecyclerViewLayoutManager(R.id.recyclerView, new GridLayoutManager(mContext, 2))
                .setAdapter(adapter = new HomeClearnceAdapter(datas));

        // Inflated with a null parent because the view is handed to the adapter as a header rather
        // than added to this fragment's layout.
        View headerView = LayoutInflater.from(mContext).inflate(R.layout.layout_banner_view, null);
        mBanner = headerView.findViewById(R.id.banner);
        mBanner.setOnBannerListener(this);
        adapter.setHeaderView(headerView);

        adapter.setOnItemChildClickListener(this);

        v.setOnClickListener(this, R.id.overhead_btn);

        // The request carries no paging parameters, so each call reloads the whole screen at once.
        http();
    }

    private void http() {
        // Empty parameter map: the request sends no filter or page number.
        Map<String, String> map = new HashMap<>();
        OkHttpUtils
                .post()
                .url(UrlAddress.SELECT_CLEAR_CLASS)
                .params(map)
                .build()
                .execute(new HttpArrayCallback<ClearanceGoodsData>(mContext) {
                    @Override
                    protected void onSuccess(ClearanceGoodsData data) {

                        //清空历史数据
                        datas.clear();
                        // Both lists are cleared first, so a refresh replaces the content instead
                        // of appending a second copy.
                        mBannerData.clear();

                        List<ClearanceGoodsData.ClearList> clearLists = data.data.clearList;

                        mBannerData.addAll(data.data.advertising);

                        //设置图片集合
                        mBanner.setImages(mBannerData).setImageLoader(new GlideImageLoader()).start();

                        //每组的头图插在该组商品之前，没有置顶商品时头图不带商品
                        int head_index = 0;
                        // head_index equals datas.size() whenever a group starts, because after
                        // each group it grows by that group's goods count, plus one only when a
                        // separate header row was inserted. Inserting at head_index therefore puts
                        // the header first in that group's slice. Example: group A has 3 goods
                        // with the second marked, giving [A header with goods 2, goods 1, goods 3]
                        // and head_index 3; group B has 2 unmarked goods, giving a header without
                        // goods at 3, then its 2 goods, and head_index 6.
                        for (int i = 0; i < clearLists.size(); i++) {
                            ClearanceGoodsData.ClearList clearItem = clearLists.get(i);

                            List<GoodsData> goodsList = clearItem.goodsList;

                            boolean ownHeadGoods = false;
                            for (int j = 0; j < goodsList.size(); j++) {
                                GoodsData goodsItem= goodsList.get(j);

                                // A marked goods becomes the group's header row itself, carrying
                                // the group picture, instead of a plain cell. If several goods in
                                // a group are marked, each is inserted at head_index in turn, so
                                // the last marked one ends up first.
                                if (goodsItem.isTopPic.equals("1")) {
                                    datas.add(head_index, new HomeClearnceData(true, clearItem.pic, goodsItem));
                                    ownHeadGoods = true;
                                } else {
                                    datas.add(new HomeClearnceData(goodsItem));
                                }
                            }

                            // Groups without a marked goods still get a header row holding only
                            // the picture, so each group in the list starts with its image.
                            if (!ownHeadGoods) {
                                datas.add(head_index, new HomeClearnceData(true, clearItem.pic,  null));
                            }

                            head_index += goodsList.size() + (ownHeadGoods ? 0 : 1);
                        }
                        adapter.notifyDataSetChanged();
                        // The refresh spinner is stopped on both success and failure.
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
        http();
    }


    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        switch (view.getId()){

            case R.id.head_goods_layout:
            case R.id.home_bottum_layout:

                // Header rows and plain cells share one data type; the goods id is read from the
                // entry's t field.
                HomeClearnceData clearanceItem = (HomeClearnceData) adapter.getData().get(position);
                bundleData = new Bundle();
                bundleData.putString("goodsId", clearanceItem.t.id);
                // The Bundle is built in bundleData just before skip is called.
                skip(GoodsInfoActivity.class);
                break;
        }
    }


    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void OnBannerClick(int position) {
        // Only banners whose url passes StringUtil.checkStringNoNull open a page; a tap on any
        // other banner does nothing.
        if (StringUtil.checkStringNoNull(mBannerData.get(position).url)) {
            bundleData = new Bundle();
            bundleData.putString("url", mBannerData.get(position).url);
            skip(WebViewActivity.class);
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.overhead_btn:
                // Resetting totalDy keeps the running sum in step with the jump to position 0;
                // otherwise the sum would still exceed 500, and the next small scroll would show
                // the button again.
                rvOnScrollListener.totalDy = 0;
                mRecyclerView.scrollToPosition(0);// 先一下子跳到首位置
                this.v.setGone(R.id.overhead_btn, false);
                break;
        }
    }

    /**
     * Tracks vertical scroll as a running sum of dy values instead of reading the list position,
     * so the sum stays correct only while every scroll passes through onScrolled and onClick
     * resets it after a jump.
     */
    class RVOnScrollListener extends RecyclerView.OnScrollListener {

        public int totalDy = 0;

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            totalDy += dy;

            View overhead = v.getView(R.id.overhead_btn);
            // Threshold in pixels. Example: three scrolls of 200 give 600 and show the button;
            // scrolling back 150 gives 450 and hides it. The visibility is written only when it
            // differs from the wanted state.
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
