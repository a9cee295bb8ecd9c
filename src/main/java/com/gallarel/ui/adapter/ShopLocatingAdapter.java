/*
 * Lists stores in two row types: plain stores, and stores tied to a goods item. Plain rows show
 * name, purchase flag, checkbox and distance, while goods rows show name and distance. An optional
 * cap limits how many rows are shown.
 */
package com.gallarel.ui.adapter;

import android.support.annotation.Nullable;

import com.gallarel.R;
import com.gallarel.baen.http.StoreLocationData;

import java.util.List;

/**
 * @Title: ShopLocatingAdapter
 * @Package com.gallarel.ui.adapter
 */
public class ShopLocatingAdapter extends BaseMultiItemQuickAdapter<StoreLocationData, BaseViewHolder> {

    public static final int TYPE_NORMAL = 1;//正常店铺
    public static final int TYPE_GOODS = 2;//商品对应店铺

    /**
     * Row cap read by getItemCount; 0 means no cap.
     */
    private int mMaxCount = 0;

    public ShopLocatingAdapter(@Nullable List<StoreLocationData> data) {
        super(data);
        addItemType(TYPE_NORMAL, R.layout.item_shop_locating);
        addItemType(TYPE_GOODS, R.layout.item_shop_locating2);
    }

    @Override
    public void setNewData(@Nullable List<StoreLocationData> data) {
        super.setNewData(data);
    }

    @Override
    public int getItemCount() {
        // Returns the data size, or the smaller of the size and mMaxCount when a cap is set. For
        // example, 10 stores with cap 3 gives 3, and 2 stores with cap 3 gives 2.
        return mMaxCount == 0 ? getData().size() : getData().size() > mMaxCount ? mMaxCount : getData().size();
    }

    /**
     * Returns this for chaining.
     */
    public ShopLocatingAdapter setmMaxCount(int mMaxCount) {
        this.mMaxCount = mMaxCount;
        return this;
    }

    @Override
    protected void convert(BaseViewHolder helper, StoreLocationData item) {
        switch (item.getItemType()) {
            case TYPE_NORMAL:
                // The top_line flag is false only for the row at position 0. The flag_view flag
                // follows whether isBuy equals "1", so isBuy must not be null.
                helper.addOnClickListener(R.id.item_layout)
                        .setGone(R.id.top_line, helper.getAdapterPosition() != 0)
                        .setGone(R.id.flag_view, item.isBuy.equals("1"))
                        .setText(R.id.name_view, item.storeName)
                        .setChecked(R.id.checkbox, item.isChecked)
                        .setText(R.id.distance, String.format(mContext.getString(R.string.string_10110), item.getDistance()));

                break;
            case TYPE_GOODS:
                helper.setText(R.id.name_view, item.name)
                        .addOnClickListener(R.id.item_layout)
                        .setText(R.id.distance, String.format(mContext.getString(R.string.string_10110), item.getDistance()));
                break;
            default:
                break;
        }

    }
}
