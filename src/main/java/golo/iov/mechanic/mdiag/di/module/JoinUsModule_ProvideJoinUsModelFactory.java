/*
 * Supplies JoinUsContract.Model to Dagger: get() asks modelProvider for a JoinUsModel, passes it
 * through JoinUsModule.provideJoinUsModel, which returns it unchanged, and rejects null. Module
 * and provider are set once at construction through the constructor or create().
 */
package golo.iov.mechanic.mdiag.di.module;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import golo.iov.mechanic.mdiag.mvp.contract.JoinUsContract;
import golo.iov.mechanic.mdiag.mvp.model.JoinUsModel;

import javax.inject.Provider;

public final class JoinUsModule_ProvideJoinUsModelFactory implements Factory<JoinUsContract.Model> {
  private final JoinUsModule module;

  private final Provider<JoinUsModel> modelProvider;

  public JoinUsModule_ProvideJoinUsModelFactory(
      JoinUsModule module, Provider<JoinUsModel> modelProvider) {
    assert module != null;
    this.module = module;
    assert modelProvider != null;
    this.modelProvider = modelProvider;
  }

  @Override
  public JoinUsContract.Model get() {
    // modelProvider.get() runs on every call; a null model throws NullPointerException with this
    // message.
    return Preconditions.checkNotNull(
        module.provideJoinUsModel(modelProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<JoinUsContract.Model> create(
      JoinUsModule module, Provider<JoinUsModel> modelProvider) {
    return new JoinUsModule_ProvideJoinUsModelFactory(module, modelProvider);
  }

  /** Proxies {@link JoinUsModule#provideJoinUsModel(JoinUsModel)}. */
  public static JoinUsContract.Model proxyProvideJoinUsModel(
      JoinUsModule instance, JoinUsModel model) {
    // Bypasses the provider and the null check, using the model passed in.
    return instance.provideJoinUsModel(model);
  }
}
