// Stand-in for the MVPArms 1.x fork (com.jess.arms), written from this project's calls. Dagger 2.11 generated form.
package com.jess.arms.di.module;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import java.util.List;

import okhttp3.Interceptor;

public final class GlobeConfigModule_ProvideInterceptorsFactory implements Factory<List<Interceptor>> {
  private final GlobeConfigModule module;

  public GlobeConfigModule_ProvideInterceptorsFactory(GlobeConfigModule module) {
    assert module != null;
    this.module = module;
  }

  @Override
  public List<Interceptor> get() {
    return Preconditions.checkNotNull(
        module.provideInterceptors(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<List<Interceptor>> create(GlobeConfigModule module) {
    return new GlobeConfigModule_ProvideInterceptorsFactory(module);
  }

  /** Proxies {@link GlobeConfigModule#provideInterceptors()}. */
  public static List<Interceptor> proxyProvideInterceptors(GlobeConfigModule instance) {
    return instance.provideInterceptors();
  }
}
