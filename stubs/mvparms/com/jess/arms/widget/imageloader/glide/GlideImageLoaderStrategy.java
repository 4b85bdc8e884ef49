// Stand-in for the MVPArms 1.x fork (com.jess.arms), written from this project's calls.
package com.jess.arms.widget.imageloader.glide;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.jess.arms.widget.imageloader.BaseImageLoaderStrategy;
import com.jess.arms.widget.imageloader.ImageConfig;

import javax.inject.Inject;

/** Loads the config's url into its ImageView with Glide, caching every size on disk. */
public class GlideImageLoaderStrategy implements BaseImageLoaderStrategy {

    @Inject
    public GlideImageLoaderStrategy() {
    }

    @Override
    public void loadImage(Context context, ImageConfig config) {
        Glide.with(context).load(config.getUrl()).diskCacheStrategy(DiskCacheStrategy.ALL).into(config.getImageView());
    }
}
