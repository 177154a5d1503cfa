package io.helidon.common;

/**
 * Fluent API builder of an instance of type {@code T}.
 *
 * @param <B> type of the builder itself
 * @param <T> type of the instance that is built
 */
public interface Builder<B extends Builder<B, T>, T> {

    /**
     * This builder, typed as the concrete builder type.
     *
     * @return this builder
     */
    @SuppressWarnings("unchecked")
    default B identity() {
        return (B) this;
    }

    /**
     * Builds the instance from the values set on this builder.
     *
     * @return the built instance
     */
    T build();
}
