/*
 * Wraps UpdateSoftwareModule's model binding as a Dagger Factory. get pulls an UpdateSoftwareModel
 * from the injected provider, passes it through the module and rejects a null result. The static
 * create method builds the factory, and the proxy calls the module directly with a model the
 * caller supplies.
 */
package golo.iov.mechanic.mdiag.di.module;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import golo.iov.mechanic.mdiag.mvp.contract.UpdateSoftwareContract;
import golo.iov.mechanic.mdiag.mvp.model.UpdateSoftwareModel;

import javax.inject.Provider;

public final class UpdateSoftwareModule_ProvideUpdateSoftwareModelFactory implements Factory<UpdateSoftwareContract.Model> {
  private final UpdateSoftwareModule module;

  /**
   * Called on every get, so whether the same model comes back each time depends on how this
   * provider was built.
   */
  private final Provider<UpdateSoftwareModel> modelProvider;

  public UpdateSoftwareModule_ProvideUpdateSoftwareModelFactory(UpdateSoftwareModule module, Provider<UpdateSoftwareModel> modelProvider) {  
    assert module != null;
    this.module = module;
    assert modelProvider != null;
    this.modelProvider = modelProvider;
  }

  @Override 
  public UpdateSoftwareContract.Model get() {  
    // Throws a NullPointerException with this message when the module returns null, because the
    // binding is not marked @Nullable.
    return Preconditions.checkNotNull(
        module.provideUpdateSoftwareModel(modelProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<UpdateSoftwareContract.Model> create(UpdateSoftwareModule module, Provider<UpdateSoftwareModel> modelProvider) {  
    return new UpdateSoftwareModule_ProvideUpdateSoftwareModelFactory(module, modelProvider);
  }

  /** Proxies {@link UpdateSoftwareModule#provideUpdateSoftwareModel(UpdateSoftwareModel)}. */
  public static UpdateSoftwareContract.Model proxyProvideUpdateSoftwareModel(UpdateSoftwareModule instance, UpdateSoftwareModel model) {  
    return instance.provideUpdateSoftwareModel(model);
  }
}
