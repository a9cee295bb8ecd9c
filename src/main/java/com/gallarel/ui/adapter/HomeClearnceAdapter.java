/*
 * Binds a sectioned goods list. Header rows show a banner image and, when there is one, a featured
 * product with a struck-through retail price. Ordinary rows show a product card whose side padding
 * alternates by the row's offset from the nearest header above it.
 */
package com.gallarel.ui.adapter;

import android.graphics.Paint;
import android.widget.TextView;

import com.gallarel.R;
import com.gallarel.baen.GoodsData;
import com.gallarel.baen.HomeClearnceData;
import com.gallarel.utils.ActivityUtil;
import com.zhy.autolayout.utils.AutoUtils;
import com.zhy.http.okhttp.utils.StringUtil;

import java.util.List;

public class HomeClearnceAdapter extends BaseSectionQuickAdapter<HomeClearnceData, BaseViewHolder> {


    public HomeClearnceAdapter(List<HomeClearnceData> data) {
        super(R.layout.item_home_bottom_goods, R.layout.item_home_clearnce_head, data);
    }

    @Override
    protected void convertHead(BaseViewHolder helper, HomeClearnceData item) {
        GoodsData goods = item.t;
        // For header rows, the header field holds the banner image URL and t holds the optional
        // featured product.
        ActivityUtil.loadingImageViewUrl(mContext, helper.getView(R.id.head_image_view), item.header);
        helper.setGone(R.id.head_goods_layout, goods != null);
        if (goods != null) {
            ActivityUtil.loadingImageViewUrl(mContext, helper.getView(R.id.image_view), goods.pic);
            helper.addOnClickListener(R.id.head_goods_layout)
                    .setText(R.id.name_view, goods.name)
                    .setText(R.id.lowPrice, String.format("￥%s", goods.lowPrice))
                    .setText(R.id.retailPrice, String.format("￥%s", goods.retailPrice));
            TextView tv = helper.getView(R.id.retailPrice);
            // The strike-through flag is ORed in, so any flags already on the paint are kept.
            tv.getPaint().setFlags(tv.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        }
    }

    @Override
    protected void convert(BaseViewHolder helper, HomeClearnceData item) {
        // position of this item within its section, used to alternate left/right padding
        int position = helper.getAdapterPosition();
        // num is the row's 1-based offset after the nearest header above it. Example: with a
        // header at index 4 and an item at position 7, the loop checks 6 and 5 (not headers), then
        // finds 4, so num=3. The loop stops before index 0; when no header sits in 1..position-1,
        // num stays at position, the same offset a header at index 0 would give.
        int num = position;
        for (int i = position - 1; i > 0; i--) {
            if (getData().get(i).isHeader) {
                num = position - i;
                break;
            }
        }

        // Odd offsets get a narrow left and wide right padding, and even offsets get the reverse,
        // so neighbouring cards in a section mirror each other.
        if (num % 2 != 0) {
            helper.itemView.setPadding(12, 0, 30, 25);
        } else {
            helper.itemView.setPadding(30, 0, 12, 25);
        }

        // Unlike header rows, ordinary rows must carry a product in t, since it is dereferenced
        // without a check.
        GoodsData goods = item.t;
        ActivityUtil.loadingImageViewUrl(mContext, helper.getView(R.id.image_view), goods.pic);
        helper.addOnClickListener(R.id.home_bottum_layout)
                .setText(R.id.name_view, goods.name)
                .setText(R.id.lowPrice, String.format("￥%s", goods.lowPrice))
                .setText(R.id.baseNumber, String.format(mContext.getString(R.string.string_10104), StringUtil.tostLongString(goods.baseNumber)));
        AutoUtils.auto(helper.itemView);
    }

}
