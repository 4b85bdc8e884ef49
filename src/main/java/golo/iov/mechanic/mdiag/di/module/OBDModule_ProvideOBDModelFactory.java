/*
 * Supplies the OBD contract model to Dagger: each get takes an OBDModel from the provider, runs it
 * through OBDModule.provideOBDModel and rejects null. create just builds the factory, and the
 * static proxy calls the module method without the provider or the check.
 */
package golo.iov.mechanic.mdiag.di.module;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import golo.iov.mechanic.mdiag.mvp.contract.OBDContract;
import golo.iov.mechanic.mdiag.mvp.model.OBDModel;

import javax.inject.Provider;

public final class OBDModule_ProvideOBDModelFactory implements Factory<OBDContract.Model> {
  private final OBDModule module;

  private final Provider<OBDModel> modelProvider;

  public OBDModule_ProvideOBDModelFactory(OBDModule module, Provider<OBDModel> modelProvider) {
    // Enforced only when assertions are enabled; a null that slips through fails later inside get.
    assert module != null;
    this.module = module;
    assert modelProvider != null;
    this.modelProvider = modelProvider;
  }

  @Override
  public OBDContract.Model get() {
    return Preconditions.checkNotNull(
        module.provideOBDModel(modelProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<OBDContract.Model> create(
      OBDModule module, Provider<OBDModel> modelProvider) {
    return new OBDModule_ProvideOBDModelFactory(module, modelProvider);
  }

  /** Proxies {@link OBDModule#provideOBDModel(OBDModel)}. */
  public static OBDContract.Model proxyProvideOBDModel(OBDModule instance, OBDModel model) {
    return instance.provideOBDModel(model);
  }
}
