// Stand-in for the MVPArms 1.x fork (com.jess.arms), written from this project's calls. Dagger 2.11 generated form.
package com.jess.arms.widget.imageloader.glide;

import dagger.internal.Factory;

public enum GlideImageLoaderStrategy_Factory implements Factory<GlideImageLoaderStrategy> {
  INSTANCE;

  @Override
  public GlideImageLoaderStrategy get() {
    return new GlideImageLoaderStrategy();
  }

  public static Factory<GlideImageLoaderStrategy> create() {
    return INSTANCE;
  }
}
