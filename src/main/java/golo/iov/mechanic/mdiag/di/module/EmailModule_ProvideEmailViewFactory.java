/*
 * Supplies EmailContract.View by returning whatever view the held EmailModule was built with.
 * Every get call goes back to the module, and no result is stored between calls.
 */
package golo.iov.mechanic.mdiag.di.module;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import golo.iov.mechanic.mdiag.mvp.contract.EmailContract;

public final class EmailModule_ProvideEmailViewFactory implements Factory<EmailContract.View> {
  private final EmailModule module;

  public EmailModule_ProvideEmailViewFactory(EmailModule module) {
    assert module != null;
    this.module = module;
  }

  @Override
  public EmailContract.View get() {
    // A null view in the module makes get throw NullPointerException with this message.
    return Preconditions.checkNotNull(
        module.provideEmailView(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<EmailContract.View> create(EmailModule module) {
    return new EmailModule_ProvideEmailViewFactory(module);
  }

  /** Proxies {@link EmailModule#provideEmailView()}. */
  public static EmailContract.View proxyProvideEmailView(EmailModule instance) {
    return instance.provideEmailView();
  }
}
