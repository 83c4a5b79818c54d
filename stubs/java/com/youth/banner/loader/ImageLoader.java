// Stand-in for youth banner's ImageLoader: makes the ImageView of a page and shows one item in it.
package com.youth.banner.loader;

import android.content.Context;
import android.widget.ImageView;

public abstract class ImageLoader {

    /** path is one element of the list given to Banner.setImages / update. */
    public abstract void displayImage(Context context, Object path, ImageView imageView);

    public ImageView createImageView(Context context) {
        return new ImageView(context);
    }
}
