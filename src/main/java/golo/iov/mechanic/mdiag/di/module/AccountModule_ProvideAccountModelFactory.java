/*
 * Supplies AccountContract.Model on each get() call. It asks the model provider for an
 * AccountModel, passes it through the module's provide method, and rejects a null result with a
 * NullPointerException. create builds the factory, and the static proxy calls the module without
 * the null check.
 */
package golo.iov.mechanic.mdiag.di.module;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import golo.iov.mechanic.mdiag.mvp.contract.AccountContract;
import golo.iov.mechanic.mdiag.mvp.model.AccountModel;

import javax.inject.Provider;

public final class AccountModule_ProvideAccountModelFactory implements Factory<AccountContract.Model> {
  private final AccountModule module;

  private final Provider<AccountModel> modelProvider;

  public AccountModule_ProvideAccountModelFactory(
      AccountModule module, Provider<AccountModel> modelProvider) {
    // These asserts run only when assertions are enabled, so otherwise a null module shows up
    // later as an exception in get().
    assert module != null;
    this.module = module;
    assert modelProvider != null;
    this.modelProvider = modelProvider;
  }

  @Override
  public AccountContract.Model get() {
    return Preconditions.checkNotNull(
        module.provideAccountModel(modelProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<AccountContract.Model> create(
      AccountModule module, Provider<AccountModel> modelProvider) {
    return new AccountModule_ProvideAccountModelFactory(module, modelProvider);
  }

  /** Proxies {@link AccountModule#provideAccountModel(AccountModel)}. */
  public static AccountContract.Model proxyProvideAccountModel(
      AccountModule instance, AccountModel model) {
    return instance.provideAccountModel(model);
  }
}
