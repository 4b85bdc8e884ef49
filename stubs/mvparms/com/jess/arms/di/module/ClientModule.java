// Stand-in for the MVPArms 1.x fork (com.jess.arms), written from this project's calls.
package com.jess.arms.di.module;

import android.app.Application;

import com.jess.arms.base.AppManager;
import com.jess.arms.http.RequestIntercept;

import io.rx_cache.internal.RxCache;

import java.io.File;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.inject.Named;
import javax.inject.Singleton;

import dagger.Module;
import dagger.Provides;

import me.jessyan.rxerrorhandler.core.RxErrorHandler;
import me.jessyan.rxerrorhandler.handler.listener.ResponseErroListener;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;

import org.simpleframework.xml.Serializer;
import org.simpleframework.xml.core.Persister;
import org.simpleframework.xml.strategy.Strategy;
import org.simpleframework.xml.strategy.TreeStrategy;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.simplexml.SimpleXmlConverterFactory;

/**
 * The HTTP stack: an OkHttpClient that runs every exchange past the app's GlobeHttpHandler, and a
 * Retrofit on it whose calls return rx.Observable. Bodies of a plain class type (the SOAP
 * envelopes and responses) are written and read as XML with the Simple XML serializer, leniently
 * (elements a class does not map are skipped); generic types such as BaseResult<T> are JSON (Gson).
 */
@Module
public class ClientModule {
    private static final long TIME_OUT = 20;
    private final AppManager mAppManager;

    public ClientModule(AppManager appManager) {
        this.mAppManager = appManager;
    }

    @Singleton
    @Provides
    public Retrofit provideRetrofit(Retrofit.Builder builder, OkHttpClient client, HttpUrl httpUrl, Serializer serializer) {
        return builder
                .baseUrl(httpUrl)
                .client(client)
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .addConverterFactory(SimpleXmlConverterFactory.createNonStrict(serializer))
                .addConverterFactory(GsonConverterFactory.create())
                .build();
    }

    @Singleton
    @Provides
    public OkHttpClient provideClient(OkHttpClient.Builder builder, Interceptor intercept, List<Interceptor> interceptors) {
        builder.connectTimeout(TIME_OUT, TimeUnit.SECONDS)
                .readTimeout(TIME_OUT, TimeUnit.SECONDS)
                .writeTimeout(TIME_OUT, TimeUnit.SECONDS)
                .addInterceptor(intercept);
        for (Interceptor interceptor : interceptors) {
            builder.addInterceptor(interceptor);
        }
        return builder.build();
    }

    @Singleton
    @Provides
    public Retrofit.Builder provideRetrofitBuilder() {
        return new Retrofit.Builder();
    }

    @Singleton
    @Provides
    public OkHttpClient.Builder provideClientBuilder() {
        return new OkHttpClient.Builder();
    }

    @Singleton
    @Provides
    public Interceptor provideIntercept(RequestIntercept intercept) {
        return intercept;
    }

    @Singleton
    @Provides
    public Strategy provideStrategy() {
        return new TreeStrategy();
    }

    @Singleton
    @Provides
    public Serializer provideSerializer(Strategy strategy) {
        return new Persister(strategy);
    }

    /** RxCache keeps its files in a folder of its own inside the cache folder. */
    @Singleton
    @Provides
    @Named("RxCacheDirectory")
    public File provideRxCacheDirectory(File cacheDir) {
        File cacheDirectory = new File(cacheDir, "RxCache");
        cacheDirectory.mkdirs();
        return cacheDirectory;
    }

    @Singleton
    @Provides
    public RxCache provideRxCache(@Named("RxCacheDirectory") File cacheDirectory) {
        return new RxCache.Builder().persistence(cacheDirectory);
    }

    @Singleton
    @Provides
    public RxErrorHandler proRxErrorHandler(Application application, ResponseErroListener listener) {
        return new RxErrorHandler(application, listener);
    }

    @Singleton
    @Provides
    public AppManager provideAppManager() {
        return mAppManager;
    }
}
