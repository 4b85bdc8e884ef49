/*
 * Supplies the personal information contract model to Dagger: get takes a PersonalInformationModel
 * from the provider, passes it to the module's provide method and rejects null. create builds the
 * factory, and the static proxy calls the module directly with a given model.
 */
package golo.iov.mechanic.mdiag.di.module;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import golo.iov.mechanic.mdiag.mvp.contract.PersonalInformationContract;
import golo.iov.mechanic.mdiag.mvp.model.PersonalInformationModel;

import javax.inject.Provider;

public final class PersonalInformationModule_ProvidePersonalInformationModelFactory
    implements Factory<PersonalInformationContract.Model> {
  private final PersonalInformationModule module;

  private final Provider<PersonalInformationModel> modelProvider;

  public PersonalInformationModule_ProvidePersonalInformationModelFactory(
      PersonalInformationModule module, Provider<PersonalInformationModel> modelProvider) {
    // Checked only when Java assertions are enabled; with them off a null module or provider is
    // stored and fails as a NullPointerException in get.
    assert module != null;
    this.module = module;
    assert modelProvider != null;
    this.modelProvider = modelProvider;
  }

  @Override
  public PersonalInformationContract.Model get() {
    // The provider is asked on every call, so whether a fresh model comes back depends on that
    // provider's scope.
    return Preconditions.checkNotNull(
        module.providePersonalInformationModel(modelProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<PersonalInformationContract.Model> create(
      PersonalInformationModule module, Provider<PersonalInformationModel> modelProvider) {
    return new PersonalInformationModule_ProvidePersonalInformationModelFactory(
        module, modelProvider);
  }

  /** Proxies {@link PersonalInformationModule#providePersonalInformationModel(PersonalInformationModel)}. */
  public static PersonalInformationContract.Model proxyProvidePersonalInformationModel(
      PersonalInformationModule instance, PersonalInformationModel model) {
    return instance.providePersonalInformationModel(model);
  }
}
