/*
 * Supplies the personal information contract view to Dagger: each get returns the module's view
 * and throws NullPointerException if it is null, so a module built with a null view fails on first
 * use. create wraps a module, and the static proxy returns the view without any check.
 */
package golo.iov.mechanic.mdiag.di.module;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import golo.iov.mechanic.mdiag.mvp.contract.PersonalInformationContract;

public final class PersonalInformationModule_ProvidePersonalInformationViewFactory
    implements Factory<PersonalInformationContract.View> {
  private final PersonalInformationModule module;

  public PersonalInformationModule_ProvidePersonalInformationViewFactory(
      PersonalInformationModule module) {
    // Enforced only when assertions are enabled.
    assert module != null;
    this.module = module;
  }

  @Override
  public PersonalInformationContract.View get() {
    return Preconditions.checkNotNull(
        module.providePersonalInformationView(),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<PersonalInformationContract.View> create(
      PersonalInformationModule module) {
    return new PersonalInformationModule_ProvidePersonalInformationViewFactory(module);
  }

  /** Proxies {@link PersonalInformationModule#providePersonalInformationView()}. */
  public static PersonalInformationContract.View proxyProvidePersonalInformationView(
      PersonalInformationModule instance) {
    return instance.providePersonalInformationView();
  }
}
