/*
 * Builds ReportListPresenter instances for dependency injection. get() takes one value from each
 * of the six providers, passes them to the presenter's constructor in its parameter order, hands
 * the new object to the members injector and returns what that yields. Because the presenter's
 * constructor already sets the adapter on the view, the view provider's value must be usable at
 * that moment. create is a static shorthand for the constructor.
 */
package golo.iov.mechanic.mdiag.mvp.presenter;

import android.app.Application;

import com.jess.arms.base.AppManager;
import com.jess.arms.widget.imageloader.ImageLoader;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;

import golo.iov.mechanic.mdiag.mvp.contract.ReportListContract;

import javax.inject.Provider;

import me.jessyan.rxerrorhandler.core.RxErrorHandler;

public final class ReportListPresenter_Factory implements Factory<ReportListPresenter> {
  /**
   * Applied after construction to fill any injected members of the presenter; the six constructor
   * dependencies are covered by the providers below.
   */
  private final MembersInjector<ReportListPresenter> reportListPresenterMembersInjector;

  private final Provider<ReportListContract.Model> modelProvider;

  private final Provider<ReportListContract.View> rootViewProvider;

  private final Provider<RxErrorHandler> handlerProvider;

  private final Provider<Application> applicationProvider;

  private final Provider<ImageLoader> imageLoaderProvider;

  private final Provider<AppManager> appManagerProvider;

  public ReportListPresenter_Factory(
      MembersInjector<ReportListPresenter> reportListPresenterMembersInjector,
      Provider<ReportListContract.Model> modelProvider,
      Provider<ReportListContract.View> rootViewProvider,
      Provider<RxErrorHandler> handlerProvider,
      Provider<Application> applicationProvider,
      Provider<ImageLoader> imageLoaderProvider,
      Provider<AppManager> appManagerProvider) {
    // These asserts only run when Java assertions are enabled; otherwise a null provider is stored
    // and fails later, when get() calls it.
    assert reportListPresenterMembersInjector != null;
    this.reportListPresenterMembersInjector = reportListPresenterMembersInjector;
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

  /**
   * Each provider's get() is called anew on every call, so each presenter gets its own new adapter
   * and list, plus whatever the providers return at this moment.
   */
  @Override
  public ReportListPresenter get() {
    return MembersInjectors.injectMembers(
        reportListPresenterMembersInjector,
        new ReportListPresenter(
            modelProvider.get(),
            rootViewProvider.get(),
            handlerProvider.get(),
            applicationProvider.get(),
            imageLoaderProvider.get(),
            appManagerProvider.get()));
  }

  /**
   * Same result as calling the constructor, returned typed as Factory so callers depend only on
   * the interface.
   */
  public static Factory<ReportListPresenter> create(
      MembersInjector<ReportListPresenter> reportListPresenterMembersInjector,
      Provider<ReportListContract.Model> modelProvider,
      Provider<ReportListContract.View> rootViewProvider,
      Provider<RxErrorHandler> handlerProvider,
      Provider<Application> applicationProvider,
      Provider<ImageLoader> imageLoaderProvider,
      Provider<AppManager> appManagerProvider) {
    return new ReportListPresenter_Factory(
        reportListPresenterMembersInjector,
        modelProvider,
        rootViewProvider,
        handlerProvider,
        applicationProvider,
        imageLoaderProvider,
        appManagerProvider);
  }
}
