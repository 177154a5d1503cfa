package io.helidon.pico.api;

import java.util.Optional;

/**
 * Metrics of a service registry and its activations.
 */
public interface Metrics {

    /**
     * The number of services.
     *
     * @return the optional service count
     */
    Optional<Integer> serviceCount();

    /**
     * The number of lookups.
     *
     * @return the optional lookup count
     */
    Optional<Integer> lookupCount();

    /**
     * The number of cache lookups.
     *
     * @return the optional cache lookup count
     */
    Optional<Integer> cacheLookupCount();

    /**
     * The number of cache hits.
     *
     * @return the optional cache hit count
     */
    Optional<Integer> cacheHitCount();
}
