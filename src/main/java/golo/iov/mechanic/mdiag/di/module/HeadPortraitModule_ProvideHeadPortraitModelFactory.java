/*
 * Supplies HeadPortraitContract.Model to Dagger: get() fetches a HeadPortraitModel from
 * modelProvider, routes it through HeadPortraitModule.provideHeadPortraitModel, which returns it
 * unchanged, and checks it for null. The module and provider are fixed at construction; create()
 * builds the factory.
 */
package golo.iov.mechanic.mdiag.di.module;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import golo.iov.mechanic.mdiag.mvp.contract.HeadPortraitContract;
import golo.iov.mechanic.mdiag.mvp.model.HeadPortraitModel;

import javax.inject.Provider;

public final class HeadPortraitModule_ProvideHeadPortraitModelFactory implements Factory<HeadPortraitContract.Model> {
  private final HeadPortraitModule module;

  private final Provider<HeadPortraitModel> modelProvider;

  public HeadPortraitModule_ProvideHeadPortraitModelFactory(
      HeadPortraitModule module, Provider<HeadPortraitModel> modelProvider) {
    assert module != null;
    this.module = module;
    assert modelProvider != null;
    this.modelProvider = modelProvider;
  }

  @Override
  public HeadPortraitContract.Model get() {
    // The provider is consulted on every get(); if the result is null, NullPointerException with
    // this message is thrown.
    return Preconditions.checkNotNull(
        module.provideHeadPortraitModel(modelProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<HeadPortraitContract.Model> create(
      HeadPortraitModule module, Provider<HeadPortraitModel> modelProvider) {
    return new HeadPortraitModule_ProvideHeadPortraitModelFactory(module, modelProvider);
  }

  /** Proxies {@link HeadPortraitModule#provideHeadPortraitModel(HeadPortraitModel)}. */
  public static HeadPortraitContract.Model proxyProvideHeadPortraitModel(
      HeadPortraitModule instance, HeadPortraitModel model) {
    // Skips the provider and the null check, using the caller's model.
    return instance.provideHeadPortraitModel(model);
  }
}
