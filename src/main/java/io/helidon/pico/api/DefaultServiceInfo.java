package io.helidon.pico.api;

/**
 * Default implementation of {@link ServiceInfo}.
 */
public class DefaultServiceInfo extends AbstractServiceInfo {

    /**
     * Creates the instance from the fluent API builder.
     *
     * @param b the builder to copy from
     */
    protected DefaultServiceInfo(Builder b) {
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
     * Fluent API builder for {@link DefaultServiceInfo}.
     */
    public static class Builder extends AbstractServiceInfo.Builder<Builder, ServiceInfo> {

        @Override
        public DefaultServiceInfo build() {
            return new DefaultServiceInfo(this);
        }
    }
}
