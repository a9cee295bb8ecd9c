/*
 * Lists shops as either a big card or a compact row, according to item type. Both show name,
 * address, image and formatted distance. The big card also adds a shop-type label and a browse
 * count.
 */
package com.gallarel.ui.adapter;

import com.gallarel.R;
import com.gallarel.baen.ShopDate;
import com.gallarel.utils.ActivityUtil;

import java.util.List;

/**
 * @Title: HomeShopAdapter
 * @Package com.gallarel.ui.adapter
 */
public class HomeShopAdapter extends BaseMultiItemQuickAdapter<ShopDate, BaseViewHolder> {

    /**
     * Item type values: the constructor binds STYLE_BIG to the style_3 layout and STYLE_SMALL to
     * the style_4 layout.
     */
    public static final int STYLE_BIG = 1;
    public static final int STYLE_SMALL = 2;

    public HomeShopAdapter(List data) {
        super(data);
        addItemType(STYLE_BIG, R.layout.item_home_shop_style_3);
        addItemType(STYLE_SMALL, R.layout.item_home_shop_style_4);
    }

    @Override
    protected void convert(BaseViewHolder helper, ShopDate item) {
        switch (item.getItemType()) {
            case STYLE_BIG:
                // The type label uses string_10107 for "sign", string_10108 for "cooperation" and
                // string_10109 for any other value. item.type must not be null, because equals is
                // called on it.
                helper.addOnClickListener(R.id.item_layout)
                        .setText(R.id.name_view, item.name)
                        .setText(R.id.type, item.type.equals("sign") ? mContext.getString(R.string.string_10107) :
                                item.type.equals("cooperation") ? mContext.getString(R.string.string_10108) : mContext.getString(R.string.string_10109))
                        .setText(R.id.address, item.address)
                        .setText(R.id.distance, String.format(mContext.getString(R.string.string_10110), item.getDistance()))
                        .setText(R.id.browseNum, item.browseNum);

                ActivityUtil.loadingImageViewUrl(mContext, helper.getView(R.id.image_view), item.pic);
                // getAdapterPosition() is compared with the data size, so the bottom_line flag is
                // false only for the row at index size-1.
                helper.setGone(R.id.bottom_line, helper.getAdapterPosition() != getData().size() - 1);
                break;
            case STYLE_SMALL:
                // In the compact layout, the same last-row test drives top_line instead of
                // bottom_line.
                helper.setGone(R.id.top_line, helper.getAdapterPosition() != getData().size() - 1)
                        .setText(R.id.name_view, item.name)
                        .setText(R.id.address, item.address)
                        .setText(R.id.distance, String.format(mContext.getString(R.string.string_10110), item.getDistance()))
                        .addOnClickListener(R.id.style_4_layout);
                ActivityUtil.loadingImageViewUrl(mContext, helper.getView(R.id.image_view), item.pic);
                break;
        }
    }
}
