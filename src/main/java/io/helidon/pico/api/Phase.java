package io.helidon.pico.api;

/**
 * The ordered lifecycle phases of a service.
 */
public enum Phase {

    /**
     * Not yet activated.
     */
    PENDING,

    /**
     * Activated and ready for use.
     */
    ACTIVE,

    /**
     * Deactivated.
     */
    DESTROYED
}
