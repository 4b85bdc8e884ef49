/*
 * Hands the EmailVerifyContract.View held by an EmailVerifyModule to Dagger; get() calls
 * provideEmailVerifyView() on the stored module each time it is asked.
 */
package golo.iov.mechanic.mdiag.di.module;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import golo.iov.mechanic.mdiag.mvp.contract.EmailVerifyContract;

public final class EmailVerifyModule_ProvideEmailVerifyViewFactory implements Factory<EmailVerifyContract.View> {
  private final EmailVerifyModule module;

  public EmailVerifyModule_ProvideEmailVerifyViewFactory(EmailVerifyModule module) {
    assert module != null;
    this.module = module;
  }

  @Override
  public EmailVerifyContract.View get() {
    // If the module returns null, checkNotNull throws NullPointerException with this message
    // rather than handing null to the injection site.
    return Preconditions.checkNotNull(
        module.provideEmailVerifyView(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<EmailVerifyContract.View> create(EmailVerifyModule module) {
    return new EmailVerifyModule_ProvideEmailVerifyViewFactory(module);
  }

  /** Proxies {@link EmailVerifyModule#provideEmailVerifyView()}. */
  public static EmailVerifyContract.View proxyProvideEmailVerifyView(EmailVerifyModule instance) {
    // Calls the module directly, with no null check.
    return instance.provideEmailVerifyView();
  }
}
