package io.helidon.pico.api;

/**
 * Criteria that select services.
 */
public interface ServiceInfoCriteria {
}
