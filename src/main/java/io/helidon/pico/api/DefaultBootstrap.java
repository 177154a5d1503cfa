package io.helidon.pico.api;

/**
 * Default implementation of {@link Bootstrap}.
 */
public class DefaultBootstrap extends AbstractBootstrap {

    /**
     * Creates the instance from the fluent API builder.
     *
     * @param b the builder to copy from
     */
    protected DefaultBootstrap(Builder b) {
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
     * Fluent API builder for {@link DefaultBootstrap}.
     */
    public static class Builder extends AbstractBootstrap.Builder<Builder, Bootstrap> {

        @Override
        public DefaultBootstrap build() {
            return new DefaultBootstrap(this);
        }
    }
}
