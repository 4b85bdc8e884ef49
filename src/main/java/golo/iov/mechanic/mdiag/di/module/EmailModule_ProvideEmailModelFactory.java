/*
 * Supplies EmailContract.Model. On each get call it pulls an EmailModel from modelProvider and
 * passes it to EmailModule.provideEmailModel, which returns that object typed as the contract. No
 * instance is kept here, so reuse depends on modelProvider. The proxy applies only the module
 * step, to a caller-supplied model.
 */
package golo.iov.mechanic.mdiag.di.module;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import golo.iov.mechanic.mdiag.mvp.contract.EmailContract;
import golo.iov.mechanic.mdiag.mvp.model.EmailModel;

import javax.inject.Provider;

public final class EmailModule_ProvideEmailModelFactory implements Factory<EmailContract.Model> {
  private final EmailModule module;

  private final Provider<EmailModel> modelProvider;

  public EmailModule_ProvideEmailModelFactory(
      EmailModule module, Provider<EmailModel> modelProvider) {
    assert module != null;
    this.module = module;
    assert modelProvider != null;
    this.modelProvider = modelProvider;
  }

  @Override
  public EmailContract.Model get() {
    // Throws NullPointerException with this message when the module yields null.
    return Preconditions.checkNotNull(
        module.provideEmailModel(modelProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<EmailContract.Model> create(
      EmailModule module, Provider<EmailModel> modelProvider) {
    return new EmailModule_ProvideEmailModelFactory(module, modelProvider);
  }

  /** Proxies {@link EmailModule#provideEmailModel(EmailModel)}. */
  public static EmailContract.Model proxyProvideEmailModel(
      EmailModule instance, EmailModel model) {
    return instance.provideEmailModel(model);
  }
}
