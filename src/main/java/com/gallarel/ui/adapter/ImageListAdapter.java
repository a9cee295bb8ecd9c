/*
 * Fills a single-image layout with each banner's picture, one row per BannerData, binding no text
 * or click targets.
 */
package com.gallarel.ui.adapter;

import android.support.annotation.Nullable;

import com.gallarel.R;
import com.gallarel.baen.BannerData;
import com.gallarel.utils.ActivityUtil;

import java.util.List;

/**
 * @Title: ImageListAdapter
 * @Package com.gallarel.ui.adapter
 */
public class ImageListAdapter extends BaseQuickAdapter<BannerData, BaseViewHolder> {


    public ImageListAdapter(@Nullable List<BannerData> data) {
        super(R.layout.layout_image, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, BannerData item) {
        // pic is passed as the image URL to ActivityUtil's loader along with the adapter context.
        ActivityUtil.loadingImageViewUrl(mContext, helper.getView(R.id.image_view), item.pic);
    }
}
