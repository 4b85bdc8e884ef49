/*
 * Supplies ResetPasswordContract.View by delegating to
 * ResetPasswordModule.provideResetPasswordView; get() adds a null check that the static proxy does
 * not.
 */
package golo.iov.mechanic.mdiag.di.module;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import golo.iov.mechanic.mdiag.mvp.contract.ResetPasswordContract;

public final class ResetPasswordModule_ProvideResetPasswordViewFactory
    implements Factory<ResetPasswordContract.View> {
  private final ResetPasswordModule module;

  public ResetPasswordModule_ProvideResetPasswordViewFactory(ResetPasswordModule module) {
    assert module != null;
    this.module = module;
  }

  @Override
  public ResetPasswordContract.View get() {
    // The factory has no View of its own; every call asks the module again, and a null answer
    // throws NullPointerException here rather than at construction.
    return Preconditions.checkNotNull(
        module.provideResetPasswordView(),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<ResetPasswordContract.View> create(ResetPasswordModule module) {
    return new ResetPasswordModule_ProvideResetPasswordViewFactory(module);
  }

  /** Proxies {@link ResetPasswordModule#provideResetPasswordView()}. */
  public static ResetPasswordContract.View proxyProvideResetPasswordView(
      ResetPasswordModule instance) {
    return instance.provideResetPasswordView();
  }
}
