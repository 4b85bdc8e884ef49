/*
 * Supplies ChooseRegionPresenter instances to Dagger. It holds a members injector and six
 * providers, all fixed at construction. get() draws one value from each provider in the presenter
 * constructor's parameter order, constructs a new presenter, and finishes by running members
 * injection on it. create() only forwards to the constructor, and nothing is cached between calls.
 */
package golo.iov.mechanic.mdiag.mvp.presenter;

import android.app.Application;

import com.jess.arms.base.AppManager;
import com.jess.arms.widget.imageloader.ImageLoader;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;

import golo.iov.mechanic.mdiag.mvp.contract.ChooseRegionContract;

import javax.inject.Provider;

import me.jessyan.rxerrorhandler.core.RxErrorHandler;

public final class ChooseRegionPresenter_Factory
        implements Factory<ChooseRegionPresenter> {
  /**
   * Used at the end of get() to inject members into the presenter that was just constructed.
   */
  private final MembersInjector<ChooseRegionPresenter> chooseRegionPresenterMembersInjector;
  private final Provider<ChooseRegionContract.Model> modelProvider;
  private final Provider<ChooseRegionContract.View> rootViewProvider;
  private final Provider<RxErrorHandler> handlerProvider;
  private final Provider<Application> applicationProvider;
  private final Provider<ImageLoader> imageLoaderProvider;
  private final Provider<AppManager> appManagerProvider;
  public ChooseRegionPresenter_Factory(
      MembersInjector<ChooseRegionPresenter> chooseRegionPresenterMembersInjector, 
      Provider<ChooseRegionContract.Model> modelProvider, 
      Provider<ChooseRegionContract.View> rootViewProvider, 
      Provider<RxErrorHandler> handlerProvider, 
      Provider<Application> applicationProvider, 
      Provider<ImageLoader> imageLoaderProvider, 
      Provider<AppManager> appManagerProvider) {  
    // Evaluated only with assertions enabled. Without them, a null argument is accepted here and
    // surfaces later as a NullPointerException inside get().
    assert chooseRegionPresenterMembersInjector != null;
    this.chooseRegionPresenterMembersInjector = chooseRegionPresenterMembersInjector;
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
  }

  @Override
  public ChooseRegionPresenter get() {
    // Each provider.get() is called once per presenter, in the order of the constructor's
    // parameters. Any change to the ChooseRegionPresenter constructor signature must be mirrored
    // here and in the provider fields.
    return MembersInjectors.injectMembers(
        chooseRegionPresenterMembersInjector, new ChooseRegionPresenter(
            modelProvider.get(), 
            rootViewProvider.get(), 
            handlerProvider.get(), 
            applicationProvider.get(), 
            imageLoaderProvider.get(), 
            appManagerProvider.get()));
  }

  /**
   * Static wrapper that passes its seven arguments straight to the constructor, in the same order.
   */
  public static Factory<ChooseRegionPresenter> create(
      MembersInjector<ChooseRegionPresenter> chooseRegionPresenterMembersInjector, 
      Provider<ChooseRegionContract.Model> modelProvider, 
      Provider<ChooseRegionContract.View> rootViewProvider, 
      Provider<RxErrorHandler> handlerProvider, 
      Provider<Application> applicationProvider, 
      Provider<ImageLoader> imageLoaderProvider, 
      Provider<AppManager> appManagerProvider) {  
    return new ChooseRegionPresenter_Factory(
        chooseRegionPresenterMembersInjector, 
        modelProvider, 
        rootViewProvider, 
        handlerProvider, 
        applicationProvider, 
        imageLoaderProvider, 
        appManagerProvider);
  }
}
