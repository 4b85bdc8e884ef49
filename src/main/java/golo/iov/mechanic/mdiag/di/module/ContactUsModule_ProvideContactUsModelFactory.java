/*
 * Supplies ContactUsContract.Model in two steps: it gets a ContactUsModel from modelProvider and
 * hands it to ContactUsModule.provideContactUsModel, which returns the same object typed as the
 * contract. Both steps run again on every get call, because the factory keeps no instance of its
 * own. The static proxy runs only the module step, on a model the caller already has.
 */
package golo.iov.mechanic.mdiag.di.module;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import golo.iov.mechanic.mdiag.mvp.contract.ContactUsContract;
import golo.iov.mechanic.mdiag.mvp.model.ContactUsModel;

import javax.inject.Provider;

public final class ContactUsModule_ProvideContactUsModelFactory
    implements Factory<ContactUsContract.Model> {
  private final ContactUsModule module;

  private final Provider<ContactUsModel> modelProvider;

  public ContactUsModule_ProvideContactUsModelFactory(
      ContactUsModule module, Provider<ContactUsModel> modelProvider) {
    assert module != null;
    this.module = module;
    assert modelProvider != null;
    this.modelProvider = modelProvider;
  }

  @Override
  public ContactUsContract.Model get() {
    // Throws NullPointerException with this message when the module call yields null.
    return Preconditions.checkNotNull(
        module.provideContactUsModel(modelProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<ContactUsContract.Model> create(
      ContactUsModule module, Provider<ContactUsModel> modelProvider) {
    return new ContactUsModule_ProvideContactUsModelFactory(module, modelProvider);
  }

  /** Proxies {@link ContactUsModule#provideContactUsModel(ContactUsModel)}. */
  public static ContactUsContract.Model proxyProvideContactUsModel(
      ContactUsModule instance, ContactUsModel model) {
    return instance.provideContactUsModel(model);
  }
}
