/*
 * Supplies EmailVerifyContract.Model by pulling an EmailVerifyModel from modelProvider and passing
 * it through EmailVerifyModule.provideEmailVerifyModel, which returns it unchanged under the
 * contract type. get runs both steps on every call, and the factory's only state is the module and
 * the provider it was created with. The static proxy does the module step alone.
 */
package golo.iov.mechanic.mdiag.di.module;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import golo.iov.mechanic.mdiag.mvp.contract.EmailVerifyContract;
import golo.iov.mechanic.mdiag.mvp.model.EmailVerifyModel;

import javax.inject.Provider;

public final class EmailVerifyModule_ProvideEmailVerifyModelFactory
    implements Factory<EmailVerifyContract.Model> {
  private final EmailVerifyModule module;

  private final Provider<EmailVerifyModel> modelProvider;

  public EmailVerifyModule_ProvideEmailVerifyModelFactory(
      EmailVerifyModule module, Provider<EmailVerifyModel> modelProvider) {
    assert module != null;
    this.module = module;
    assert modelProvider != null;
    this.modelProvider = modelProvider;
  }

  @Override
  public EmailVerifyContract.Model get() {
    // A null from the module raises NullPointerException with this message, so callers of get
    // never see null.
    return Preconditions.checkNotNull(
        module.provideEmailVerifyModel(modelProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<EmailVerifyContract.Model> create(
      EmailVerifyModule module, Provider<EmailVerifyModel> modelProvider) {
    return new EmailVerifyModule_ProvideEmailVerifyModelFactory(module, modelProvider);
  }

  /** Proxies {@link EmailVerifyModule#provideEmailVerifyModel(EmailVerifyModel)}. */
  public static EmailVerifyContract.Model proxyProvideEmailVerifyModel(
      EmailVerifyModule instance, EmailVerifyModel model) {
    return instance.provideEmailVerifyModel(model);
  }
}
