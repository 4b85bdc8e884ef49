/*
 * Supplies FindPasswordContract.Model to Dagger: each get() obtains a FindPasswordModel from
 * modelProvider, hands it to FindPasswordModule.provideFindPasswordModel, which returns it
 * unchanged, and checks the result for null. The module and provider are fixed when the factory is
 * built through the constructor or create().
 */
package golo.iov.mechanic.mdiag.di.module;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import golo.iov.mechanic.mdiag.mvp.contract.FindPasswordContract;
import golo.iov.mechanic.mdiag.mvp.model.FindPasswordModel;

import javax.inject.Provider;

public final class FindPasswordModule_ProvideFindPasswordModelFactory implements Factory<FindPasswordContract.Model> {
  private final FindPasswordModule module;

  private final Provider<FindPasswordModel> modelProvider;

  public FindPasswordModule_ProvideFindPasswordModelFactory(
      FindPasswordModule module, Provider<FindPasswordModel> modelProvider) {
    assert module != null;
    this.module = module;
    assert modelProvider != null;
    this.modelProvider = modelProvider;
  }

  @Override
  public FindPasswordContract.Model get() {
    // A fresh provider call happens on every get(); a null model throws NullPointerException with
    // this message.
    return Preconditions.checkNotNull(
        module.provideFindPasswordModel(modelProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<FindPasswordContract.Model> create(
      FindPasswordModule module, Provider<FindPasswordModel> modelProvider) {
    return new FindPasswordModule_ProvideFindPasswordModelFactory(module, modelProvider);
  }

  /** Proxies {@link FindPasswordModule#provideFindPasswordModel(FindPasswordModel)}. */
  public static FindPasswordContract.Model proxyProvideFindPasswordModel(
      FindPasswordModule instance, FindPasswordModel model) {
    // Bypasses the provider and the null check, using the model passed in.
    return instance.provideFindPasswordModel(model);
  }
}
