/*
 * Supplies the read code contract view to Dagger: get returns ReadCodeModule.provideReadCodeView,
 * which is the view held by the module, and throws NullPointerException if it is null. create
 * wraps a module, and the static proxy returns the view unchecked.
 */
package golo.iov.mechanic.mdiag.di.module;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import golo.iov.mechanic.mdiag.mvp.contract.ReadCodeContract;

public final class ReadCodeModule_ProvideReadCodeViewFactory
    implements Factory<ReadCodeContract.View> {
  private final ReadCodeModule module;

  public ReadCodeModule_ProvideReadCodeViewFactory(ReadCodeModule module) {
    // Enforced only when assertions are enabled.
    assert module != null;
    this.module = module;
  }

  @Override
  public ReadCodeContract.View get() {
    return Preconditions.checkNotNull(
        module.provideReadCodeView(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<ReadCodeContract.View> create(ReadCodeModule module) {
    return new ReadCodeModule_ProvideReadCodeViewFactory(module);
  }

  /** Proxies {@link ReadCodeModule#provideReadCodeView()}. */
  public static ReadCodeContract.View proxyProvideReadCodeView(ReadCodeModule instance) {
    return instance.provideReadCodeView();
  }
}
