/*
 * Lets Dagger build PersonalInformationPresenter objects from a members injector and six
 * providers, one per constructor parameter. get() pulls one value from each provider, calls the
 * constructor, and then applies the members injector to the new presenter before returning it. The
 * presenter's constructor already passes the image loader to the view, so the view provider must
 * yield a usable view by the time get() runs. No instance is cached, so each get() yields a new
 * presenter.
 */
package golo.iov.mechanic.mdiag.mvp.presenter;

import android.app.Application;

import com.jess.arms.base.AppManager;
import com.jess.arms.widget.imageloader.ImageLoader;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;

import golo.iov.mechanic.mdiag.mvp.contract.PersonalInformationContract;

import javax.inject.Provider;

import me.jessyan.rxerrorhandler.core.RxErrorHandler;

public final class PersonalInformationPresenter_Factory implements Factory<PersonalInformationPresenter> {
  private final MembersInjector<PersonalInformationPresenter> personalInformationPresenterMembersInjector;

  private final Provider<PersonalInformationContract.Model> modelProvider;

  private final Provider<PersonalInformationContract.View> rootViewProvider;

  private final Provider<RxErrorHandler> handlerProvider;

  private final Provider<Application> applicationProvider;

  private final Provider<ImageLoader> imageLoaderProvider;

  private final Provider<AppManager> appManagerProvider;

  public PersonalInformationPresenter_Factory(
      MembersInjector<PersonalInformationPresenter> personalInformationPresenterMembersInjector,
      Provider<PersonalInformationContract.Model> modelProvider,
      Provider<PersonalInformationContract.View> rootViewProvider,
      Provider<RxErrorHandler> handlerProvider,
      Provider<Application> applicationProvider,
      Provider<ImageLoader> imageLoaderProvider,
      Provider<AppManager> appManagerProvider) {
    // Assertions are off unless enabled at runtime, so these checks may not run. A null then fails
    // later, at the matching provider's get() call.
    assert personalInformationPresenterMembersInjector != null;
    this.personalInformationPresenterMembersInjector = personalInformationPresenterMembersInjector;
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
  public PersonalInformationPresenter get() {
    // Providers are called left to right in parameter order. Member injection happens after the
    // constructor, so injected members are still unset while the constructor talks to the view.
    return MembersInjectors.injectMembers(
        personalInformationPresenterMembersInjector,
        new PersonalInformationPresenter(
            modelProvider.get(),
            rootViewProvider.get(),
            handlerProvider.get(),
            applicationProvider.get(),
            imageLoaderProvider.get(),
            appManagerProvider.get()));
  }

  /**
   * Static shortcut that returns a new factory built from the same seven arguments in the same
   * order.
   */
  public static Factory<PersonalInformationPresenter> create(
      MembersInjector<PersonalInformationPresenter> personalInformationPresenterMembersInjector,
      Provider<PersonalInformationContract.Model> modelProvider,
      Provider<PersonalInformationContract.View> rootViewProvider,
      Provider<RxErrorHandler> handlerProvider,
      Provider<Application> applicationProvider,
      Provider<ImageLoader> imageLoaderProvider,
      Provider<AppManager> appManagerProvider) {
    return new PersonalInformationPresenter_Factory(
        personalInformationPresenterMembersInjector,
        modelProvider,
        rootViewProvider,
        handlerProvider,
        applicationProvider,
        imageLoaderProvider,
        appManagerProvider);
  }
}
