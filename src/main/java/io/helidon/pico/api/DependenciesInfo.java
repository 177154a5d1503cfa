package io.helidon.pico.api;

import java.util.Map;
import java.util.Optional;
import java.util.Set;

/**
 * The dependencies of a service.
 */
public interface DependenciesInfo {

    /**
     * The dependencies keyed by service info criteria.
     *
     * @return the dependencies by criteria
     */
    Map<ServiceInfoCriteria, Set<DependencyInfo>> serviceInfoDependencies();

    /**
     * The service type name these dependencies apply to.
     *
     * @return the optional source service type name
     */
    Optional<String> fromServiceTypeName();
}
