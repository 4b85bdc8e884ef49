/*
 * Supplies DeleteLoaclSoftContract.Model. On each get call it takes a DeleteLoaclSoftModel from
 * modelProvider and passes it to DeleteLoaclSoftModule.provideDeleteLoaclSoftModel, which returns
 * the same object typed as the contract. The factory stores only the module and the provider, so
 * instance reuse depends on modelProvider.
 */
package golo.iov.mechanic.mdiag.di.module;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import golo.iov.mechanic.mdiag.mvp.contract.DeleteLoaclSoftContract;
import golo.iov.mechanic.mdiag.mvp.model.DeleteLoaclSoftModel;

import javax.inject.Provider;

public final class DeleteLoaclSoftModule_ProvideDeleteLoaclSoftModelFactory
    implements Factory<DeleteLoaclSoftContract.Model> {
  private final DeleteLoaclSoftModule module;

  private final Provider<DeleteLoaclSoftModel> modelProvider;

  public DeleteLoaclSoftModule_ProvideDeleteLoaclSoftModelFactory(
      DeleteLoaclSoftModule module, Provider<DeleteLoaclSoftModel> modelProvider) {
    // These asserts check only when assertions are enabled. Without them, a null module or
    // provider is stored and fails later, with NullPointerException, inside get.
    assert module != null;
    this.module = module;
    assert modelProvider != null;
    this.modelProvider = modelProvider;
  }

  @Override
  public DeleteLoaclSoftContract.Model get() {
    // A null module result throws NullPointerException with this message instead of being
    // returned.
    return Preconditions.checkNotNull(
        module.provideDeleteLoaclSoftModel(modelProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<DeleteLoaclSoftContract.Model> create(
      DeleteLoaclSoftModule module, Provider<DeleteLoaclSoftModel> modelProvider) {
    return new DeleteLoaclSoftModule_ProvideDeleteLoaclSoftModelFactory(module, modelProvider);
  }

  /** Proxies {@link DeleteLoaclSoftModule#provideDeleteLoaclSoftModel(DeleteLoaclSoftModel)}. */
  public static DeleteLoaclSoftContract.Model proxyProvideDeleteLoaclSoftModel(
      DeleteLoaclSoftModule instance, DeleteLoaclSoftModel model) {
    return instance.provideDeleteLoaclSoftModel(model);
  }
}
