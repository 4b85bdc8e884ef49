/*
 * Supplies DiagAutoSelectSoftWareContract.Model by getting a DiagAutoSelectSoftWareModel from
 * modelProvider and passing it to DiagAutoSelectSoftWareModule.provideDiagAutoSelectSoftWareModel,
 * which returns the same object as the contract type. get repeats both calls each time, and the
 * factory holds only the two references it was built with. The static proxy skips the provider and
 * applies the module method to a model the caller supplies.
 */
package golo.iov.mechanic.mdiag.di.module;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import golo.iov.mechanic.mdiag.mvp.contract.DiagAutoSelectSoftWareContract;
import golo.iov.mechanic.mdiag.mvp.model.DiagAutoSelectSoftWareModel;

import javax.inject.Provider;

public final class DiagAutoSelectSoftWareModule_ProvideDiagAutoSelectSoftWareModelFactory
    implements Factory<DiagAutoSelectSoftWareContract.Model> {
  private final DiagAutoSelectSoftWareModule module;

  private final Provider<DiagAutoSelectSoftWareModel> modelProvider;

  public DiagAutoSelectSoftWareModule_ProvideDiagAutoSelectSoftWareModelFactory(
      DiagAutoSelectSoftWareModule module, Provider<DiagAutoSelectSoftWareModel> modelProvider) {
    // The asserts act only when assertions are enabled. Otherwise a null argument is stored, and
    // the first get call fails with NullPointerException.
    assert module != null;
    this.module = module;
    assert modelProvider != null;
    this.modelProvider = modelProvider;
  }

  @Override
  public DiagAutoSelectSoftWareContract.Model get() {
    // Wraps the module result so that a null becomes a NullPointerException with this message
    // rather than a returned null.
    return Preconditions.checkNotNull(
        module.provideDiagAutoSelectSoftWareModel(modelProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<DiagAutoSelectSoftWareContract.Model> create(
      DiagAutoSelectSoftWareModule module, Provider<DiagAutoSelectSoftWareModel> modelProvider) {
    return new DiagAutoSelectSoftWareModule_ProvideDiagAutoSelectSoftWareModelFactory(
        module, modelProvider);
  }

  /**
   * Proxies {@link
   * DiagAutoSelectSoftWareModule#provideDiagAutoSelectSoftWareModel(DiagAutoSelectSoftWareModel)}.
   */
  public static DiagAutoSelectSoftWareContract.Model proxyProvideDiagAutoSelectSoftWareModel(
      DiagAutoSelectSoftWareModule instance, DiagAutoSelectSoftWareModel model) {
    return instance.provideDiagAutoSelectSoftWareModel(model);
  }
}
