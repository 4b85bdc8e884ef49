/*
 * Supplies HeadPortraitContract.View to Dagger by returning
 * HeadPortraitModule.provideHeadPortraitView(), the view handed to that module when it was built.
 */
package golo.iov.mechanic.mdiag.di.module;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import golo.iov.mechanic.mdiag.mvp.contract.HeadPortraitContract;

public final class HeadPortraitModule_ProvideHeadPortraitViewFactory implements Factory<HeadPortraitContract.View> {
  private final HeadPortraitModule module;

  public HeadPortraitModule_ProvideHeadPortraitViewFactory(HeadPortraitModule module) {
    assert module != null;
    this.module = module;
  }

  @Override
  public HeadPortraitContract.View get() {
    // A null view stored in the module causes checkNotNull to throw NullPointerException with this
    // message.
    return Preconditions.checkNotNull(
        module.provideHeadPortraitView(),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<HeadPortraitContract.View> create(HeadPortraitModule module) {
    return new HeadPortraitModule_ProvideHeadPortraitViewFactory(module);
  }

  /** Proxies {@link HeadPortraitModule#provideHeadPortraitView()}. */
  public static HeadPortraitContract.View proxyProvideHeadPortraitView(HeadPortraitModule instance) {
    // Calls the module directly and does not reject null.
    return instance.provideHeadPortraitView();
  }
}
