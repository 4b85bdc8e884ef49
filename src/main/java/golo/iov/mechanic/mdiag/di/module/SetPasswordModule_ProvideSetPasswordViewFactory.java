/*
 * Exposes whatever SetPasswordModule.provideSetPasswordView returns through Dagger's Factory
 * interface. No other dependency is needed. create() wraps a module, and the static proxy calls
 * the module method without building a factory.
 */
package golo.iov.mechanic.mdiag.di.module;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import golo.iov.mechanic.mdiag.mvp.contract.SetPasswordContract;

public final class SetPasswordModule_ProvideSetPasswordViewFactory implements Factory<SetPasswordContract.View> {
  private final SetPasswordModule module;

  public SetPasswordModule_ProvideSetPasswordViewFactory(SetPasswordModule module) {
    assert module != null;
    this.module = module;
  }

  @Override
  public SetPasswordContract.View get() {
    // If the module hands back null, this throws NullPointerException carrying the message below
    // instead of returning it.
    return Preconditions.checkNotNull(
        module.provideSetPasswordView(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<SetPasswordContract.View> create(SetPasswordModule module) {
    return new SetPasswordModule_ProvideSetPasswordViewFactory(module);
  }

  /** Proxies {@link SetPasswordModule#provideSetPasswordView()}. */
  public static SetPasswordContract.View proxyProvideSetPasswordView(SetPasswordModule instance) {
    return instance.provideSetPasswordView();
  }
}
