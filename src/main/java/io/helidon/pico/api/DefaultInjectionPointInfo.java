package io.helidon.pico.api;

/**
 * Default implementation of {@link InjectionPointInfo}.
 */
public class DefaultInjectionPointInfo extends AbstractInjectionPointInfo {

    /**
     * Creates the instance from the fluent API builder.
     *
     * @param b the builder to copy from
     */
    protected DefaultInjectionPointInfo(Builder b) {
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
     * Fluent API builder for {@link DefaultInjectionPointInfo}.
     */
    public static class Builder extends AbstractInjectionPointInfo.Builder<Builder, InjectionPointInfo> {

        @Override
        public DefaultInjectionPointInfo build() {
            return new DefaultInjectionPointInfo(this);
        }
    }
}
