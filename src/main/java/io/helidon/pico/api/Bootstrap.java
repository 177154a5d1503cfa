package io.helidon.pico.api;

import io.helidon.common.config.Config;

import java.util.Optional;

/**
 * The bootstrap arguments of a service registry.
 */
public interface Bootstrap {

    /**
     * The configuration used when working with service providers.
     *
     * @return the optional configuration
     */
    Optional<Config> config();

    /**
     * The deepest phase that should be processed.
     *
     * @return the optional phase limit
     */
    Optional<Phase> limitRuntimePhase();
}
