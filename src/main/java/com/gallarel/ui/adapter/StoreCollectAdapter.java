/*
 * Binds each collected-store entry to one store_collect_fragment_item row, showing the store's
 * name and image. The whole row and the cancel control are registered as separate child click
 * targets, so the owning screen's child-click listener can tell opening a store apart from
 * cancelling the collection.
 */
package com.gallarel.ui.adapter;

import android.content.Context;

import com.gallarel.R;
import com.gallarel.baen.StoreCollectBean;
import com.gallarel.utils.ActivityUtil;

import java.util.List;

public class StoreCollectAdapter  extends BaseQuickAdapter<StoreCollectBean.DataBean.ListBean, BaseViewHolder> {

    private Context context;

    public StoreCollectAdapter(List<StoreCollectBean.DataBean.ListBean> data, Context context) {
        super(R.layout.store_collect_fragment_item, data);
        this.context = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, StoreCollectBean.DataBean.ListBean item) {
        helper.addOnClickListener(R.id.store_collect_item);
        helper.addOnClickListener(R.id.cancel_collect);
        helper.setText(R.id.store_name,item.getName());
        // The image is loaded with the adapter's own mContext, not the context passed to the
        // constructor.
        ActivityUtil.loadingImageViewUrl( mContext, helper.getView(R.id.store_image), item.getImg());
    }
}
