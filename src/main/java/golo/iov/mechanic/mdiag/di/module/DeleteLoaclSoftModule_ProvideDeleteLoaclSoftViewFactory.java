/*
 * Supplies DeleteLoaclSoftContract.View by asking the held DeleteLoaclSoftModule for its view on
 * every get call, with no caching in between. The static proxy does the same module call for a
 * module instance the caller supplies.
 */
package golo.iov.mechanic.mdiag.di.module;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import golo.iov.mechanic.mdiag.mvp.contract.DeleteLoaclSoftContract;

public final class DeleteLoaclSoftModule_ProvideDeleteLoaclSoftViewFactory
    implements Factory<DeleteLoaclSoftContract.View> {
  private final DeleteLoaclSoftModule module;

  public DeleteLoaclSoftModule_ProvideDeleteLoaclSoftViewFactory(DeleteLoaclSoftModule module) {
    assert module != null;
    this.module = module;
  }

  @Override
  public DeleteLoaclSoftContract.View get() {
    // A null view from the module throws NullPointerException with this message.
    return Preconditions.checkNotNull(
        module.provideDeleteLoaclSoftView(),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<DeleteLoaclSoftContract.View> create(DeleteLoaclSoftModule module) {
    return new DeleteLoaclSoftModule_ProvideDeleteLoaclSoftViewFactory(module);
  }

  /** Proxies {@link DeleteLoaclSoftModule#provideDeleteLoaclSoftView()}. */
  public static DeleteLoaclSoftContract.View proxyProvideDeleteLoaclSoftView(
      DeleteLoaclSoftModule instance) {
    return instance.provideDeleteLoaclSoftView();
  }
}
