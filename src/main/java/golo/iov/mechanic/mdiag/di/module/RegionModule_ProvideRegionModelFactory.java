/*
 * Supplies RegionContract.Model on demand: get() pulls a RegionModel from the provider, passes it
 * through RegionModule.provideRegionModel and rejects a null result. create() is the usual way to
 * build the factory, while the static proxy calls the module method directly and skips the null
 * check.
 */
package golo.iov.mechanic.mdiag.di.module;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import golo.iov.mechanic.mdiag.mvp.contract.RegionContract;
import golo.iov.mechanic.mdiag.mvp.model.RegionModel;

import javax.inject.Provider;

public final class RegionModule_ProvideRegionModelFactory implements Factory<RegionContract.Model> {
  private final RegionModule module;

  private final Provider<RegionModel> modelProvider;

  public RegionModule_ProvideRegionModelFactory(
      RegionModule module, Provider<RegionModel> modelProvider) {
    assert module != null;
    this.module = module;
    assert modelProvider != null;
    this.modelProvider = modelProvider;
  }

  @Override
  public RegionContract.Model get() {
    // The provider is asked first, so its own scoping decides whether repeated calls see one
    // RegionModel or a new one; a null result throws NullPointerException with this message.
    return Preconditions.checkNotNull(
        module.provideRegionModel(modelProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<RegionContract.Model> create(
      RegionModule module, Provider<RegionModel> modelProvider) {
    return new RegionModule_ProvideRegionModelFactory(module, modelProvider);
  }

  /** Proxies {@link RegionModule#provideRegionModel(RegionModel)}. */
  public static RegionContract.Model proxyProvideRegionModel(
      RegionModule instance, RegionModel model) {
    return instance.provideRegionModel(model);
  }
}
