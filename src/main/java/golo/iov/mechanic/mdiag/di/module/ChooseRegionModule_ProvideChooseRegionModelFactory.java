/*
 * Supplies ChooseRegionContract.Model by taking a ChooseRegionModel from modelProvider and passing
 * it through ChooseRegionModule.provideChooseRegionModel, which returns that same object under the
 * contract type. Callers build the factory with create or the constructor, then call get. Each get
 * call repeats both the provider call and the module call, so any reuse of a single instance has
 * to come from modelProvider or from whoever holds this factory.
 */
package golo.iov.mechanic.mdiag.di.module;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import golo.iov.mechanic.mdiag.mvp.contract.ChooseRegionContract;
import golo.iov.mechanic.mdiag.mvp.model.ChooseRegionModel;

import javax.inject.Provider;

public final class ChooseRegionModule_ProvideChooseRegionModelFactory
    implements Factory<ChooseRegionContract.Model> {
  private final ChooseRegionModule module;

  private final Provider<ChooseRegionModel> modelProvider;

  public ChooseRegionModule_ProvideChooseRegionModelFactory(
      ChooseRegionModule module, Provider<ChooseRegionModel> modelProvider) {
    assert module != null;
    this.module = module;
    assert modelProvider != null;
    this.modelProvider = modelProvider;
  }

  @Override
  public ChooseRegionContract.Model get() {
    // A null result from the module throws NullPointerException with this message instead of
    // reaching the caller.
    return Preconditions.checkNotNull(
        module.provideChooseRegionModel(modelProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<ChooseRegionContract.Model> create(
      ChooseRegionModule module, Provider<ChooseRegionModel> modelProvider) {
    return new ChooseRegionModule_ProvideChooseRegionModelFactory(module, modelProvider);
  }

  /** Proxies {@link ChooseRegionModule#provideChooseRegionModel(ChooseRegionModel)}. */
  public static ChooseRegionContract.Model proxyProvideChooseRegionModel(
      ChooseRegionModule instance, ChooseRegionModel model) {
    return instance.provideChooseRegionModel(model);
  }
}
