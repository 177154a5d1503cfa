package io.helidon.pico.api;

/**
 * Default implementation of {@link ActivationResult}.
 */
public class DefaultActivationResult extends AbstractActivationResult {

    /**
     * Creates the instance from the fluent API builder.
     *
     * @param b the builder to copy from
     */
    protected DefaultActivationResult(Builder b) {
        super(b);
    }

    /**
     * Creates a new fluent API builder.
     *
     * @return a new builder
     */
    public static Builder builder() {
        return new Builder();
    }

    /**
     * Fluent API builder for {@link DefaultActivationResult}.
     */
    public static class Builder extends AbstractActivationResult.Builder<Builder, ActivationResult> {

        @Override
        public DefaultActivationResult build() {
            return new DefaultActivationResult(this);
        }
    }
}
