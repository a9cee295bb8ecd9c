/*
 * Renders store summaries in one of two layouts chosen by each item's type. Each row gets an
 * image, name, popularity, collection and browse counts, and a distance in km.
 */
package com.gallarel.ui.adapter;

import com.gallarel.R;
import com.gallarel.baen.SalesShopData;
import com.gallarel.utils.ActivityUtil;

import java.util.List;

/**
 * @Title: HomeSalesShopAdapter
 * @Package com.gallarel.ui.adapter
 */
public class HomeSalesShopAdapter extends BaseMultiItemQuickAdapter<SalesShopData, BaseViewHolder> {

    /**
     * Type keys matched against getItemType(); the constructor maps each one to its layout.
     */
    public static final int SHOP_STYLE_1 = 1;
    public static final int SHOP_STYLE_2 = 2;

    public HomeSalesShopAdapter(List data) {
        super(data);
        addItemType(SHOP_STYLE_1, R.layout.item_home_shop_style_1);
        addItemType(SHOP_STYLE_2, R.layout.item_home_shop_style_2);
    }

    @Override
    protected void convert(BaseViewHolder helper, SalesShopData item) {
        helper.addOnClickListener(R.id.sales_shop_layout);

        ActivityUtil.loadingImageViewUrl(mContext, helper.getView(R.id.image_view), item.pic);
        // Binding is shared by both types and runs before the type switch, so both layouts must
        // contain every id set here.
        helper.setText(R.id.name_view, item.name)
                .setText(R.id.popularityNum, item.popularityNum)
                .setText(R.id.collectionNum, item.collectionNum)
                .setText(R.id.browseNum, item.browseNum)
                .setText(R.id.distance, item.getDistance()+" km");

        switch (item.getItemType()) {
            case SHOP_STYLE_1:
                break;
            case SHOP_STYLE_2:
                break;
        }
    }
}
