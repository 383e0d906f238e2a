/*
 * Loads an image from a URL into an ImageView with Glide. Glide.with ties the request to the given
 * context's lifecycle, and DiskCacheStrategy.SOURCE keeps the downloaded source data on disk.
 */
package org.lorvaria.mediation.loader.uitls;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

public class ImageLoaderHelper {

    public static void loadImage(Context context, String imageUrl, ImageView imageView) {
        Glide.with(context)
                .load(imageUrl)
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .into(imageView);
    }
}
