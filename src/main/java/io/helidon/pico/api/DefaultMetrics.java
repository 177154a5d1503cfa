package io.helidon.pico.api;

/**
 * Default implementation of {@link Metrics}.
 */
public class DefaultMetrics extends AbstractMetrics {

    /**
     * Creates the instance from the fluent API builder.
     *
     * @param b the builder to copy from
     */
    protected DefaultMetrics(Builder b) {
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
     * Fluent API builder for {@link DefaultMetrics}.
     */
    public static class Builder extends AbstractMetrics.Builder<Builder, Metrics> {

        @Override
        public DefaultMetrics build() {
            return new DefaultMetrics(this);
        }
    }
}
