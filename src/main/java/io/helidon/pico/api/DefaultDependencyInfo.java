package io.helidon.pico.api;

/**
 * Default implementation of {@link DependencyInfo}.
 */
public class DefaultDependencyInfo extends AbstractDependencyInfo {

    /**
     * Creates the instance from the fluent API builder.
     *
     * @param b the builder to copy from
     */
    protected DefaultDependencyInfo(Builder b) {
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
     * Fluent API builder for {@link DefaultDependencyInfo}.
     */
    public static class Builder extends AbstractDependencyInfo.Builder<Builder, DependencyInfo> {

        @Override
        public DefaultDependencyInfo build() {
            return new DefaultDependencyInfo(this);
        }
    }
}
