/*
 * Builds MainContract.Model for the graph: each get() first takes a MainModel from modelProvider,
 * then passes it through MainModule.provideMainModel. Any reuse of instances comes from the
 * provider or scope, not from this class.
 */
package golo.iov.mechanic.mdiag.di.module;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import golo.iov.mechanic.mdiag.mvp.contract.MainContract;
import golo.iov.mechanic.mdiag.mvp.model.MainModel;

import javax.inject.Provider;

public final class MainModule_ProvideMainModelFactory implements Factory<MainContract.Model> {
  private final MainModule module;

  private final Provider<MainModel> modelProvider;

  public MainModule_ProvideMainModelFactory(MainModule module, Provider<MainModel> modelProvider) {
    assert module != null;
    this.module = module;
    assert modelProvider != null;
    this.modelProvider = modelProvider;
  }

  @Override
  public MainContract.Model get() {
    // If the module returns null, checkNotNull throws a NullPointerException carrying this message
    // instead of handing null to an injection site.
    return Preconditions.checkNotNull(
        module.provideMainModel(modelProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<MainContract.Model> create(MainModule module, Provider<MainModel> modelProvider) {
    return new MainModule_ProvideMainModelFactory(module, modelProvider);
  }

  /** Proxies {@link MainModule#provideMainModel(MainModel)}. */
  public static MainContract.Model proxyProvideMainModel(MainModule instance, MainModel model) {
    return instance.provideMainModel(model);
  }
}
