/*
 * Supplies BoxManageContract.Model by taking a BoxManageModel from the provider on each get(). It
 * passes that model to the module's provide method and throws NullPointerException with a fixed
 * message if the result is null. The factory caches nothing; create simply constructs it, and the
 * static proxy skips the null check.
 */
package golo.iov.mechanic.mdiag.di.module;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import golo.iov.mechanic.mdiag.mvp.contract.BoxManageContract;
import golo.iov.mechanic.mdiag.mvp.model.BoxManageModel;

import javax.inject.Provider;

public final class BoxManageModule_ProvideBoxManageModelFactory
    implements Factory<BoxManageContract.Model> {
  private final BoxManageModule module;

  private final Provider<BoxManageModel> modelProvider;

  public BoxManageModule_ProvideBoxManageModelFactory(
      BoxManageModule module, Provider<BoxManageModel> modelProvider) {
    // These asserts are active only when assertions are enabled; the final fields are set once
    // here.
    assert module != null;
    this.module = module;
    assert modelProvider != null;
    this.modelProvider = modelProvider;
  }

  @Override
  public BoxManageContract.Model get() {
    return Preconditions.checkNotNull(
        module.provideBoxManageModel(modelProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<BoxManageContract.Model> create(
      BoxManageModule module, Provider<BoxManageModel> modelProvider) {
    return new BoxManageModule_ProvideBoxManageModelFactory(module, modelProvider);
  }

  /** Proxies {@link BoxManageModule#provideBoxManageModel(BoxManageModel)}. */
  public static BoxManageContract.Model proxyProvideBoxManageModel(
      BoxManageModule instance, BoxManageModel model) {
    return instance.provideBoxManageModel(model);
  }
}
