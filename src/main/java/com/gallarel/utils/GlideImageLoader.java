/*
 * Lets the banner library draw an item by treating it as BannerData and loading its pic field into
 * the view through ActivityUtil.
 */
package com.gallarel.utils;

import android.content.Context;
import android.widget.ImageView;

import com.gallarel.baen.BannerData;
import com.youth.banner.loader.ImageLoader;

public class GlideImageLoader extends ImageLoader {

    @Override
    public void displayImage(Context context, Object path, ImageView imageView) {

        // Any item that is not a BannerData throws ClassCastException here.
        BannerData banner = (BannerData) path;

        ActivityUtil.loadingImageViewUrl(context,imageView,banner.pic);
    }
}
