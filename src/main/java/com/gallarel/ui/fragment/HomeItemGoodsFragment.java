/*
 * Shows a paged two-column goods grid for one category, topped by a four-column grid of
 * sub-categories, both filled from one POST request keyed by the id and level arguments. init
 * builds the views and sends the first request only when at least one of those arguments is
 * non-empty; otherwise it shows a toast and sets up nothing. pageNum is the single shared paging
 * cursor: each successful answer advances it, a refresh resets it to 1 and replaces both lists,
 * and load-more requests only append goods. Taps on a sub-category open BeFragmentActivity with
 * that class's details, and taps on goods open GoodsInfoActivity.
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
import com.gallarel.APPlication;
import com.gallarel.R;
import com.gallarel.baen.GoodsData;
import com.gallarel.baen.http.HomeItemGoodsData;
import com.gallarel.baen.http.SelectGoodsClass;
import com.gallarel.ui.activity.BeFragmentActivity;
import com.gallarel.ui.activity.GoodsInfoActivity;
import com.gallarel.ui.adapter.GoodsAdapter;
import com.gallarel.ui.adapter.GoodsClassesAdapter;
import com.gallarel.ui.base.BaseFragment;
import com.zhy.http.okhttp.HttpArrayCallback;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.utils.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 功能描述：商品的 gridView
 */
public class HomeItemGoodsFragment extends BaseFragment implements BaseQuickAdapter.OnItemChildClickListener, SwipeRefreshLayout.OnRefreshListener, BaseQuickAdapter.RequestLoadMoreListener {

    /**
     * Read from the fragment arguments in init; mId and mLevel are sent as the classId and level
     * request parameters when they are non-empty.
     */
    private String showType, mId, mLevel;

    private SwipeRefreshLayout swiperefresh_view;
    private GoodsAdapter adapter;
    private GoodsClassesAdapter mClassesAdapter;

    private List<GoodsData> datas = new ArrayList<>();
    private List<SelectGoodsClass.Data> classesDatas = new ArrayList<>();


    /**
     * Next page to request, counting from 1; it is advanced only in onSuccess and reset by
     * onRefresh.
     */
    private int pageNum = 1;

    @Override
    protected int getContentViewId() {
        return R.layout.layout_recycler_view;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        if (getArguments() != null) {
            showType = getArguments().getString("showType");
            mId = getArguments().getString("id");
            mLevel = getArguments().getString("level");
        }

        // Either argument is enough to query; with neither, no views are wired and no request is
        // sent.
        if (StringUtil.checkStringNoNull(mId) || StringUtil.checkStringNoNull(mLevel)) {
            swiperefresh_view = v.getView(R.id.swiperefresh_view);
            swiperefresh_view.setOnRefreshListener(this);
            swiperefresh_view.setEnabled(true);

            // The sub-category grid is placed inside a header view of the goods adapter, so it
            // scrolls away together with the goods.
            View head_view = LayoutInflater.from(mContext).inflate(R.layout.layout_aotu_recycler_view, null);
            RecyclerView recyclerView = head_view.findViewById(R.id.recyclerView);
            recyclerView.setLayoutManager(new GridLayoutManager(mContext, 4));
            recyclerView.setAdapter(mClassesAdapter = new GoodsClassesAdapter(classesDatas));
            mClassesAdapter.setOnItemChildClickListener(this);

            v.setRecyclerViewLayoutManager(R.id.recyclerView, new GridLayoutManager(mContext, 2))
                    .setAdapter(adapter = new GoodsAdapter(datas));
            // The adapter calls onLoadMoreRequested when the user asks for more goods.
            adapter.setOnLoadMoreListener(this, v.getView(R.id.recyclerView));

            adapter.setOnItemChildClickListener(this);
            adapter.setHeaderView(head_view);

            if (showType != null && !showType.equals("activity")) {

            }
            http();
        } else {
            toast(R.string.string_10122);
        }
    }

    private void http() {
        http(true);
    }

    private void http(boolean update) {
        // The page number is captured at send time, so onSuccess can tell whether pageNum moved
        // while the request was in flight. Example: a load-more for page 3 is pending when the
        // user refreshes; pageNum becomes 1, so the page-3 answer finds 3 != 1.
        final int page = pageNum;
        Map<String, String> map = new HashMap<>();
        map.put("pageNum", pageNum + "");
        map.put("pageSize", APPlication.pageSize + "");

        if (StringUtil.checkStringNoNull(mId)) map.put("classId", mId);

        if (StringUtil.checkStringNoNull(mLevel)) map.put("level", mLevel);
        OkHttpUtils
                .post()
                .url(UrlAddress.SELECT_CLASS_BYID)
                .params(map)
                .build()
                .execute(new HttpArrayCallback<HomeItemGoodsData>(mContext, false) {
                    @Override
                    protected void onSuccess(HomeItemGoodsData data) {
                        // An answer for a page that is no longer next, such as a load-more that
                        // a refresh overtook, is dropped.
                        if (page != pageNum) return;
                        // Only a refresh, which calls http(true), replaces the sub-categories and
                        // clears the goods; a load-more keeps both lists and appends below.
                        if (update) {
                            classesDatas.clear();
                            datas.clear();
                            classesDatas.addAll(data.getData().classList);
                            mClassesAdapter.notifyDataSetChanged();
                        }
                        datas.addAll(data.getData().goodsList);
                        adapter.notifyDataSetChanged();

                        adapter.loadMoreComplete();
                        // An empty page is reported as the end of the list to the adapter; pageNum
                        // is still advanced afterwards.
                        if (data.getData().goodsList.size() == 0) {
                            adapter.loadMoreEnd();
                        }
                        pageNum += 1;
                        swiperefresh_view.setRefreshing(false);
                    }

                    @Override
                    protected void onFail(int code, String msg) {
                        // On failure pageNum is not advanced, so a retried load-more asks for the
                        // same page again.
                        adapter.loadMoreFail();
                        swiperefresh_view.setRefreshing(false);
                    }
                });
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        // Both adapters send child clicks here; the view id tells which one fired, and
        // adapter.getData() is that adapter's own list.
        switch (view.getId()) {
            case R.id.classesTextView:
                SelectGoodsClass.Data classData = (SelectGoodsClass.Data) adapter.getData().get(position);
                bundleData = new Bundle();
                bundleData.putString("id", classData.id);
                bundleData.putString("level", classData.level);
                bundleData.putString("className", classData.name);
                // Opens BeFragmentActivity for the tapped sub-category with its id, level and
                // name, plus the FRAGMENT_GOODS value under the TYPE key.
                bundleData.putInt(BeFragmentActivity.TYPE, BeFragmentActivity.FRAGMENT_GOODS);
                skip(BeFragmentActivity.class);
                break;

            case R.id.home_bottum_layout:
                GoodsData goodsData = (GoodsData) adapter.getData().get(position);
                bundleData = new Bundle();
                bundleData.putString("goodsId", goodsData.id);
                skip(GoodsInfoActivity.class);
                break;
        }
    }

    @Override
    public void onRefresh() {
        // Resetting pageNum before the request makes it fetch page 1. It also makes onSuccess
        // discard any older answer still in flight.
        pageNum = 1;
        http();
    }

    @Override
    public void onLoadMoreRequested() {
        // pageNum 已在上次请求成功后加一
        http(false);
    }


}
