package io.helidon.pico.api;

import java.util.Optional;
import java.util.Set;

/**
 * One dependency of a service.
 */
public interface DependencyInfo {

    /**
     * The criteria of the service this dependency relates to.
     *
     * @return the criteria
     */
    ServiceInfoCriteria dependencyTo();

    /**
     * The injection points of this dependency.
     *
     * @return the injection points
     */
    Set<? extends InjectionPointInfo> injectionPointDependencies();

    /**
     * The service provider this dependency resolved to.
     *
     * @return the optional service provider
     */
    Optional<ServiceProvider<?>> resolvedTo();
}
