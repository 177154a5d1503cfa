package io.helidon.pico.api;

/**
 * Default implementation of {@link CallingContext}.
 */
public class DefaultCallingContext extends AbstractCallingContext {

    /**
     * Creates the instance from the fluent API builder.
     *
     * @param b the builder to copy from
     */
    protected DefaultCallingContext(Builder b) {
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
     * Fluent API builder for {@link DefaultCallingContext}.
     */
    public static class Builder extends AbstractCallingContext.Builder<Builder, CallingContext> {

        @Override
        public DefaultCallingContext build() {
            return new DefaultCallingContext(this);
        }
    }
}
