/*
 * Supplies the Strategy built by ClientModule.provideStrategy, calling the module again on every
 * get and rejecting a null result with a NullPointerException. create wraps a module, and
 * proxyProvideStrategy calls it directly with no null check.
 */
package com.jess.arms.di.module;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import org.simpleframework.xml.strategy.Strategy;

public final class ClientModule_ProvideStrategyFactory implements Factory<Strategy> {
    private final ClientModule module;

    public ClientModule_ProvideStrategyFactory(ClientModule module) {
        assert module != null;
        this.module = module;
    }

    @Override
    public Strategy get() {
        return
                Preconditions.<Strategy>checkNotNull(
                        module.provideStrategy(), "Cannot return null from a non-@Nullable @Provides method");
    }

    public static Factory<Strategy> create(ClientModule module) {
        return new ClientModule_ProvideStrategyFactory(module);
    }

    public static Strategy proxyProvideStrategy(ClientModule instance) {
        return instance.provideStrategy();
    }
}
