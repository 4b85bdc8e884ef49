/*
 * Produces ResetPasswordContract.Model: get() obtains a ResetPasswordModel from modelProvider,
 * passes it to ResetPasswordModule.provideResetPasswordModel and throws if that returns null.
 * create() is the factory-building entry point taking a module and provider;
 * proxyProvideResetPasswordModel invokes the same module method with a caller-supplied model and
 * performs no null check.
 */
package golo.iov.mechanic.mdiag.di.module;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import golo.iov.mechanic.mdiag.mvp.contract.ResetPasswordContract;
import golo.iov.mechanic.mdiag.mvp.model.ResetPasswordModel;

import javax.inject.Provider;

public final class ResetPasswordModule_ProvideResetPasswordModelFactory
    implements Factory<ResetPasswordContract.Model> {
  private final ResetPasswordModule module;

  /**
   * Where the concrete model comes from; since this factory caches nothing, each get() reflects
   * whatever this provider returns.
   */
  private final Provider<ResetPasswordModel> modelProvider;

  public ResetPasswordModule_ProvideResetPasswordModelFactory(
      ResetPasswordModule module, Provider<ResetPasswordModel> modelProvider) {
    assert module != null;
    this.module = module;
    assert modelProvider != null;
    this.modelProvider = modelProvider;
  }

  @Override
  public ResetPasswordContract.Model get() {
    // modelProvider.get() is evaluated before the module method runs, and a null result becomes a
    // NullPointerException with this message.
    return Preconditions.checkNotNull(
        module.provideResetPasswordModel(modelProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<ResetPasswordContract.Model> create(
      ResetPasswordModule module, Provider<ResetPasswordModel> modelProvider) {
    return new ResetPasswordModule_ProvideResetPasswordModelFactory(module, modelProvider);
  }

  /** Proxies {@link ResetPasswordModule#provideResetPasswordModel(ResetPasswordModel)}. */
  public static ResetPasswordContract.Model proxyProvideResetPasswordModel(
      ResetPasswordModule instance, ResetPasswordModel model) {
    return instance.provideResetPasswordModel(model);
  }
}
