package io.helidon.pico.api;

import java.util.Optional;

/**
 * The bootstrap and the context it was called from.
 */
abstract class InternalBootstrap {

    /**
     * The bootstrap configuration.
     *
     * @return the bootstrap
     */
    public abstract Bootstrap bootStrap();

    /**
     * The context the bootstrap was called from.
     *
     * @return the optional calling context
     */
    public abstract Optional<CallingContext> callingContext();
}
