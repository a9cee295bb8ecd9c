/*
 * Shows the user's favorited goods and lets each row either open the goods detail screen or remove
 * the favorite. goodsData posts the token to the favorites list endpoint and refills the shared
 * datas list in place. onItemChildClick dispatches on the clicked view id. After a successful
 * removal, goodsData runs again, so the list is reloaded from the server rather than edited
 * locally. Row positions index datas directly because the adapter was built over that same list.
 */
package com.gallarel.ui.fragment;

import com.gallarel.utils.UrlAddress;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.Toast;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.gallarel.R;
import com.gallarel.baen.GoodsCollectBean;
import com.gallarel.baen.MessageData;
import com.gallarel.ui.activity.GoodsInfoActivity;
import com.gallarel.ui.adapter.GoodsCollectAdapter;
import com.gallarel.ui.base.BaseFragment;
import com.zhy.http.okhttp.HttpArrayCallback;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.UserUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GoodsCollectFragment extends BaseFragment implements BaseQuickAdapter.OnItemChildClickListener {

    private GoodsCollectAdapter adapter;
    /**
     * Given to the adapter in init and afterwards only cleared and refilled, so positions reported
     * by the adapter line up with its indexes.
     */
    private List<GoodsCollectBean.DataBean.ListBean> datas = new ArrayList<>();

    @Override
    protected int getContentViewId() {
        return R.layout.goods_collect_fragment;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        adapter = new GoodsCollectAdapter(datas, mContext);
        v.setRecyclerViewAdapter(R.id.recyclerView, adapter);
        v.setRecyclerViewLayoutManager(R.id.recyclerView, new LinearLayoutManager(mContext));
        adapter.setOnItemChildClickListener(this);
        // The initial load runs once here, after the adapter exists. Later loads come only from a
        // successful cancel.
        goodsData();
    }

    private void goodsData() {
        Map<String, String> map = new HashMap<>();
        map.put("token", UserUtil.getUser().getData());
        OkHttpUtils.post()
                .url(UrlAddress.GOODS_FAVORITE_LIST)
                .params(map)
                .build()
                .execute(new HttpArrayCallback<GoodsCollectBean>(getContext()) {
                    @Override
                    protected void onSuccess(GoodsCollectBean data) {
                        // Opposite setGone flags switch between the list and not_recycler_item. An
                        // empty favorites list (size 0) gets one arrangement, and any other size
                        // gets the reverse.
                        if (data.getData().getList().size() == 0) {
                            v.setGone(R.id.recyclerView, false);
                            v.setGone(R.id.not_recycler_item, true);
                        } else {
                            v.setGone(R.id.recyclerView, true);
                            v.setGone(R.id.not_recycler_item, false);
                        }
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
                cancelCollect(position);
                break;
            case R.id.goods_collect_item:
                // A fresh Bundle replaces any earlier bundleData, so only this row's goodsId is
                // set just before skip opens GoodsInfoActivity.
                bundleData = new Bundle();
                bundleData.putString("goodsId", datas.get(position).getId());
                skip(GoodsInfoActivity.class);
                break;
        }
    }

    private void cancelCollect(int position) {
        Map<String, String> map = new HashMap<>();
        map.put("token", UserUtil.getUser().getData());
        // The type "goods" and the row's id identify the favorite to cancel. The id is read from
        // datas at the clicked position when the request is built.
        map.put("type", "goods");
        map.put("id", datas.get(position).getId());
        OkHttpUtils.post()
                .url(UrlAddress.CANCEL_FAVORITE)
                .params(map)
                .build()
                .execute(new HttpArrayCallback<MessageData>(getContext()) {
                    @Override
                    protected void onSuccess(MessageData data) {
                        // Only httpCode 200 shows the toast and reloads the list. Any other code,
                        // or a call to onFail, leaves the row on screen.
                        if (data.getHttpCode() == 200) {
                            Toast.makeText(mContext, "取消成功", Toast.LENGTH_SHORT).show();
                            goodsData();
                        }
                    }

                    @Override
                    protected void onFail(int code, String msg) {

                    }
                });
    }
}
