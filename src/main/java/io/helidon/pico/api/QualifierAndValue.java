package io.helidon.pico.api;

/**
 * A qualifier annotation and its value.
 */
public interface QualifierAndValue {
}
