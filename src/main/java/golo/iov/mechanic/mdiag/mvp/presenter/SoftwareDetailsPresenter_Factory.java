/*
 * Builds SoftwareDetailsPresenter instances for Dagger. The factory holds one provider for each
 * constructor argument. Each get() call takes a value from every provider, constructs the
 * presenter with them in a fixed order, and then passes the new object through the members
 * injector so that field and method injection run after construction. The static create method
 * wires the providers in, and the factory keeps no presenter between calls.
 */
package golo.iov.mechanic.mdiag.mvp.presenter;

import android.app.Application;

import com.google.gson.Gson;
import com.jess.arms.base.AppManager;
import com.jess.arms.widget.imageloader.ImageLoader;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;

import golo.iov.mechanic.mdiag.mvp.contract.SoftwareDetailsContract;

import javax.inject.Provider;

import me.jessyan.rxerrorhandler.core.RxErrorHandler;

/**
 * ================================================
 * Dagger 管理对象 生成的工厂 - Presenter
 *
 */
public final class SoftwareDetailsPresenter_Factory implements Factory<SoftwareDetailsPresenter> {
    /**
     * This injector runs after the constructor in get(), so nothing it injects is available yet
     * inside the SoftwareDetailsPresenter constructor.
     */
    private final MembersInjector<SoftwareDetailsPresenter> softwareDetailsPresenterMembersInjector;
    /**
     * Every provider is asked again on each get(). Whether the presenter gets a shared object or a
     * new one depends on how that provider is bound, not on this factory.
     */
    private final Provider<SoftwareDetailsContract.Model> modelProvider;
    private final Provider<SoftwareDetailsContract.View> rootViewProvider;
    private final Provider<RxErrorHandler> handlerProvider;
    private final Provider<Application> applicationProvider;
    private final Provider<ImageLoader> imageLoaderProvider;
    private final Provider<AppManager> appManagerProvider;
    private final Provider<Gson> gsonProvider;

    /**
     * The asserts check for null only when Java assertions are enabled at run time. Otherwise a
     * null provider is stored and fails later with a NullPointerException when get() calls it.
     */
    public SoftwareDetailsPresenter_Factory(MembersInjector<SoftwareDetailsPresenter> softwareDetailsPresenterMembersInjector, Provider<SoftwareDetailsContract.Model> modelProvider, Provider<SoftwareDetailsContract.View> rootViewProvider, Provider<RxErrorHandler> handlerProvider, Provider<Application> applicationProvider, Provider<ImageLoader> imageLoaderProvider, Provider<AppManager> appManagerProvider, Provider<Gson> gsonProvider) {
        assert softwareDetailsPresenterMembersInjector != null;
        this.softwareDetailsPresenterMembersInjector = softwareDetailsPresenterMembersInjector;
        assert modelProvider != null;
        this.modelProvider = modelProvider;
        assert rootViewProvider != null;
        this.rootViewProvider = rootViewProvider;
        assert handlerProvider != null;
        this.handlerProvider = handlerProvider;
        assert applicationProvider != null;
        this.applicationProvider = applicationProvider;
        assert imageLoaderProvider != null;
        this.imageLoaderProvider = imageLoaderProvider;
        assert appManagerProvider != null;
        this.appManagerProvider = appManagerProvider;
        assert gsonProvider != null;
        this.gsonProvider = gsonProvider;
    }

    @Override
    public SoftwareDetailsPresenter get() {
        // Provider values are passed in the SoftwareDetailsPresenter constructor's parameter
        // order: model, view, error handler, application, image loader, app manager, Gson.
        // Reordering them here must match that signature.
        return MembersInjectors.injectMembers(
                        softwareDetailsPresenterMembersInjector,
                        new SoftwareDetailsPresenter(
                                modelProvider.get(),
                                rootViewProvider.get(),
                                handlerProvider.get(),
                                applicationProvider.get(),
                                imageLoaderProvider.get(),
                                appManagerProvider.get(),
                                gsonProvider.get()));
    }

    /**
     * Each call returns a new factory instance with no cached presenter, so any single-instance
     * behaviour has to come from the scope applied around it.
     */
    public static Factory<SoftwareDetailsPresenter> create(MembersInjector<SoftwareDetailsPresenter> softwareDetailsPresenterMembersInjector, Provider<SoftwareDetailsContract.Model> modelProvider, Provider<SoftwareDetailsContract.View> rootViewProvider, Provider<RxErrorHandler> handlerProvider, Provider<Application> applicationProvider, Provider<ImageLoader> imageLoaderProvider, Provider<AppManager> appManagerProvider, Provider<Gson> gsonProvider) {
        return new SoftwareDetailsPresenter_Factory(softwareDetailsPresenterMembersInjector, modelProvider, rootViewProvider, handlerProvider, applicationProvider, imageLoaderProvider, appManagerProvider, gsonProvider);
    }
}
