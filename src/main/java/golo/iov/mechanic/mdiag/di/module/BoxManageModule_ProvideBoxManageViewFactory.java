/*
 * Delivers the view stored in a BoxManageModule on each get(), and throws NullPointerException
 * when that view is null. create wraps a module, and the static proxy returns the view without
 * checking it.
 */
package golo.iov.mechanic.mdiag.di.module;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import golo.iov.mechanic.mdiag.mvp.contract.BoxManageContract;

public final class BoxManageModule_ProvideBoxManageViewFactory
    implements Factory<BoxManageContract.View> {
  private final BoxManageModule module;

  public BoxManageModule_ProvideBoxManageViewFactory(BoxManageModule module) {
    assert module != null;
    this.module = module;
  }

  @Override
  public BoxManageContract.View get() {
    // Each call returns the same object the module received in its constructor.
    return Preconditions.checkNotNull(
        module.provideBoxManageView(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<BoxManageContract.View> create(BoxManageModule module) {
    return new BoxManageModule_ProvideBoxManageViewFactory(module);
  }

  /** Proxies {@link BoxManageModule#provideBoxManageView()}. */
  public static BoxManageContract.View proxyProvideBoxManageView(BoxManageModule instance) {
    return instance.provideBoxManageView();
  }
}
