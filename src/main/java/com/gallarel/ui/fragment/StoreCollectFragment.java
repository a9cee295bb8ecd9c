/*
 * Shows the user's favorited stores and lets them unfavorite one or open its store page. init
 * binds a single StoreCollectAdapter to the datas list. storeData runs each time the fragment
 * becomes visible to the user, refills that same list in place and notifies the adapter. A cancel
 * click posts the removal and, on an HTTP code of 200, runs storeData again, so the row goes away
 * only after the server confirms it.
 */
package com.gallarel.ui.fragment;

import com.gallarel.utils.UrlAddress;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.Toast;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.gallarel.R;
import com.gallarel.baen.MessageData;
import com.gallarel.baen.StoreCollectBean;
import com.gallarel.ui.activity.ShopInfoActivity;
import com.gallarel.ui.adapter.StoreCollectAdapter;
import com.gallarel.ui.base.BaseFragment;
import com.zhy.http.okhttp.HttpArrayCallback;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.UserUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 店铺收藏列表
 */

public class StoreCollectFragment extends BaseFragment implements BaseQuickAdapter.OnItemChildClickListener {
    private StoreCollectAdapter adapter;
    /**
     * The adapter holds this exact list, so it is cleared and refilled but never reassigned; a new
     * list object would leave the adapter showing stale rows.
     */
    private List<StoreCollectBean.DataBean.ListBean> datas = new ArrayList<>();
    private StoreCollectBean bean;

    @Override
    protected int getContentViewId() {
        return R.layout.store_collect_fragment;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        // The adapter is built only once, here; every later load just calls notifyDataSetChanged
        // on it.
        v.setRecyclerViewAdapter(R.id.recyclerView, adapter = new StoreCollectAdapter(datas, mContext));
        v.setRecyclerViewLayoutManager(R.id.recyclerView, new LinearLayoutManager(mContext));
        adapter.setOnItemChildClickListener(this);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Only the change to visible starts a load; a false hint does nothing, so the list keeps
        // its last contents while hidden.
        if (isVisibleToUser) {
            storeData();
        }

    }

    /**
     * 店铺数据
     */
    private void storeData() {
        Map<String, String> map = new HashMap<>();
        map.put("token", UserUtil.getUser().getData());
        OkHttpUtils.post()
                .url(UrlAddress.STORE_FAVORITE_LIST)
                .params(map)
                .build()
                .execute(new HttpArrayCallback<StoreCollectBean>(getContext()) {
                    @Override
                    protected void onSuccess(StoreCollectBean data) {
                        // An empty result swaps the RecyclerView for the not_recycler_item view,
                        // and a non-empty result swaps them back.
                        if (data.getData().getList().size() == 0) {
                            v.setGone(R.id.recyclerView, false);
                            v.setGone(R.id.not_recycler_item, true);
                        } else {
                            v.setGone(R.id.recyclerView, true);
                            v.setGone(R.id.not_recycler_item, false);
                        }
                        // clear then addAll keeps the list object the adapter holds.
                        datas.clear();
                        datas.addAll(data.getData().getList());
                        adapter.notifyDataSetChanged();
                    }

                    @Override
                    protected void onFail(int code, String msg) {

                    }
                });
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        switch (view.getId()) {
            case R.id.cancel_collect:
                // position indexes datas directly, which holds because the adapter shows that same
                // list.
                cancelCollect(position);
                break;
            case R.id.store_collect_item:
                // bundleData is set before skip, which is given only the target class; the store
                // id goes under the key "storeId".
                bundleData = new Bundle();
                bundleData.putString("storeId", datas.get(position).getId());
                skip(ShopInfoActivity.class);
                break;
        }
    }

    /**
     * 取消关注
     */
    private void cancelCollect(int position) {
        Map<String, String> map = new HashMap<>();
        map.put("token", UserUtil.getUser().getData());
        map.put("type", "store");
        // The server is told which kind of favorite to drop ("store") and which one, by the item's
        // id.
        map.put("id", datas.get(position).getId());
        OkHttpUtils.post()
                .url(UrlAddress.CANCEL_FAVORITE)
                .params(map)
                .build()
                .execute(new HttpArrayCallback<MessageData>(getContext()) {
                    @Override
                    protected void onSuccess(MessageData data) {
                        // Only an HTTP code of 200 counts as success; the list is then fetched
                        // again rather than the row being removed locally.
                        if (data.getHttpCode() == 200) {
                            Toast.makeText(mContext, "取消成功", Toast.LENGTH_SHORT).show();
                            storeData();
                        }
                    }

                    @Override
                    protected void onFail(int code, String msg) {

                    }
                });
    }
}
