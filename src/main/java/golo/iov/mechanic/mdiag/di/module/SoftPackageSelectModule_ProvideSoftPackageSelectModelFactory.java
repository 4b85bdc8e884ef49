/*
 * Turns SoftPackageSelectModule's model binding into a Dagger Factory. get() obtains a
 * SoftPackageSelectModel from modelProvider, hands it to provideSoftPackageSelectModel, and
 * returns the result as SoftPackageSelectContract.Model after a null check. create() is how a
 * component builds the factory, and proxyProvideSoftPackageSelectModel calls the module method
 * with a model passed in by the caller.
 */
package golo.iov.mechanic.mdiag.di.module;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import golo.iov.mechanic.mdiag.mvp.contract.SoftPackageSelectContract;
import golo.iov.mechanic.mdiag.mvp.model.SoftPackageSelectModel;

import javax.inject.Provider;

public final class SoftPackageSelectModule_ProvideSoftPackageSelectModelFactory implements Factory<SoftPackageSelectContract.Model> {
  private final SoftPackageSelectModule module;

  private final Provider<SoftPackageSelectModel> modelProvider;

  public SoftPackageSelectModule_ProvideSoftPackageSelectModelFactory(SoftPackageSelectModule module,
      Provider<SoftPackageSelectModel> modelProvider) {
    // These checks fire only with assertions enabled. Otherwise a null argument is kept and first
    // fails when get() dereferences it.
    assert module != null;
    this.module = module;
    assert modelProvider != null;
    this.modelProvider = modelProvider;
  }

  @Override
  public SoftPackageSelectContract.Model get() {
    // The provider is queried first, and its result is then passed through the module. A null from
    // the module becomes a NullPointerException with the message shown.
    return Preconditions.checkNotNull(
        module.provideSoftPackageSelectModel(modelProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<SoftPackageSelectContract.Model> create(SoftPackageSelectModule module,
      Provider<SoftPackageSelectModel> modelProvider) {
    return new SoftPackageSelectModule_ProvideSoftPackageSelectModelFactory(module, modelProvider);
  }

  /** Proxies {@link SoftPackageSelectModule#provideSoftPackageSelectModel(SoftPackageSelectModel)}. */
  public static SoftPackageSelectContract.Model proxyProvideSoftPackageSelectModel(SoftPackageSelectModule instance,
      SoftPackageSelectModel model) {
    return instance.provideSoftPackageSelectModel(model);
  }
}
