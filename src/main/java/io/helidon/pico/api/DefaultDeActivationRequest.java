package io.helidon.pico.api;

/**
 * Default implementation of {@link DeActivationRequest}.
 */
public class DefaultDeActivationRequest extends AbstractDeActivationRequest {

    /**
     * Creates the instance from the fluent API builder.
     *
     * @param b the builder to copy from
     */
    protected DefaultDeActivationRequest(Builder b) {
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
     * Fluent API builder for {@link DefaultDeActivationRequest}.
     */
    public static class Builder extends AbstractDeActivationRequest.Builder<Builder, DeActivationRequest> {

        @Override
        public DefaultDeActivationRequest build() {
            return new DefaultDeActivationRequest(this);
        }
    }
}
