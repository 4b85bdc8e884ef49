/*
 * Supplies the Pay contract model to Dagger: each get fetches a PayModel from the provider, hands
 * it to PayModule.providePayModel and refuses a null result. create only wraps its arguments, and
 * the static proxy takes a ready model and skips the check.
 */
package golo.iov.mechanic.mdiag.di.module;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import golo.iov.mechanic.mdiag.mvp.contract.PayContract;
import golo.iov.mechanic.mdiag.mvp.model.PayModel;

import javax.inject.Provider;

public final class PayModule_ProvidePayModelFactory implements Factory<PayContract.Model> {
  private final PayModule module;

  private final Provider<PayModel> modelProvider;

  public PayModule_ProvidePayModelFactory(PayModule module, Provider<PayModel> modelProvider) {
    // These asserts are skipped unless assertions are enabled, so null input may only show up when
    // get runs.
    assert module != null;
    this.module = module;
    assert modelProvider != null;
    this.modelProvider = modelProvider;
  }

  @Override
  public PayContract.Model get() {
    return Preconditions.checkNotNull(
        module.providePayModel(modelProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<PayContract.Model> create(
      PayModule module, Provider<PayModel> modelProvider) {
    return new PayModule_ProvidePayModelFactory(module, modelProvider);
  }

  /** Proxies {@link PayModule#providePayModel(PayModel)}. */
  public static PayContract.Model proxyProvidePayModel(PayModule instance, PayModel model) {
    return instance.providePayModel(model);
  }
}
