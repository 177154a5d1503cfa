package io.helidon.pico.api;

/**
 * Default implementation of {@link InternalBootstrap}.
 */
class DefaultInternalBootstrap extends AbstractInternalBootstrap {

    /**
     * Creates the instance from the fluent API builder.
     *
     * @param b the builder to copy from
     */
    protected DefaultInternalBootstrap(Builder b) {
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
     * Fluent API builder for {@link DefaultInternalBootstrap}.
     */
    public static class Builder extends AbstractInternalBootstrap.Builder<Builder, InternalBootstrap> {

        @Override
        public DefaultInternalBootstrap build() {
            return new DefaultInternalBootstrap(this);
        }
    }
}
