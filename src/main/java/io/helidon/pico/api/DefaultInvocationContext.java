package io.helidon.pico.api;

/**
 * Default implementation of {@link InvocationContext}.
 */
public class DefaultInvocationContext extends AbstractInvocationContext {

    /**
     * Creates the instance from the fluent API builder.
     *
     * @param b the builder to copy from
     */
    protected DefaultInvocationContext(Builder b) {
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
     * Fluent API builder for {@link DefaultInvocationContext}.
     */
    public static class Builder extends AbstractInvocationContext.Builder<Builder, InvocationContext> {

        @Override
        public DefaultInvocationContext build() {
            return new DefaultInvocationContext(this);
        }
    }
}
