// Stand-in for the MVPArms 1.x fork (com.jess.arms), written from this project's calls. Dagger 2.11 generated form.
package com.jess.arms.di.module;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import me.jessyan.rxerrorhandler.handler.listener.ResponseErroListener;

public final class GlobeConfigModule_ProvideResponseErroListenerFactory implements Factory<ResponseErroListener> {
  private final GlobeConfigModule module;

  public GlobeConfigModule_ProvideResponseErroListenerFactory(GlobeConfigModule module) {
    assert module != null;
    this.module = module;
  }

  @Override
  public ResponseErroListener get() {
    return Preconditions.checkNotNull(
        module.provideResponseErroListener(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<ResponseErroListener> create(GlobeConfigModule module) {
    return new GlobeConfigModule_ProvideResponseErroListenerFactory(module);
  }

  /** Proxies {@link GlobeConfigModule#provideResponseErroListener()}. */
  public static ResponseErroListener proxyProvideResponseErroListener(GlobeConfigModule instance) {
    return instance.provideResponseErroListener();
  }
}
