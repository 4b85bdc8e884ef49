/*
 * Supplies GeneratewPathContract.View to Dagger by returning
 * GeneratewPathModule.provideGeneratewPathView(), which is the view passed to that module's
 * constructor.
 */
package golo.iov.mechanic.mdiag.di.module;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import golo.iov.mechanic.mdiag.mvp.contract.GeneratewPathContract;

public final class GeneratewPathModule_ProvideGeneratewPathViewFactory implements Factory<GeneratewPathContract.View> {
  private final GeneratewPathModule module;

  public GeneratewPathModule_ProvideGeneratewPathViewFactory(GeneratewPathModule module) {
    assert module != null;
    this.module = module;
  }

  @Override
  public GeneratewPathContract.View get() {
    // A module created with a null view fails here: checkNotNull throws NullPointerException with
    // this message.
    return Preconditions.checkNotNull(
        module.provideGeneratewPathView(),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<GeneratewPathContract.View> create(GeneratewPathModule module) {
    return new GeneratewPathModule_ProvideGeneratewPathViewFactory(module);
  }

  /** Proxies {@link GeneratewPathModule#provideGeneratewPathView()}. */
  public static GeneratewPathContract.View proxyProvideGeneratewPathView(
      GeneratewPathModule instance) {
    // Returns the module's view directly, without the null check done in get().
    return instance.provideGeneratewPathView();
  }
}
