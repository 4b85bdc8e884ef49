/*
 * Supplies FaultCodeContract.View to Dagger by returning whatever
 * FaultCodeModule.provideFaultCodeView() gives, which is the view the module was built with.
 */
package golo.iov.mechanic.mdiag.di.module;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import golo.iov.mechanic.mdiag.mvp.contract.FaultCodeContract;

public final class FaultCodeModule_ProvideFaultCodeViewFactory implements Factory<FaultCodeContract.View> {
  private final FaultCodeModule module;

  public FaultCodeModule_ProvideFaultCodeViewFactory(FaultCodeModule module) {
    assert module != null;
    this.module = module;
  }

  @Override
  public FaultCodeContract.View get() {
    // A view passed as null to the FaultCodeModule constructor fails here with
    // NullPointerException and this message.
    return Preconditions.checkNotNull(
        module.provideFaultCodeView(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<FaultCodeContract.View> create(FaultCodeModule module) {
    return new FaultCodeModule_ProvideFaultCodeViewFactory(module);
  }

  /** Proxies {@link FaultCodeModule#provideFaultCodeView()}. */
  public static FaultCodeContract.View proxyProvideFaultCodeView(FaultCodeModule instance) {
    return instance.provideFaultCodeView();
  }
}
