/*
 * Adapts UpdateSoftwareModule's view binding into a Dagger Factory. Each get call returns the view
 * the module was constructed with and fails if that view is null. The static create method and the
 * proxy offer the same lookup without keeping a factory.
 */
package golo.iov.mechanic.mdiag.di.module;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import golo.iov.mechanic.mdiag.mvp.contract.UpdateSoftwareContract;

public final class UpdateSoftwareModule_ProvideUpdateSoftwareViewFactory implements Factory<UpdateSoftwareContract.View> {
  private final UpdateSoftwareModule module;

  public UpdateSoftwareModule_ProvideUpdateSoftwareViewFactory(UpdateSoftwareModule module) {  
    assert module != null;
    this.module = module;
  }

  @Override 
  public UpdateSoftwareContract.View get() {  
    // A module built with a null view makes this throw on every get instead of handing null to the
    // presenter.
    return Preconditions.checkNotNull(
        module.provideUpdateSoftwareView(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<UpdateSoftwareContract.View> create(UpdateSoftwareModule module) {  
    return new UpdateSoftwareModule_ProvideUpdateSoftwareViewFactory(module);
  }

  /** Proxies {@link UpdateSoftwareModule#provideUpdateSoftwareView()}. */
  public static UpdateSoftwareContract.View proxyProvideUpdateSoftwareView(UpdateSoftwareModule instance) {  
    return instance.provideUpdateSoftwareView();
  }
}
