/*
 * Supplies the OBD contract view to Dagger: get returns what OBDModule.provideOBDView gives back
 * and throws NullPointerException if that is null, so a module built with a null view fails here;
 * the static proxy returns the value unchecked.
 */
package golo.iov.mechanic.mdiag.di.module;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import golo.iov.mechanic.mdiag.mvp.contract.OBDContract;

public final class OBDModule_ProvideOBDViewFactory implements Factory<OBDContract.View> {
  private final OBDModule module;

  public OBDModule_ProvideOBDViewFactory(OBDModule module) {
    assert module != null;
    this.module = module;
  }

  @Override
  public OBDContract.View get() {
    return Preconditions.checkNotNull(
        module.provideOBDView(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<OBDContract.View> create(OBDModule module) {
    return new OBDModule_ProvideOBDViewFactory(module);
  }

  /** Proxies {@link OBDModule#provideOBDView()}. */
  public static OBDContract.View proxyProvideOBDView(OBDModule instance) {
    return instance.provideOBDView();
  }
}
