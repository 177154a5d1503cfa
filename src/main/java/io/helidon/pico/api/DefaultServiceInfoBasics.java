package io.helidon.pico.api;

/**
 * Default implementation of {@link ServiceInfoBasics}.
 */
public class DefaultServiceInfoBasics extends AbstractServiceInfoBasics {

    /**
     * Creates the instance from the fluent API builder.
     *
     * @param b the builder to copy from
     */
    protected DefaultServiceInfoBasics(Builder b) {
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
     * Fluent API builder for {@link DefaultServiceInfoBasics}.
     */
    public static class Builder extends AbstractServiceInfoBasics.Builder<Builder, ServiceInfoBasics> {

        @Override
        public DefaultServiceInfoBasics build() {
            return new DefaultServiceInfoBasics(this);
        }
    }
}
