/*
 * Shows each ShopDate as a tile with its image and name in a horizontal list.
 */
package com.gallarel.ui.adapter;

import android.support.annotation.Nullable;

import com.gallarel.R;
import com.gallarel.baen.ShopDate;
import com.gallarel.utils.ActivityUtil;

import java.util.List;

/**
 * @Title: HomeHorizontalShopAdapter
 * @Package com.gallarel.ui.adapter
 */
public class HomeHorizontalShopAdapter extends BaseQuickAdapter<ShopDate, BaseViewHolder> {

    public HomeHorizontalShopAdapter(@Nullable List<ShopDate> data) {
        super(R.layout.item_home_horizontal_shop, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, ShopDate item) {
        ActivityUtil.loadingImageViewUrl(mContext, helper.getView(R.id.image_view), item.pic);
        // Taps are reported under the new_item_shop_layout view id through the adapter's
        // child-click handling.
        helper.addOnClickListener(R.id.new_item_shop_layout)
                .setText(R.id.name_view, item.name);
    }
}
