package io.helidon.common.types;

/**
 * A typed element, such as a method, field or argument, and its name.
 */
public interface TypedElementName {
}
