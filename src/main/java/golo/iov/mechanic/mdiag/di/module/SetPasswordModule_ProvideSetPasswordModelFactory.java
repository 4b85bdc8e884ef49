/*
 * Adapts SetPasswordModule's model binding to Dagger's Factory interface. Each get() pulls a
 * SetPasswordModel from modelProvider, runs it through provideSetPasswordModel, and returns it
 * typed as SetPasswordContract.Model. create() and the static proxy reach the same module method,
 * the proxy with a model the caller supplies.
 */
package golo.iov.mechanic.mdiag.di.module;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import golo.iov.mechanic.mdiag.mvp.contract.SetPasswordContract;
import golo.iov.mechanic.mdiag.mvp.model.SetPasswordModel;

import javax.inject.Provider;

public final class SetPasswordModule_ProvideSetPasswordModelFactory implements Factory<SetPasswordContract.Model> {
  private final SetPasswordModule module;

  private final Provider<SetPasswordModel> modelProvider;

  public SetPasswordModule_ProvideSetPasswordModelFactory(SetPasswordModule module,
      Provider<SetPasswordModel> modelProvider) {
    assert module != null;
    this.module = module;
    // The provider is only stored here and is not queried until get() runs, so building the
    // factory creates no model.
    assert modelProvider != null;
    this.modelProvider = modelProvider;
  }

  @Override
  public SetPasswordContract.Model get() {
    // modelProvider is asked again on every call, so whether callers share one model depends on
    // how that provider is scoped. A null result from the module raises NullPointerException with
    // the message shown.
    return Preconditions.checkNotNull(
        module.provideSetPasswordModel(modelProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<SetPasswordContract.Model> create(SetPasswordModule module,
      Provider<SetPasswordModel> modelProvider) {
    return new SetPasswordModule_ProvideSetPasswordModelFactory(module, modelProvider);
  }

  /** Proxies {@link SetPasswordModule#provideSetPasswordModel(SetPasswordModel)}. */
  public static SetPasswordContract.Model proxyProvideSetPasswordModel(SetPasswordModule instance,
      SetPasswordModel model) {
    return instance.provideSetPasswordModel(model);
  }
}
