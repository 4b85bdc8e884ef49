/*
 * Supplies IMContract.Model to Dagger: get() takes an IMModel from modelProvider and passes it to
 * IMModule.provideIMModel, which returns it unchanged, then rejects null. create() builds the
 * factory, and the proxy calls the module with a given model.
 */
package golo.iov.mechanic.mdiag.di.module;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import golo.iov.mechanic.mdiag.mvp.contract.IMContract;
import golo.iov.mechanic.mdiag.mvp.model.IMModel;

import javax.inject.Provider;

public final class IMModule_ProvideIMModelFactory implements Factory<IMContract.Model> {
  private final IMModule module;

  private final Provider<IMModel> modelProvider;

  public IMModule_ProvideIMModelFactory(IMModule module, Provider<IMModel> modelProvider) {
    assert module != null;
    this.module = module;
    assert modelProvider != null;
    this.modelProvider = modelProvider;
  }

  @Override
  public IMContract.Model get() {
    // The provider is asked on every call; a null model throws NullPointerException with this
    // message.
    return Preconditions.checkNotNull(
        module.provideIMModel(modelProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<IMContract.Model> create(IMModule module, Provider<IMModel> modelProvider) {
    return new IMModule_ProvideIMModelFactory(module, modelProvider);
  }

  /** Proxies {@link IMModule#provideIMModel(IMModel)}. */
  public static IMContract.Model proxyProvideIMModel(IMModule instance, IMModel model) {
    return instance.provideIMModel(model);
  }
}
