/*
 * Wraps TravelModule.provideTravelModel as a Dagger Factory. Each get() takes a TravelModel from
 * modelProvider, passes it through the module, and returns it as TravelContract.Model after a null
 * check. create() and the static proxy provide factory-based and direct routes to the same method.
 */
package golo.iov.mechanic.mdiag.di.module;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import golo.iov.mechanic.mdiag.mvp.contract.TravelContract;
import golo.iov.mechanic.mdiag.mvp.model.TravelModel;

import javax.inject.Provider;

public final class TravelModule_ProvideTravelModelFactory implements Factory<TravelContract.Model> {
  private final TravelModule module;

  private final Provider<TravelModel> modelProvider;

  public TravelModule_ProvideTravelModelFactory(TravelModule module,
      Provider<TravelModel> modelProvider) {
    // These run only with assertions enabled, so otherwise a null argument is stored and surfaces
    // only in get().
    assert module != null;
    this.module = module;
    assert modelProvider != null;
    this.modelProvider = modelProvider;
  }

  @Override
  public TravelContract.Model get() {
    // The provider is asked on every call, so sharing of TravelModel instances follows
    // modelProvider's scoping. A null module result raises NullPointerException.
    return Preconditions.checkNotNull(
        module.provideTravelModel(modelProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<TravelContract.Model> create(TravelModule module,
      Provider<TravelModel> modelProvider) {
    return new TravelModule_ProvideTravelModelFactory(module, modelProvider);
  }

  /** Proxies {@link TravelModule#provideTravelModel(TravelModel)}. */
  public static TravelContract.Model proxyProvideTravelModel(TravelModule instance,
      TravelModel model) {
    return instance.provideTravelModel(model);
  }
}
