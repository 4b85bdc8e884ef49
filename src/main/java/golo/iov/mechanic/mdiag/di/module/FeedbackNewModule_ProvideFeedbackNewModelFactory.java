/*
 * Supplies FeedbackNewContract.Model to Dagger: get() fetches a FeedbackNewModel from
 * modelProvider and passes it to FeedbackNewModule.provideFeedbackNewModel, which returns it as
 * the interface. Both collaborators are set once in the constructor; create() builds the factory
 * and the proxy method skips the provider and the null check.
 */
package golo.iov.mechanic.mdiag.di.module;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import golo.iov.mechanic.mdiag.mvp.contract.FeedbackNewContract;
import golo.iov.mechanic.mdiag.mvp.model.FeedbackNewModel;

import javax.inject.Provider;

public final class FeedbackNewModule_ProvideFeedbackNewModelFactory implements Factory<FeedbackNewContract.Model> {
  private final FeedbackNewModule module;

  private final Provider<FeedbackNewModel> modelProvider;

  public FeedbackNewModule_ProvideFeedbackNewModelFactory(
      FeedbackNewModule module, Provider<FeedbackNewModel> modelProvider) {
    // These asserts reject a null module or provider only when the JVM runs with assertions
    // enabled.
    assert module != null;
    this.module = module;
    assert modelProvider != null;
    this.modelProvider = modelProvider;
  }

  @Override
  public FeedbackNewContract.Model get() {
    // The provider is asked on every get(), and a null model ends in NullPointerException with
    // this message.
    return Preconditions.checkNotNull(
        module.provideFeedbackNewModel(modelProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<FeedbackNewContract.Model> create(
      FeedbackNewModule module, Provider<FeedbackNewModel> modelProvider) {
    return new FeedbackNewModule_ProvideFeedbackNewModelFactory(module, modelProvider);
  }

  /** Proxies {@link FeedbackNewModule#provideFeedbackNewModel(FeedbackNewModel)}. */
  public static FeedbackNewContract.Model proxyProvideFeedbackNewModel(
      FeedbackNewModule instance, FeedbackNewModel model) {
    return instance.provideFeedbackNewModel(model);
  }
}
