/*
 * Hands out the view stored in an AccountModule on each get(), and throws NullPointerException
 * with a fixed message when the module holds null. The static proxy returns the same view without
 * that check.
 */
package golo.iov.mechanic.mdiag.di.module;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import golo.iov.mechanic.mdiag.mvp.contract.AccountContract;

public final class AccountModule_ProvideAccountViewFactory implements Factory<AccountContract.View> {
  private final AccountModule module;

  public AccountModule_ProvideAccountViewFactory(AccountModule module) {
    assert module != null;
    this.module = module;
  }

  @Override
  public AccountContract.View get() {
    // No provider is needed, because the view comes only from the module's constructor argument.
    return Preconditions.checkNotNull(
        module.provideAccountView(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<AccountContract.View> create(AccountModule module) {
    return new AccountModule_ProvideAccountViewFactory(module);
  }

  /** Proxies {@link AccountModule#provideAccountView()}. */
  public static AccountContract.View proxyProvideAccountView(AccountModule instance) {
    return instance.provideAccountView();
  }
}
