package io.helidon.pico.api;

import java.util.Optional;
import java.util.Set;

/**
 * The basic description of a service.
 */
public interface ServiceInfoBasics {

    /**
     * The service type name.
     *
     * @return the service type name
     */
    String serviceTypeName();

    /**
     * The scope type names.
     *
     * @return the scope type names
     */
    Set<String> scopeTypeNames();

    /**
     * The qualifiers.
     *
     * @return the qualifiers
     */
    Set<QualifierAndValue> qualifiers();

    /**
     * The contracts the service implements directly.
     *
     * @return the contracts
     */
    Set<String> contractsImplemented();

    /**
     * The declared run level.
     *
     * @return the optional run level
     */
    Optional<Integer> declaredRunLevel();

    /**
     * The declared weight.
     *
     * @return the optional weight
     */
    Optional<Double> declaredWeight();
}
