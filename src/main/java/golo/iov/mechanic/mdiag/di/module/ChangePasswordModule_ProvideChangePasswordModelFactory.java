/*
 * Supplies ChangePasswordContract.Model on each get(). A ChangePasswordModel comes from the
 * injected provider and passes through the module's provide method, and a null result raises
 * NullPointerException with a fixed message. create builds the factory from a module and a
 * provider; the static proxy calls the module directly and skips the null check.
 */
package golo.iov.mechanic.mdiag.di.module;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import golo.iov.mechanic.mdiag.mvp.contract.ChangePasswordContract;
import golo.iov.mechanic.mdiag.mvp.model.ChangePasswordModel;

import javax.inject.Provider;

public final class ChangePasswordModule_ProvideChangePasswordModelFactory
    implements Factory<ChangePasswordContract.Model> {
  private final ChangePasswordModule module;

  private final Provider<ChangePasswordModel> modelProvider;

  public ChangePasswordModule_ProvideChangePasswordModelFactory(
      ChangePasswordModule module, Provider<ChangePasswordModel> modelProvider) {
    // These asserts run only when assertions are enabled; otherwise a null argument fails later
    // inside get().
    assert module != null;
    this.module = module;
    assert modelProvider != null;
    this.modelProvider = modelProvider;
  }

  @Override
  public ChangePasswordContract.Model get() {
    return Preconditions.checkNotNull(
        module.provideChangePasswordModel(modelProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<ChangePasswordContract.Model> create(
      ChangePasswordModule module, Provider<ChangePasswordModel> modelProvider) {
    return new ChangePasswordModule_ProvideChangePasswordModelFactory(module, modelProvider);
  }

  /** Proxies {@link ChangePasswordModule#provideChangePasswordModel(ChangePasswordModel)}. */
  public static ChangePasswordContract.Model proxyProvideChangePasswordModel(
      ChangePasswordModule instance, ChangePasswordModel model) {
    return instance.provideChangePasswordModel(model);
  }
}
