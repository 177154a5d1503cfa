package io.helidon.pico.api;

/**
 * Default implementation of {@link PicoServicesConfig}.
 */
public class DefaultPicoServicesConfig extends AbstractPicoServicesConfig {

    /**
     * Creates the instance from the fluent API builder.
     *
     * @param b the builder to copy from
     */
    protected DefaultPicoServicesConfig(Builder b) {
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
     * Fluent API builder for {@link DefaultPicoServicesConfig}.
     */
    public static class Builder extends AbstractPicoServicesConfig.Builder<Builder, PicoServicesConfig> {

        @Override
        public DefaultPicoServicesConfig build() {
            return new DefaultPicoServicesConfig(this);
        }
    }
}
