package io.helidon.common.types;

/**
 * An annotation type and its value.
 */
public interface AnnotationAndValue {
}
