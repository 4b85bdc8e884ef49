/*
 * Builds UpdateSoftwarePresenter instances for Dagger from a members injector and seven providers,
 * the last of which supplies Gson. get() draws one value from each provider in declaration order,
 * passes them to the constructor, then lets the members injector fill the new object's injected
 * members and returns it. The factory holds only these references and no presenter, so each get()
 * creates another instance. Sharing one presenter would have to come from whoever wraps this
 * factory.
 */
package golo.iov.mechanic.mdiag.mvp.presenter;

import android.app.Application;

import com.google.gson.Gson;
import com.jess.arms.base.AppManager;
import com.jess.arms.widget.imageloader.ImageLoader;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;

import golo.iov.mechanic.mdiag.mvp.contract.UpdateSoftwareContract;

import javax.inject.Provider;

import me.jessyan.rxerrorhandler.core.RxErrorHandler;
public final class UpdateSoftwarePresenter_Factory
        implements Factory<UpdateSoftwarePresenter> {
  private final MembersInjector<UpdateSoftwarePresenter> updateSoftwarePresenterMembersInjector;
  private final Provider<UpdateSoftwareContract.Model> modelProvider;
  private final Provider<UpdateSoftwareContract.View> rootViewProvider;
  private final Provider<RxErrorHandler> handlerProvider;
  private final Provider<Application> applicationProvider;
  private final Provider<ImageLoader> imageLoaderProvider;
  private final Provider<AppManager> appManagerProvider;
  private final Provider<Gson> gsonProvider;
  public UpdateSoftwarePresenter_Factory(
      MembersInjector<UpdateSoftwarePresenter> updateSoftwarePresenterMembersInjector, 
      Provider<UpdateSoftwareContract.Model> modelProvider, 
      Provider<UpdateSoftwareContract.View> rootViewProvider, 
      Provider<RxErrorHandler> handlerProvider, 
      Provider<Application> applicationProvider, 
      Provider<ImageLoader> imageLoaderProvider, 
      Provider<AppManager> appManagerProvider, 
      Provider<Gson> gsonProvider) {  
    // With Java assertions disabled, as they are unless turned on, these lines skip the null
    // checks, and a null provider leads to a NullPointerException the first time get() uses it.
    assert updateSoftwarePresenterMembersInjector != null;
    this.updateSoftwarePresenterMembersInjector = updateSoftwarePresenterMembersInjector;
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
  public UpdateSoftwarePresenter get() {
    // Each provider is asked exactly once per get(), so each presenter receives whatever that
    // provider returns at that moment; member injection then runs on the finished object.
    return MembersInjectors.injectMembers(
        updateSoftwarePresenterMembersInjector, new UpdateSoftwarePresenter(
            modelProvider.get(), 
            rootViewProvider.get(), 
            handlerProvider.get(), 
            applicationProvider.get(), 
            imageLoaderProvider.get(), 
            appManagerProvider.get(), 
            gsonProvider.get()));
  }
  /**
   * Returns a new factory over the same injector and providers, in the same order as the
   * constructor takes them.
   */
  public static Factory<UpdateSoftwarePresenter> create(
      MembersInjector<UpdateSoftwarePresenter> updateSoftwarePresenterMembersInjector, 
      Provider<UpdateSoftwareContract.Model> modelProvider, 
      Provider<UpdateSoftwareContract.View> rootViewProvider, 
      Provider<RxErrorHandler> handlerProvider, 
      Provider<Application> applicationProvider, 
      Provider<ImageLoader> imageLoaderProvider, 
      Provider<AppManager> appManagerProvider, 
      Provider<Gson> gsonProvider) {  
    return new UpdateSoftwarePresenter_Factory(
        updateSoftwarePresenterMembersInjector, 
        modelProvider, 
        rootViewProvider, 
        handlerProvider, 
        applicationProvider, 
        imageLoaderProvider, 
        appManagerProvider, 
        gsonProvider);
  }
}
