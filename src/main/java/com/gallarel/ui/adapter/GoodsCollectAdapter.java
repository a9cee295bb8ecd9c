/*
 * Binds favourite-goods rows with name, price and image. Clicks on the row and on its cancel
 * control are both passed to the adapter's child-click listener.
 */
package com.gallarel.ui.adapter;

import android.content.Context;

import com.gallarel.R;
import com.gallarel.baen.GoodsCollectBean;
import com.gallarel.utils.ActivityUtil;

import java.util.List;

public class GoodsCollectAdapter extends BaseQuickAdapter<GoodsCollectBean.DataBean.ListBean, BaseViewHolder> {

    Context context;

    public GoodsCollectAdapter(List<GoodsCollectBean.DataBean.ListBean> data, Context context) {
        super(R.layout.goods_collect_fragment_item, data);
        this.context = context;
    }


    @Override
    protected void convert(final BaseViewHolder helper, final GoodsCollectBean.DataBean.ListBean item) {
        // Two child ids are registered, so the owner's child-click handler must tell them apart by
        // view id.
        helper.addOnClickListener(R.id.goods_collect_item);
        helper.addOnClickListener(R.id.cancel_collect);
        helper.setText(R.id.goods_name, item.getName())
                .setText(R.id.goods_price, "￥" + item.getPrice());
        ActivityUtil.loadingImageViewUrl(mContext, helper.getView(R.id.goods_image), item.getImg());
    }
}
