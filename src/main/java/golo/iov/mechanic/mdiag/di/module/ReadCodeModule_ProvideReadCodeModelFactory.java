/*
 * Supplies the read code contract model to Dagger: get takes a ReadCodeModel from the provider,
 * hands it to ReadCodeModule.provideReadCodeModel and rejects a null result. create builds the
 * factory, and the static proxy calls the module directly with a given model and no check.
 */
package golo.iov.mechanic.mdiag.di.module;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import golo.iov.mechanic.mdiag.mvp.contract.ReadCodeContract;
import golo.iov.mechanic.mdiag.mvp.model.ReadCodeModel;

import javax.inject.Provider;

public final class ReadCodeModule_ProvideReadCodeModelFactory
    implements Factory<ReadCodeContract.Model> {
  private final ReadCodeModule module;

  private final Provider<ReadCodeModel> modelProvider;

  public ReadCodeModule_ProvideReadCodeModelFactory(
      ReadCodeModule module, Provider<ReadCodeModel> modelProvider) {
    // Asserts run only with assertions enabled; with them off a null module or provider is stored
    // and fails in get.
    assert module != null;
    this.module = module;
    assert modelProvider != null;
    this.modelProvider = modelProvider;
  }

  @Override
  public ReadCodeContract.Model get() {
    return Preconditions.checkNotNull(
        module.provideReadCodeModel(modelProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<ReadCodeContract.Model> create(
      ReadCodeModule module, Provider<ReadCodeModel> modelProvider) {
    return new ReadCodeModule_ProvideReadCodeModelFactory(module, modelProvider);
  }

  /** Proxies {@link ReadCodeModule#provideReadCodeModel(ReadCodeModel)}. */
  public static ReadCodeContract.Model proxyProvideReadCodeModel(
      ReadCodeModule instance, ReadCodeModel model) {
    return instance.provideReadCodeModel(model);
  }
}
