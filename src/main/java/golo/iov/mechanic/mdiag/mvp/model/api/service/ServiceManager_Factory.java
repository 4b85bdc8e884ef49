/*
 * Builds the ServiceManager for Dagger. It stores one Provider per service interface, ten in all.
 * Each get call reads every provider once and passes the results to the ServiceManager constructor
 * in its declared parameter order. The factory itself keeps no instance, so sharing a single
 * ServiceManager, as its Singleton annotation requests, depends on the component wrapping this
 * factory in a caching provider. create is a static shortcut that takes the same ten providers.
 */
package golo.iov.mechanic.mdiag.mvp.model.api.service;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ServiceManager_Factory implements Factory<ServiceManager> {
  /**
   * Each provider field supplies exactly one constructor argument and is read once per get call.
   */
  private final Provider<CommonService> commonServiceProvider;

  private final Provider<UserService> userServiceProvider;

  private final Provider<LoginService> loginServiceProvider;

  private final Provider<RegisterService> registerServiceProvider;

  private final Provider<FindPasswordService> findPasswordServiceProvider;

  private final Provider<PersonalInformationService> personalInformationServiceProvider;

  private final Provider<ChangePasswordService> changePasswordServiceProvider;

  private final Provider<ReportService> reportServiceProvider;

  private final Provider<DiagnosService> diagnosServiceProvider;

  private final Provider<MainService> mainServiceProvider;

  /**
   * Each assert rejects a null provider only when assertions are enabled; otherwise a null would
   * fail later with an exception inside get.
   */
  public ServiceManager_Factory(
      Provider<CommonService> commonServiceProvider,
      Provider<UserService> userServiceProvider,
      Provider<LoginService> loginServiceProvider,
      Provider<RegisterService> registerServiceProvider,
      Provider<FindPasswordService> findPasswordServiceProvider,
      Provider<PersonalInformationService> personalInformationServiceProvider,
      Provider<ChangePasswordService> changePasswordServiceProvider,
      Provider<ReportService> reportServiceProvider,
      Provider<DiagnosService> diagnosServiceProvider,
      Provider<MainService> mainServiceProvider) {
    assert commonServiceProvider != null;
    this.commonServiceProvider = commonServiceProvider;
    assert userServiceProvider != null;
    this.userServiceProvider = userServiceProvider;
    assert loginServiceProvider != null;
    this.loginServiceProvider = loginServiceProvider;
    assert registerServiceProvider != null;
    this.registerServiceProvider = registerServiceProvider;
    assert findPasswordServiceProvider != null;
    this.findPasswordServiceProvider = findPasswordServiceProvider;
    assert personalInformationServiceProvider != null;
    this.personalInformationServiceProvider = personalInformationServiceProvider;
    assert changePasswordServiceProvider != null;
    this.changePasswordServiceProvider = changePasswordServiceProvider;
    assert reportServiceProvider != null;
    this.reportServiceProvider = reportServiceProvider;
    assert diagnosServiceProvider != null;
    this.diagnosServiceProvider = diagnosServiceProvider;
    assert mainServiceProvider != null;
    this.mainServiceProvider = mainServiceProvider;
  }

  @Override
  public ServiceManager get() {
    // The arguments follow the constructor's order, including reportServiceProvider before
    // diagnosServiceProvider. Because all ten types differ, any reordering here would be a compile
    // error. Each provider decides on its own whether it returns a shared or a new service
    // instance.
    return new ServiceManager(
        commonServiceProvider.get(),
        userServiceProvider.get(),
        loginServiceProvider.get(),
        registerServiceProvider.get(),
        findPasswordServiceProvider.get(),
        personalInformationServiceProvider.get(),
        changePasswordServiceProvider.get(),
        reportServiceProvider.get(),
        diagnosServiceProvider.get(),
        mainServiceProvider.get());
  }

  /**
   * Equivalent to the constructor, but typed as Factory<ServiceManager>, so component code depends
   * only on the interface.
   */
  public static Factory<ServiceManager> create(
      Provider<CommonService> commonServiceProvider,
      Provider<UserService> userServiceProvider,
      Provider<LoginService> loginServiceProvider,
      Provider<RegisterService> registerServiceProvider,
      Provider<FindPasswordService> findPasswordServiceProvider,
      Provider<PersonalInformationService> personalInformationServiceProvider,
      Provider<ChangePasswordService> changePasswordServiceProvider,
      Provider<ReportService> reportServiceProvider,
      Provider<DiagnosService> diagnosServiceProvider,
      Provider<MainService> mainServiceProvider) {
    // The argument order here must match the constructor's parameter list exactly, which the
    // distinct Provider types also enforce at compile time.
    return new ServiceManager_Factory(
        commonServiceProvider,
        userServiceProvider,
        loginServiceProvider,
        registerServiceProvider,
        findPasswordServiceProvider,
        personalInformationServiceProvider,
        changePasswordServiceProvider,
        reportServiceProvider,
        diagnosServiceProvider,
        mainServiceProvider);
  }
}
