/*
 * Lists orders fetched from the order query endpoint with receiptWay "1". The request is not sent
 * in init but from setUserVisibleHint every time the fragment becomes visible, so each visit
 * refreshes the list. On success the shared bean list is refilled in place and the empty-state
 * view is toggled. A SetSelect callback is also installed on the adapter; it re-runs the same
 * request, which lets the adapter ask for a reload. Item child clicks are routed to this fragment.
 */
package com.gallarel.ui.fragment;

import com.gallarel.utils.UrlAddress;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.gallarel.R;
import com.gallarel.baen.ArayacakOrderBean;
import com.gallarel.ui.adapter.ArayacakOrderAdapter;
import com.gallarel.ui.base.BaseFragment;
import com.zhy.http.okhttp.HttpArrayCallback;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.UserUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ArayacakOrderFragment extends BaseFragment implements BaseQuickAdapter.OnItemChildClickListener {
    ArayacakOrderAdapter adapter;
    List<ArayacakOrderBean.DataBean.ListBean> bean = new ArrayList<>();

    @Override
    protected int getContentViewId() {
        return R.layout.arayacak_order_fragment;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        adapter = new ArayacakOrderAdapter(bean, mContext);
        v.setRecyclerViewAdapter(R.id.recyclerView,adapter);
        v.setRecyclerViewLayoutManager(R.id.recyclerView,new LinearLayoutManager(mContext));
        // Registers this fragment for item child clicks. init sends no request, so loading waits
        // until the fragment becomes visible.
        adapter.setOnItemChildClickListener(this);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Only a true hint triggers the fetch; becoming invisible sends nothing.
        if (isVisibleToUser) {
            ArayacakHttp();
        }
    }
    private void ArayacakHttp() {
        Map<String, String> map = new HashMap<>();
        map.put("token", UserUtil.getUser().getData());
        // DeliveryOrderFragment calls the same endpoint with receiptWay "0", so this value is the
        // only parameter that tells the two lists apart.
        map.put("receiptWay", "1");
        OkHttpUtils.post()
                .url(UrlAddress.SELECT_ORDERS)
                .params(map)
                .build()
                .execute(new HttpArrayCallback<ArayacakOrderBean>(getContext()) {
                    @Override
                    protected void onSuccess(ArayacakOrderBean data) {
                        if (data.getData().getList().size() == 0) {
                            v.setGone(R.id.recyclerView, false);
                            v.setGone(R.id.not_recycler_item, true);
                        } else {
                            v.setGone(R.id.recyclerView, true);
                            v.setGone(R.id.not_recycler_item, false);
                        }
                        bean.clear();
                        bean.addAll(data.getData().getList());
                        adapter.notifyDataSetChanged();
                        // The callback is reinstalled on every successful load. It is set only
                        // after the first success, so until then the adapter has no callback from
                        // this fragment. Select calls ArayacakHttp again, which repeats the whole
                        // load.
                        adapter.SetSelect(new ArayacakOrderAdapter.SelectInterfaces() {
                            @Override
                            public void Select() {
                                ArayacakHttp();
                            }
                        });
                    }

                    @Override
                    protected void onFail(int code, String msg) {

                    }
                });
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        switch (view.getId()) {

        }
    }
}
