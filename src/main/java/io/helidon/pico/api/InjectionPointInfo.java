package io.helidon.pico.api;

/**
 * Describes an injection point of a service.
 */
public interface InjectionPointInfo extends ElementInfo {

    /**
     * The unique id of this injection point.
     *
     * @return the id
     */
    String id();

    /**
     * The base identity of this injection point.
     *
     * @return the base identity
     */
    String baseIdentity();

    /**
     * True if this injection point is list wrapped.
     *
     * @return true if list wrapped
     */
    boolean listWrapped();

    /**
     * True if this injection point is optional wrapped.
     *
     * @return true if optional wrapped
     */
    boolean optionalWrapped();

    /**
     * True if this injection point is provider wrapped.
     *
     * @return true if provider wrapped
     */
    boolean providerWrapped();

    /**
     * The criteria of the service this injection point depends on.
     *
     * @return the criteria
     */
    ServiceInfoCriteria dependencyToServiceInfo();
}
