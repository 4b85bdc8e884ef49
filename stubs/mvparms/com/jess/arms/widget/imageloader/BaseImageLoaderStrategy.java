// Stand-in for the MVPArms 1.x fork (com.jess.arms), written from this project's calls.
package com.jess.arms.widget.imageloader;

import android.content.Context;

public interface BaseImageLoaderStrategy {
    void loadImage(Context context, ImageConfig config);
}
