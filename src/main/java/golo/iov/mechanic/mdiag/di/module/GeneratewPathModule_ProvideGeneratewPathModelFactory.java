/*
 * Supplies GeneratewPathContract.Model to Dagger: get() asks modelProvider for a
 * GeneratewPathModel, passes it to GeneratewPathModule.provideGeneratewPathModel, which returns it
 * as the interface, and rejects null. Module and provider are set once at construction; create()
 * is the static builder and the proxy calls the module with a given model.
 */
package golo.iov.mechanic.mdiag.di.module;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import golo.iov.mechanic.mdiag.mvp.contract.GeneratewPathContract;
import golo.iov.mechanic.mdiag.mvp.model.GeneratewPathModel;

import javax.inject.Provider;

public final class GeneratewPathModule_ProvideGeneratewPathModelFactory implements Factory<GeneratewPathContract.Model> {
  private final GeneratewPathModule module;

  private final Provider<GeneratewPathModel> modelProvider;

  public GeneratewPathModule_ProvideGeneratewPathModelFactory(
      GeneratewPathModule module, Provider<GeneratewPathModel> modelProvider) {
    assert module != null;
    this.module = module;
    assert modelProvider != null;
    this.modelProvider = modelProvider;
  }

  @Override
  public GeneratewPathContract.Model get() {
    // modelProvider.get() runs on each call; a null model throws NullPointerException with this
    // message instead of being injected.
    return Preconditions.checkNotNull(
        module.provideGeneratewPathModel(modelProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<GeneratewPathContract.Model> create(
      GeneratewPathModule module, Provider<GeneratewPathModel> modelProvider) {
    return new GeneratewPathModule_ProvideGeneratewPathModelFactory(module, modelProvider);
  }

  /** Proxies {@link GeneratewPathModule#provideGeneratewPathModel(GeneratewPathModel)}. */
  public static GeneratewPathContract.Model proxyProvideGeneratewPathModel(
      GeneratewPathModule instance, GeneratewPathModel model) {
    return instance.provideGeneratewPathModel(model);
  }
}
