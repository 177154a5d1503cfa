package io.helidon.pico.api;

/**
 * Default implementation of {@link InjectorOptions}.
 */
public class DefaultInjectorOptions extends AbstractInjectorOptions {

    /**
     * Creates the instance from the fluent API builder.
     *
     * @param b the builder to copy from
     */
    protected DefaultInjectorOptions(Builder b) {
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
     * Fluent API builder for {@link DefaultInjectorOptions}.
     */
    public static class Builder extends AbstractInjectorOptions.Builder<Builder, InjectorOptions> {

        @Override
        public DefaultInjectorOptions build() {
            return new DefaultInjectorOptions(this);
        }
    }
}
