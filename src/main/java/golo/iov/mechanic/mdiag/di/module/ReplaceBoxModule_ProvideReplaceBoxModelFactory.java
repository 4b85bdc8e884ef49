/*
 * Produces ReplaceBoxContract.Model for the component: each get() first obtains a ReplaceBoxModel
 * from modelProvider, hands it to ReplaceBoxModule.provideReplaceBoxModel and then checks the
 * result is not null. create() wraps a module and provider in a new factory;
 * proxyProvideReplaceBoxModel reaches the same module method with an explicit model and no null
 * check.
 */
package golo.iov.mechanic.mdiag.di.module;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import golo.iov.mechanic.mdiag.mvp.contract.ReplaceBoxContract;
import golo.iov.mechanic.mdiag.mvp.model.ReplaceBoxModel;

import javax.inject.Provider;

public final class ReplaceBoxModule_ProvideReplaceBoxModelFactory
    implements Factory<ReplaceBoxContract.Model> {
  private final ReplaceBoxModule module;

  /**
   * Source of the concrete model; this factory does no caching of its own, so repeated get() calls
   * return whatever this provider yields.
   */
  private final Provider<ReplaceBoxModel> modelProvider;

  public ReplaceBoxModule_ProvideReplaceBoxModelFactory(
      ReplaceBoxModule module, Provider<ReplaceBoxModel> modelProvider) {
    assert module != null;
    this.module = module;
    assert modelProvider != null;
    this.modelProvider = modelProvider;
  }

  @Override
  public ReplaceBoxContract.Model get() {
    // The order matters only in that the provider runs before the module method; a null coming
    // back from the module raises NullPointerException carrying this message.
    return Preconditions.checkNotNull(
        module.provideReplaceBoxModel(modelProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<ReplaceBoxContract.Model> create(
      ReplaceBoxModule module, Provider<ReplaceBoxModel> modelProvider) {
    return new ReplaceBoxModule_ProvideReplaceBoxModelFactory(module, modelProvider);
  }

  /** Proxies {@link ReplaceBoxModule#provideReplaceBoxModel(ReplaceBoxModel)}. */
  public static ReplaceBoxContract.Model proxyProvideReplaceBoxModel(
      ReplaceBoxModule instance, ReplaceBoxModel model) {
    return instance.provideReplaceBoxModel(model);
  }
}
