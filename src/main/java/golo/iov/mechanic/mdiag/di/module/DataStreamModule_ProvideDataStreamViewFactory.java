/*
 * Supplies DataStreamContract.View from the stored DataStreamModule, asking the module for its
 * view on every get call. The only state is the module reference.
 */
package golo.iov.mechanic.mdiag.di.module;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import golo.iov.mechanic.mdiag.mvp.contract.DataStreamContract;

public final class DataStreamModule_ProvideDataStreamViewFactory
    implements Factory<DataStreamContract.View> {
  private final DataStreamModule module;

  public DataStreamModule_ProvideDataStreamViewFactory(DataStreamModule module) {
    assert module != null;
    this.module = module;
  }

  @Override
  public DataStreamContract.View get() {
    // Throws NullPointerException with this message if the module's view is null.
    return Preconditions.checkNotNull(
        module.provideDataStreamView(),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<DataStreamContract.View> create(DataStreamModule module) {
    return new DataStreamModule_ProvideDataStreamViewFactory(module);
  }

  /** Proxies {@link DataStreamModule#provideDataStreamView()}. */
  public static DataStreamContract.View proxyProvideDataStreamView(DataStreamModule instance) {
    return instance.provideDataStreamView();
  }
}
