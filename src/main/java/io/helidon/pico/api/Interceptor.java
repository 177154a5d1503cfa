package io.helidon.pico.api;

/**
 * Intercepts invocations on a service.
 */
public interface Interceptor {
}
