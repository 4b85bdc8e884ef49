/*
 * Supplies a Simple XML Serializer for injection by asking ClientModule to build one from the
 * Strategy that strategyProvider returns. Each get call asks the provider and the module again.
 * The static create method wraps a module and a provider, while proxyProvideSerializer calls the
 * module directly and skips the null check.
 */
package com.jess.arms.di.module;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import org.simpleframework.xml.Serializer;
import org.simpleframework.xml.strategy.Strategy;

public final class ClientModule_ProvideSerializerFactory implements Factory<Serializer> {
    private final ClientModule module;
    private final Provider<Strategy> strategyProvider;

    public ClientModule_ProvideSerializerFactory(ClientModule module,
                                                 Provider<Strategy> strategyProvider) {
        assert module != null;
        this.module = module;
        // These asserts only run when the JVM has assertions enabled; otherwise a null argument is
        // stored and fails later inside get.
        assert strategyProvider != null;
        this.strategyProvider = strategyProvider;
    }

    @Override
    public Serializer get() {
        // If provideSerializer returns null, checkNotNull throws a NullPointerException with this
        // message instead of handing null on.
        return
                Preconditions.<Serializer>checkNotNull(
                        module.provideSerializer(strategyProvider.get()),
                        "Cannot return null from a non-@Nullable @Provides method");
    }

    public static Factory<Serializer> create(
            ClientModule module, Provider<Strategy> strategyProvider) {
        return new ClientModule_ProvideSerializerFactory(module, strategyProvider);
    }

    public static Serializer proxyProvideSerializer(
            ClientModule instance, Strategy strategy) {
        return instance.provideSerializer(strategy);
    }
}
