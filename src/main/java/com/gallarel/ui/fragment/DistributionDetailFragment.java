/*
 * Shows deal records requested with code "distribution", using the same endpoint and bean type as
 * AllDetailFragment. It reuses the all_detail_fragment layout, so the recyclerView and
 * not_recycler_item ids are the same. One request is sent from init, and the callback refills the
 * shared list and toggles the empty-state view.
 */
package com.gallarel.ui.fragment;

import com.gallarel.utils.UrlAddress;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;

import com.gallarel.R;
import com.gallarel.baen.AccountDetailsBean;
import com.gallarel.ui.adapter.DistributionDetailAdapter;
import com.gallarel.ui.base.BaseFragment;
import com.zhy.http.okhttp.HttpArrayCallback;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.UserUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DistributionDetailFragment extends BaseFragment {

    private DistributionDetailAdapter adapter;
    private List<AccountDetailsBean.DataBean> bean = new ArrayList<>();

    @Override
    protected int getContentViewId() {
        return R.layout.all_detail_fragment;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        // Unlike AllDetailAdapter, this adapter is built without a context. It receives the list
        // instance that recordData later refills.
        adapter = new DistributionDetailAdapter(bean);
        v.setRecyclerViewAdapter(R.id.recyclerView,adapter);
        v.setRecyclerViewLayoutManager(R.id.recyclerView,new LinearLayoutManager(mContext));
        // Called after the adapter is set so the callback has an adapter to notify.
        recordData();
    }



    private void recordData() {
        Map<String, String> map = new HashMap<>();
        map.put("token",UserUtil.getUser().getData());
        map.put("code", "distribution");
        OkHttpUtils.post()
                .url(UrlAddress.SELECT_DEAL_RECORD_BYUSERID)
                .params(map)
                .build()
                .execute(new HttpArrayCallback<AccountDetailsBean>(getContext()) {
                    @Override
                    protected void onSuccess(AccountDetailsBean data) {
                        // A size of 0 flips the list and placeholder through opposite setGone
                        // flags. Because onFail is empty, a failure leaves both views and the old
                        // rows untouched.
                        if (data.getData().size() == 0) {
                            v.setGone(R.id.recyclerView, false);
                            v.setGone(R.id.not_recycler_item, true);
                        } else {
                            v.setGone(R.id.recyclerView, true);
                            v.setGone(R.id.not_recycler_item, false);
                        }
                        bean.clear();
                        bean.addAll(data.getData());
                        adapter.notifyDataSetChanged();
                    }

                    @Override
                    protected void onFail(int code, String msg) {

                    }
                });
    }
}
