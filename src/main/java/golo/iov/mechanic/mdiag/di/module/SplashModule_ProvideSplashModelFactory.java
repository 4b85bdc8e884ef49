/*
 * Adapts SplashModule's model binding into a Dagger Factory. get() obtains a SplashModel from
 * modelProvider, runs it through provideSplashModel, and returns it as SplashContract.Model.
 * create() builds the factory, and proxyProvideSplashModel calls the module directly with a model
 * the caller passes in.
 */
package golo.iov.mechanic.mdiag.di.module;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import golo.iov.mechanic.mdiag.mvp.contract.SplashContract;
import golo.iov.mechanic.mdiag.mvp.model.SplashModel;

import javax.inject.Provider;

public final class SplashModule_ProvideSplashModelFactory implements Factory<SplashContract.Model> {
  private final SplashModule module;

  private final Provider<SplashModel> modelProvider;

  public SplashModule_ProvideSplashModelFactory(SplashModule module,
      Provider<SplashModel> modelProvider) {
    // Java asserts are inactive by default, so these checks catch a null module or provider only
    // when assertions are switched on.
    assert module != null;
    this.module = module;
    assert modelProvider != null;
    this.modelProvider = modelProvider;
  }

  @Override
  public SplashContract.Model get() {
    // A null returned by the module raises NullPointerException with the message shown instead of
    // being injected.
    return Preconditions.checkNotNull(
        module.provideSplashModel(modelProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<SplashContract.Model> create(SplashModule module,
      Provider<SplashModel> modelProvider) {
    return new SplashModule_ProvideSplashModelFactory(module, modelProvider);
  }

  /** Proxies {@link SplashModule#provideSplashModel(SplashModel)}. */
  public static SplashContract.Model proxyProvideSplashModel(SplashModule instance,
      SplashModel model) {
    return instance.provideSplashModel(model);
  }
}
