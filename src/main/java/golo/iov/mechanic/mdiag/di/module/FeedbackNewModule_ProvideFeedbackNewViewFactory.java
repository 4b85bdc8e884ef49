/*
 * Supplies FeedbackNewContract.View to Dagger by returning
 * FeedbackNewModule.provideFeedbackNewView(), which is the view given to that module's
 * constructor.
 */
package golo.iov.mechanic.mdiag.di.module;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import golo.iov.mechanic.mdiag.mvp.contract.FeedbackNewContract;

public final class FeedbackNewModule_ProvideFeedbackNewViewFactory implements Factory<FeedbackNewContract.View> {
  private final FeedbackNewModule module;

  public FeedbackNewModule_ProvideFeedbackNewViewFactory(FeedbackNewModule module) {
    assert module != null;
    this.module = module;
  }

  @Override
  public FeedbackNewContract.View get() {
    // A module built with a null view makes checkNotNull throw NullPointerException with this
    // message here.
    return Preconditions.checkNotNull(
        module.provideFeedbackNewView(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<FeedbackNewContract.View> create(FeedbackNewModule module) {
    return new FeedbackNewModule_ProvideFeedbackNewViewFactory(module);
  }

  /** Proxies {@link FeedbackNewModule#provideFeedbackNewView()}. */
  public static FeedbackNewContract.View proxyProvideFeedbackNewView(FeedbackNewModule instance) {
    // Returns the module's view directly, without the null check get() applies.
    return instance.provideFeedbackNewView();
  }
}
