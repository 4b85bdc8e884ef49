/*
 * Produces ContactUsPresenter objects for Dagger. A members injector and six providers are
 * captured once in the constructor. Each get() pulls one value from every provider, in the order
 * the presenter constructor expects, builds a new presenter, and then runs members injection on
 * it. The static create() merely forwards to the constructor, and the fields never change
 * afterwards.
 */
package golo.iov.mechanic.mdiag.mvp.presenter;

import android.app.Application;

import com.jess.arms.base.AppManager;
import com.jess.arms.widget.imageloader.ImageLoader;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;

import golo.iov.mechanic.mdiag.mvp.contract.ContactUsContract;

import javax.inject.Provider;

import me.jessyan.rxerrorhandler.core.RxErrorHandler;

public final class ContactUsPresenter_Factory
        implements Factory<ContactUsPresenter> {
  /**
   * Completes each presenter inside get() by injecting its members after construction.
   */
  private final MembersInjector<ContactUsPresenter> contactUsPresenterMembersInjector;
  private final Provider<ContactUsContract.Model> modelProvider;
  private final Provider<ContactUsContract.View> rootViewProvider;
  private final Provider<RxErrorHandler> handlerProvider;
  private final Provider<Application> applicationProvider;
  private final Provider<ImageLoader> imageLoaderProvider;
  private final Provider<AppManager> appManagerProvider;
  public ContactUsPresenter_Factory(
      MembersInjector<ContactUsPresenter> contactUsPresenterMembersInjector, 
      Provider<ContactUsContract.Model> modelProvider, 
      Provider<ContactUsContract.View> rootViewProvider, 
      Provider<RxErrorHandler> handlerProvider, 
      Provider<Application> applicationProvider, 
      Provider<ImageLoader> imageLoaderProvider, 
      Provider<AppManager> appManagerProvider) {  
    // Only active when assertions are enabled. In other runs, null providers pass through here and
    // fail when get() dereferences them.
    assert contactUsPresenterMembersInjector != null;
    this.contactUsPresenterMembersInjector = contactUsPresenterMembersInjector;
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
  public ContactUsPresenter get() {
    // The values must line up with ContactUsPresenter's constructor: model, view, error handler,
    // application, image loader, then app manager. Each call yields a separate presenter, even if
    // some providers return shared objects.
    return MembersInjectors.injectMembers(
        contactUsPresenterMembersInjector, new ContactUsPresenter(
            modelProvider.get(), 
            rootViewProvider.get(), 
            handlerProvider.get(), 
            applicationProvider.get(), 
            imageLoaderProvider.get(), 
            appManagerProvider.get()));
  }

  /**
   * Convenience entry point with the same parameters as the constructor. It only creates the
   * factory and performs no validation.
   */
  public static Factory<ContactUsPresenter> create(
      MembersInjector<ContactUsPresenter> contactUsPresenterMembersInjector, 
      Provider<ContactUsContract.Model> modelProvider, 
      Provider<ContactUsContract.View> rootViewProvider, 
      Provider<RxErrorHandler> handlerProvider, 
      Provider<Application> applicationProvider, 
      Provider<ImageLoader> imageLoaderProvider, 
      Provider<AppManager> appManagerProvider) {  
    return new ContactUsPresenter_Factory(
        contactUsPresenterMembersInjector, 
        modelProvider, 
        rootViewProvider, 
        handlerProvider, 
        applicationProvider, 
        imageLoaderProvider, 
        appManagerProvider);
  }
}
