package io.helidon.pico.api;

/**
 * Default implementation of {@link DependenciesInfo}.
 */
public class DefaultDependenciesInfo extends AbstractDependenciesInfo {

    /**
     * Creates the instance from the fluent API builder.
     *
     * @param b the builder to copy from
     */
    protected DefaultDependenciesInfo(Builder b) {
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
     * Fluent API builder for {@link DefaultDependenciesInfo}.
     */
    public static class Builder extends AbstractDependenciesInfo.Builder<Builder, DependenciesInfo> {

        @Override
        public DefaultDependenciesInfo build() {
            return new DefaultDependenciesInfo(this);
        }
    }
}
