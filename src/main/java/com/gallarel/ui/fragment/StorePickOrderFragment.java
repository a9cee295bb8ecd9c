/*
 * Lists the user's orders fetched with receiptWay "1", the same endpoint that OrderDeliverFragment
 * calls with "0". Nothing loads in init: storePickHttp runs when the fragment becomes visible and
 * on each swipe refresh. Each response refills bean in place and installs a new
 * StorePickOrderAdapter built with the current typeData, so the item click listener is attached
 * again every time. An item click opens OrderDetailsActivity with that order's id.
 */
package com.gallarel.ui.fragment;

import com.gallarel.utils.UrlAddress;
import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.gallarel.R;
import com.gallarel.baen.OrderDeliverBean;
import com.gallarel.ui.activity.OrderDetailsActivity;
import com.gallarel.ui.adapter.StorePickOrderAdapter;
import com.gallarel.ui.base.BaseFragment;
import com.zhy.http.okhttp.HttpArrayCallback;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.UserUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 自提订单
 */
@SuppressLint("ValidFragment")
public class StorePickOrderFragment extends BaseFragment implements BaseQuickAdapter.OnItemChildClickListener, SwipeRefreshLayout.OnRefreshListener {
    private StorePickOrderAdapter adapter;
    /**
     * Shared with each adapter built in storePickHttp, so item positions index straight into it.
     */
    private List<OrderDeliverBean.DataBean.ListBean> bean = new ArrayList<>();
    private SwipeRefreshLayout swiperefresh_view;
    /**
     * Passed to every new adapter; init overwrites it from the arguments.
     */
    String typeData;

    /**
     * The system uses this one when it recreates the fragment; init then takes the type from the
     * arguments.
     */
    public StorePickOrderFragment() {
    }

    /**
     * The type goes into the arguments Bundle as well as the field, because a copy rebuilt through
     * the empty constructor gets only the arguments.
     */
    @SuppressLint("ValidFragment")
    public StorePickOrderFragment(String type) {
        typeData = type;
        Bundle bundle = new Bundle();
        bundle.putString("type", type);
        setArguments(bundle);
    }

    @Override
    protected int getContentViewId() {
        return R.layout.store_pick_order_fragment;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        // Requires arguments carrying "type", as the one-argument constructor sets; with no
        // arguments getArguments returns null and this line throws.
        typeData = getArguments().getString("type");
        swiperefresh_view = v.getView(R.id.swiperefresh_view);
        swiperefresh_view.setOnRefreshListener(this);
        swiperefresh_view.setEnabled(true);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Loads only on the change to visible, not on the change to hidden.
        if (isVisibleToUser) {
            storePickHttp();
        }
    }

    /**
     * 自提订单
     */
    private void storePickHttp() {
        Map<String, String> map = new HashMap<>();
        map.put("token", UserUtil.getUser().getData());
        map.put("receiptWay", "1");
        OkHttpUtils.post()
                .url(UrlAddress.SELECT_ORDERS_BYUSERID)
                .params(map)
                .build()
                .execute(new HttpArrayCallback<OrderDeliverBean>(getContext()) {
                    @Override
                    protected void onSuccess(OrderDeliverBean data) {
                        if (data.getData().getList().size() == 0) {
                            v.setGone(R.id.recyclerView, false);
                            v.setGone(R.id.not_recycler_item, true);
                        } else {
                            v.setGone(R.id.recyclerView, true);
                            v.setGone(R.id.not_recycler_item, false);
                        }
                        bean.clear();
                        bean.addAll(data.getData().getList());
                        v.setRecyclerViewAdapter(R.id.recyclerView, adapter = new StorePickOrderAdapter(bean, mContext, typeData));
                        v.setRecyclerViewLayoutManager(R.id.recyclerView, new LinearLayoutManager(mContext));
                        adapter.setOnItemChildClickListener(StorePickOrderFragment.this);
                        // Both onSuccess and onFail stop the refresh spinner, so a failed request
                        // does not leave it spinning.
                        swiperefresh_view.setRefreshing(false);
                    }

                    @Override
                    protected void onFail(int code, String msg) {
                        swiperefresh_view.setRefreshing(false);
                    }
                });
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {

        }

    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        switch (view.getId()) {
            case R.id.item:
                bundleData = new Bundle();
                // Order details take the id under the key "id", unlike the "storeId" key used for
                // store pages.
                bundleData.putString("id", bean.get(position).getId());
                skip(OrderDetailsActivity.class);
                break;
            default:
                break;
        }
    }

    @Override
    public void onRefresh() {
        // Refresh simply repeats the request; the callback then stops the spinner.
        storePickHttp();
    }
}
