/*
 * Adapts LoginModule's model binding to Dagger's Factory. Each get asks modelProvider for a
 * LoginModel, passes it through the module and rejects a null result.
 */
package golo.iov.mechanic.mdiag.di.module;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import golo.iov.mechanic.mdiag.mvp.contract.LoginContract;
import golo.iov.mechanic.mdiag.mvp.model.LoginModel;

import javax.inject.Provider;

public final class LoginModule_ProvideLoginModelFactory implements Factory<LoginContract.Model> {
  private final LoginModule module;

  private final Provider<LoginModel> modelProvider;

  public LoginModule_ProvideLoginModelFactory(LoginModule module,
      Provider<LoginModel> modelProvider) {
    // These asserts run only when assertions are enabled.
    assert module != null;
    this.module = module;
    assert modelProvider != null;
    this.modelProvider = modelProvider;
  }

  @Override
  public LoginContract.Model get() {
    // Nothing is cached here: every call asks the provider again. Memoizing is left to a
    // DoubleCheck wrapper, as the components above use.
    return Preconditions.checkNotNull(
        module.provideLoginModel(modelProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<LoginContract.Model> create(LoginModule module,
      Provider<LoginModel> modelProvider) {
    return new LoginModule_ProvideLoginModelFactory(module, modelProvider);
  }

  /** Proxies {@link LoginModule#provideLoginModel(LoginModel)}. */
  public static LoginContract.Model proxyProvideLoginModel(LoginModule instance,
      LoginModel model) {
    // Calls the module directly with a ready model, without the provider or the null check.
    return instance.provideLoginModel(model);
  }
}
