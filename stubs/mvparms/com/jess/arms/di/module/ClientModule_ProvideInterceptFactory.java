// Stand-in for the MVPArms 1.x fork (com.jess.arms), written from this project's calls. Dagger 2.11 generated form.
package com.jess.arms.di.module;

import com.jess.arms.http.RequestIntercept;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import okhttp3.Interceptor;

public final class ClientModule_ProvideInterceptFactory implements Factory<Interceptor> {
  private final ClientModule module;

  private final Provider<RequestIntercept> interceptProvider;

  public ClientModule_ProvideInterceptFactory(ClientModule module, Provider<RequestIntercept> interceptProvider) {
    assert module != null;
    this.module = module;
    assert interceptProvider != null;
    this.interceptProvider = interceptProvider;
  }

  @Override
  public Interceptor get() {
    return Preconditions.checkNotNull(
        module.provideIntercept(interceptProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<Interceptor> create(ClientModule module, Provider<RequestIntercept> interceptProvider) {
    return new ClientModule_ProvideInterceptFactory(module, interceptProvider);
  }

  /** Proxies {@link ClientModule#provideIntercept(RequestIntercept)}. */
  public static Interceptor proxyProvideIntercept(ClientModule instance, RequestIntercept intercept) {
    return instance.provideIntercept(intercept);
  }
}
