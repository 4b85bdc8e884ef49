/*
 * Supplies ContactUsContract.View by reading the view that the ContactUsModule was constructed
 * with. Each get call asks the module again, and the factory keeps no state beyond the module
 * reference.
 */
package golo.iov.mechanic.mdiag.di.module;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import golo.iov.mechanic.mdiag.mvp.contract.ContactUsContract;

public final class ContactUsModule_ProvideContactUsViewFactory
    implements Factory<ContactUsContract.View> {
  private final ContactUsModule module;

  public ContactUsModule_ProvideContactUsViewFactory(ContactUsModule module) {
    assert module != null;
    this.module = module;
  }

  @Override
  public ContactUsContract.View get() {
    // A module built with a null view makes this throw NullPointerException carrying this message.
    return Preconditions.checkNotNull(
        module.provideContactUsView(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<ContactUsContract.View> create(ContactUsModule module) {
    return new ContactUsModule_ProvideContactUsViewFactory(module);
  }

  /** Proxies {@link ContactUsModule#provideContactUsView()}. */
  public static ContactUsContract.View proxyProvideContactUsView(ContactUsModule instance) {
    return instance.provideContactUsView();
  }
}
