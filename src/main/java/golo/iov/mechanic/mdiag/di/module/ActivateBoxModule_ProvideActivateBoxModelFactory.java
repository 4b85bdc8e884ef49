/*
 * Produces ActivateBoxContract.Model on every get(). It pulls an ActivateBoxModel from the
 * injected provider, routes it through the module's provide method, and throws
 * NullPointerException if the result is null. create wraps a module and a provider in a new
 * factory, and the static proxy calls the module directly without the null check.
 */
package golo.iov.mechanic.mdiag.di.module;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import golo.iov.mechanic.mdiag.mvp.contract.ActivateBoxContract;
import golo.iov.mechanic.mdiag.mvp.model.ActivateBoxModel;

import javax.inject.Provider;

public final class ActivateBoxModule_ProvideActivateBoxModelFactory
    implements Factory<ActivateBoxContract.Model> {
  private final ActivateBoxModule module;

  private final Provider<ActivateBoxModel> modelProvider;

  public ActivateBoxModule_ProvideActivateBoxModelFactory(
      ActivateBoxModule module, Provider<ActivateBoxModel> modelProvider) {
    assert module != null;
    this.module = module;
    assert modelProvider != null;
    this.modelProvider = modelProvider;
  }

  @Override
  public ActivateBoxContract.Model get() {
    // modelProvider.get() runs first, so any failure in building the model surfaces before the
    // module is called.
    return Preconditions.checkNotNull(
        module.provideActivateBoxModel(modelProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<ActivateBoxContract.Model> create(
      ActivateBoxModule module, Provider<ActivateBoxModel> modelProvider) {
    return new ActivateBoxModule_ProvideActivateBoxModelFactory(module, modelProvider);
  }

  /** Proxies {@link ActivateBoxModule#provideActivateBoxModel(ActivateBoxModel)}. */
  public static ActivateBoxContract.Model proxyProvideActivateBoxModel(
      ActivateBoxModule instance, ActivateBoxModel model) {
    return instance.provideActivateBoxModel(model);
  }
}
