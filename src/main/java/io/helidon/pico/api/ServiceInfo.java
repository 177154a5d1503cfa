package io.helidon.pico.api;

import java.util.Optional;
import java.util.Set;

/**
 * The full description of a service.
 */
public interface ServiceInfo extends ServiceInfoBasics {

    /**
     * The external contracts the service implements.
     *
     * @return the external contracts
     */
    Set<String> externalContractsImplemented();

    /**
     * The activator type name.
     *
     * @return the optional activator type name
     */
    Optional<String> activatorTypeName();

    /**
     * The module the service belongs to.
     *
     * @return the optional module name
     */
    Optional<String> moduleName();
}
