// Stand-in for the MVPArms 1.x fork (com.jess.arms), written from this project's calls. Dagger 2.11 generated form.
package com.jess.arms.http;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class RequestIntercept_Factory implements Factory<RequestIntercept> {
  private final Provider<GlobeHttpHandler> handlerProvider;

  public RequestIntercept_Factory(Provider<GlobeHttpHandler> handlerProvider) {
    assert handlerProvider != null;
    this.handlerProvider = handlerProvider;
  }

  @Override
  public RequestIntercept get() {
    return new RequestIntercept(handlerProvider.get());
  }

  public static Factory<RequestIntercept> create(Provider<GlobeHttpHandler> handlerProvider) {
    return new RequestIntercept_Factory(handlerProvider);
  }
}
