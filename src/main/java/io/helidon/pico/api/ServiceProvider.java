package io.helidon.pico.api;

/**
 * Provides instances of a service.
 *
 * @param <T> the type of the service provided
 */
public interface ServiceProvider<T> {
}
