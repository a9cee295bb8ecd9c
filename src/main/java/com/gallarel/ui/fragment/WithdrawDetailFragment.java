/*
 * Lists the user's withdrawal records. init binds a WithdrawDetailAdapter to the bean list and
 * then calls recordData once, asking for deal records filtered by the code "withdraw". The
 * response refills that same list in place and notifies the adapter; no visibility hook or refresh
 * loads it again.
 */
package com.gallarel.ui.fragment;

import com.gallarel.utils.UrlAddress;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;

import com.gallarel.R;
import com.gallarel.baen.AccountDetailsBean;
import com.gallarel.ui.adapter.WithdrawDetailAdapter;
import com.gallarel.ui.base.BaseFragment;
import com.zhy.http.okhttp.HttpArrayCallback;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.UserUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WithdrawDetailFragment extends BaseFragment {
    private WithdrawDetailAdapter adapter;
    /**
     * The adapter holds this list, so responses clear and refill it rather than replace it.
     */
    private List<AccountDetailsBean.DataBean> bean=new ArrayList<>();
    @Override
    protected int getContentViewId() {
        return R.layout.all_detail_fragment;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        v.setRecyclerViewAdapter(R.id.recyclerView, adapter = new WithdrawDetailAdapter( bean,mContext));
        v.setRecyclerViewLayoutManager(R.id.recyclerView, new LinearLayoutManager(mContext));
        // The only load: it runs after the adapter is in place, so the callback always has an
        // adapter to notify.
        recordData();

    }

    /**
     * 明细记录
     */
    private void recordData(){
        Map<String,String> map=new HashMap<>();
        map.put("token", UserUtil.getUser().getData());
        // Limits the deal records to withdrawals.
        map.put("code","withdraw");
        OkHttpUtils.post()
                .url(UrlAddress.SELECT_DEAL_RECORD_BYUSERID)
                .params(map)
                .build()
                .execute(new HttpArrayCallback<AccountDetailsBean>(getContext()) {
                    @Override
                    protected void onSuccess(AccountDetailsBean data) {
                        // The response's data is the record list itself, with no getList step;
                        // when it is empty, the empty-state view replaces the RecyclerView.
                        if (data.getData().size()==0){
                            v.setGone(R.id.recyclerView,false);
                            v.setGone(R.id.not_recycler_item,true);
                        }else{
                            v.setGone(R.id.recyclerView,true);
                            v.setGone(R.id.not_recycler_item,false);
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
