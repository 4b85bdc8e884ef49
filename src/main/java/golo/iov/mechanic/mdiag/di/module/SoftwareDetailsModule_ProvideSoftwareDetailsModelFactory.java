/*
 * Wraps SoftwareDetailsModule.provideSoftwareDetailsModel as a Dagger Factory. Each get() takes a
 * SoftwareDetailsModel from modelProvider, passes it through the module, and returns it typed as
 * SoftwareDetailsContract.Model. create() builds the factory from a module and a provider, and the
 * static proxy invokes the module method with a model already in hand.
 */
package golo.iov.mechanic.mdiag.di.module;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import golo.iov.mechanic.mdiag.mvp.contract.SoftwareDetailsContract;
import golo.iov.mechanic.mdiag.mvp.model.SoftwareDetailsModel;

import javax.inject.Provider;

public final class SoftwareDetailsModule_ProvideSoftwareDetailsModelFactory implements Factory<SoftwareDetailsContract.Model> {
  private final SoftwareDetailsModule module;

  private final Provider<SoftwareDetailsModel> modelProvider;

  public SoftwareDetailsModule_ProvideSoftwareDetailsModelFactory(SoftwareDetailsModule module,
      Provider<SoftwareDetailsModel> modelProvider) {
    // Runs only when the JVM has assertions enabled. Without them, a null module or provider is
    // accepted here and fails at the first get().
    assert module != null;
    this.module = module;
    assert modelProvider != null;
    this.modelProvider = modelProvider;
  }

  @Override
  public SoftwareDetailsContract.Model get() {
    // Each call goes back to modelProvider, so instance sharing follows that provider's scoping. A
    // null module result is turned into a NullPointerException with this message.
    return Preconditions.checkNotNull(
        module.provideSoftwareDetailsModel(modelProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<SoftwareDetailsContract.Model> create(SoftwareDetailsModule module,
      Provider<SoftwareDetailsModel> modelProvider) {
    return new SoftwareDetailsModule_ProvideSoftwareDetailsModelFactory(module, modelProvider);
  }

  /** Proxies {@link SoftwareDetailsModule#provideSoftwareDetailsModel(SoftwareDetailsModel)}. */
  public static SoftwareDetailsContract.Model proxyProvideSoftwareDetailsModel(SoftwareDetailsModule instance,
      SoftwareDetailsModel model) {
    return instance.provideSoftwareDetailsModel(model);
  }
}
