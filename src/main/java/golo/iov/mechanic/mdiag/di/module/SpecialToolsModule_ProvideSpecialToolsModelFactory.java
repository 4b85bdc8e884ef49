/*
 * Exposes SpecialToolsModule.provideSpecialToolsModel as a Dagger Factory. On each get() it
 * fetches a SpecialToolsModel from modelProvider, hands it to the module, and returns the result
 * as SpecialToolsContract.Model. create() and the static proxy offer factory-based and direct
 * access to that module method.
 */
package golo.iov.mechanic.mdiag.di.module;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import golo.iov.mechanic.mdiag.mvp.contract.SpecialToolsContract;
import golo.iov.mechanic.mdiag.mvp.model.SpecialToolsModel;

import javax.inject.Provider;

public final class SpecialToolsModule_ProvideSpecialToolsModelFactory implements Factory<SpecialToolsContract.Model> {
  private final SpecialToolsModule module;

  private final Provider<SpecialToolsModel> modelProvider;

  public SpecialToolsModule_ProvideSpecialToolsModelFactory(SpecialToolsModule module,
      Provider<SpecialToolsModel> modelProvider) {
    // Effective only when assertions are enabled. Otherwise nulls get through and fail at the
    // first get().
    assert module != null;
    this.module = module;
    assert modelProvider != null;
    this.modelProvider = modelProvider;
  }

  @Override
  public SpecialToolsContract.Model get() {
    // modelProvider is called on every get(), so how model instances are shared depends on that
    // provider's scoping. A null from the module becomes a NullPointerException with this message.
    return Preconditions.checkNotNull(
        module.provideSpecialToolsModel(modelProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<SpecialToolsContract.Model> create(SpecialToolsModule module,
      Provider<SpecialToolsModel> modelProvider) {
    return new SpecialToolsModule_ProvideSpecialToolsModelFactory(module, modelProvider);
  }

  /** Proxies {@link SpecialToolsModule#provideSpecialToolsModel(SpecialToolsModel)}. */
  public static SpecialToolsContract.Model proxyProvideSpecialToolsModel(SpecialToolsModule instance,
      SpecialToolsModel model) {
    return instance.provideSpecialToolsModel(model);
  }
}
