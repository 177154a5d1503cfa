package io.helidon.pico.api;

/**
 * Default implementation of {@link ContextualServiceQuery}.
 */
public class DefaultContextualServiceQuery extends AbstractContextualServiceQuery {

    /**
     * Creates the instance from the fluent API builder.
     *
     * @param b the builder to copy from
     */
    protected DefaultContextualServiceQuery(Builder b) {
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
     * Fluent API builder for {@link DefaultContextualServiceQuery}.
     */
    public static class Builder extends AbstractContextualServiceQuery.Builder<Builder, ContextualServiceQuery> {

        @Override
        public DefaultContextualServiceQuery build() {
            return new DefaultContextualServiceQuery(this);
        }
    }
}
