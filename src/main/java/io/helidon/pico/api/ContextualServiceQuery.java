package io.helidon.pico.api;

import java.util.Optional;

/**
 * A query for services, in the context of an injection point.
 */
public interface ContextualServiceQuery {

    /**
     * The criteria of the query.
     *
     * @return the service info criteria
     */
    ServiceInfoCriteria serviceInfoCriteria();

    /**
     * The injection point the query is made for.
     *
     * @return the optional injection point
     */
    Optional<InjectionPointInfo> injectionPointInfo();

    /**
     * True if a match is expected.
     *
     * @return the expected flag
     */
    boolean expected();
}
