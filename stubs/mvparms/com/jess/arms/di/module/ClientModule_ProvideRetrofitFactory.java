// Stand-in for the MVPArms 1.x fork (com.jess.arms), written from this project's calls. Dagger 2.11 generated form.
package com.jess.arms.di.module;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;

import org.simpleframework.xml.Serializer;

import retrofit2.Retrofit;

public final class ClientModule_ProvideRetrofitFactory implements Factory<Retrofit> {
  private final ClientModule module;

  private final Provider<Retrofit.Builder> builderProvider;

  private final Provider<OkHttpClient> clientProvider;

  private final Provider<HttpUrl> httpUrlProvider;

  private final Provider<Serializer> serializerProvider;

  public ClientModule_ProvideRetrofitFactory(ClientModule module, Provider<Retrofit.Builder> builderProvider, Provider<OkHttpClient> clientProvider, Provider<HttpUrl> httpUrlProvider, Provider<Serializer> serializerProvider) {
    assert module != null;
    this.module = module;
    assert builderProvider != null;
    this.builderProvider = builderProvider;
    assert clientProvider != null;
    this.clientProvider = clientProvider;
    assert httpUrlProvider != null;
    this.httpUrlProvider = httpUrlProvider;
    assert serializerProvider != null;
    this.serializerProvider = serializerProvider;
  }

  @Override
  public Retrofit get() {
    return Preconditions.checkNotNull(
        module.provideRetrofit(builderProvider.get(), clientProvider.get(), httpUrlProvider.get(), serializerProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<Retrofit> create(ClientModule module, Provider<Retrofit.Builder> builderProvider, Provider<OkHttpClient> clientProvider, Provider<HttpUrl> httpUrlProvider, Provider<Serializer> serializerProvider) {
    return new ClientModule_ProvideRetrofitFactory(module, builderProvider, clientProvider, httpUrlProvider, serializerProvider);
  }

  /** Proxies {@link ClientModule#provideRetrofit(Retrofit.Builder, OkHttpClient, HttpUrl, Serializer)}. */
  public static Retrofit proxyProvideRetrofit(ClientModule instance, Retrofit.Builder builder, OkHttpClient client, HttpUrl httpUrl, Serializer serializer) {
    return instance.provideRetrofit(builder, client, httpUrl, serializer);
  }
}
