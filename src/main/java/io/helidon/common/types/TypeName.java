package io.helidon.common.types;

/**
 * The name of a type.
 */
public interface TypeName {
}
