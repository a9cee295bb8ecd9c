// Stand-in for banner 1.4 loader.ImageLoader (com.youth.banner): written for this project.
package com.youth.banner.loader;

import android.content.Context;
import android.widget.ImageView;

/** Loader of ImageView pages; subclasses only display the image. */
public abstract class ImageLoader implements ImageLoaderInterface<ImageView> {

    @Override
    public ImageView createImageView(Context context) {
        ImageView imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        return imageView;
    }
}
