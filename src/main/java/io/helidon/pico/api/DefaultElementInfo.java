package io.helidon.pico.api;

/**
 * Default implementation of {@link ElementInfo}.
 */
public class DefaultElementInfo extends AbstractElementInfo {

    /**
     * Creates the instance from the fluent API builder.
     *
     * @param b the builder to copy from
     */
    protected DefaultElementInfo(Builder b) {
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
     * Fluent API builder for {@link DefaultElementInfo}.
     */
    public static class Builder extends AbstractElementInfo.Builder<Builder, ElementInfo> {

        @Override
        public DefaultElementInfo build() {
            return new DefaultElementInfo(this);
        }
    }
}
