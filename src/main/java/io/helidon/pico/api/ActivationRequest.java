package io.helidon.pico.api;

/**
 * A request to activate a service.
 */
public interface ActivationRequest {
}
