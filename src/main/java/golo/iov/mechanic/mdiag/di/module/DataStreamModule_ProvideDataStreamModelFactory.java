/*
 * Supplies DataStreamContract.Model by fetching a DataStreamModel from modelProvider and routing
 * it through DataStreamModule.provideDataStreamModel, which returns the object it was given. Each
 * get call repeats the fetch and the module call. The proxy method lets a caller apply the module
 * step directly when it already holds a DataStreamModel.
 */
package golo.iov.mechanic.mdiag.di.module;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import golo.iov.mechanic.mdiag.mvp.contract.DataStreamContract;
import golo.iov.mechanic.mdiag.mvp.model.DataStreamModel;

import javax.inject.Provider;

public final class DataStreamModule_ProvideDataStreamModelFactory
    implements Factory<DataStreamContract.Model> {
  private final DataStreamModule module;

  private final Provider<DataStreamModel> modelProvider;

  public DataStreamModule_ProvideDataStreamModelFactory(
      DataStreamModule module, Provider<DataStreamModel> modelProvider) {
    assert module != null;
    this.module = module;
    assert modelProvider != null;
    this.modelProvider = modelProvider;
  }

  @Override
  public DataStreamContract.Model get() {
    // A null from the module is turned into a NullPointerException with this message, so get never
    // returns null.
    return Preconditions.checkNotNull(
        module.provideDataStreamModel(modelProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<DataStreamContract.Model> create(
      DataStreamModule module, Provider<DataStreamModel> modelProvider) {
    return new DataStreamModule_ProvideDataStreamModelFactory(module, modelProvider);
  }

  /** Proxies {@link DataStreamModule#provideDataStreamModel(DataStreamModel)}. */
  public static DataStreamContract.Model proxyProvideDataStreamModel(
      DataStreamModule instance, DataStreamModel model) {
    return instance.provideDataStreamModel(model);
  }
}
