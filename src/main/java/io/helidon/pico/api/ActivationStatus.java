package io.helidon.pico.api;

/**
 * How an activation finished.
 */
public enum ActivationStatus {

    /**
     * The activation succeeded.
     */
    SUCCESS,

    /**
     * The activation failed.
     */
    FAILURE
}
