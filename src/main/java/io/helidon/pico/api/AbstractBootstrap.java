package io.helidon.pico.api;

import io.helidon.common.config.Config;

import java.util.Map;
import java.util.Objects;
import java.util.Optional;

/**
 * Defines the bootstrap arguments used to prime a PicoServices instance for working with
 * available {@link ServiceProvider} instances.
 */
public abstract class AbstractBootstrap implements Bootstrap {

    /**
     * Configuration object used as implicit configuration when working with
     * {@link ServiceProvider} instances.
     */
    private final Optional<Config> config;
    /**
     * Optionally used to limit the deepest run-level that should be processed.
     */
    private final Optional<Phase> limitRuntimePhase;

    /**
     * Creates the instance from the fluent API builder.
     *
     * @param builder the builder to do a shallow copy from
     */
    protected AbstractBootstrap(AbstractBootstrap.Builder<?, ?> builder) {
        // Shallow copy: the Optional wrappers are immutable, but the Config inside is shared with
        // the builder and with every instance built from it.
        this.config = builder.config;
        this.limitRuntimePhase = builder.limitRuntimePhase;
    }

    @Override // Bootstrap
    public Optional<Config> config() {
        return config;
    }

    @Override // Bootstrap
    public Optional<Phase> limitRuntimePhase() {
        return limitRuntimePhase;
    }

    /**
     * Metadata for the two attributes. Both are Optional, so the component type records what each
     * one wraps.
     */
    private static java.util.Map<java.lang.String, java.util.Map<java.lang.String, java.lang.Object>> __calcMeta() {
        final java.util.Map<java.lang.String, java.util.Map<java.lang.String, java.lang.Object>> metaProps =
                new java.util.LinkedHashMap<>();
        metaProps.put("__generated", java.util.Map.of("version", "1"));
        metaProps.put("config", Map.of("__type", java.util.Optional.class,
                                       "__componentType", io.helidon.common.config.Config.class));
        metaProps.put("limitRuntimePhase", Map.of("__type", java.util.Optional.class,
                                                  "__componentType", io.helidon.pico.api.Phase.class));
        return metaProps;
    }

    /**
     * Obtain the attribute metadata that is managed by this prototypical type.
     *
     * @return attribute metadata for the metadata about this prototype
     */
    public static java.util.Map<java.lang.String, java.util.Map<java.lang.String, java.lang.Object>> __metaAttributes() {
        return __META_PROPS;
    }

    private static final java.util.Map<java.lang.String, java.util.Map<java.lang.String, java.lang.Object>> __META_PROPS =
            java.util.Collections.unmodifiableMap(__calcMeta());

    @Override
    public String toString() {
        // Names the interface rather than the runtime class, so subclasses print as Bootstrap(...)
        // unless they override this.
        return Bootstrap.class.getSimpleName() + "(" + toStringInner() + ")";
    }

    protected String toStringInner() {
        String result = "";
        result += "config" + "=" + config() + ", ";
        result += "limitRuntimePhase" + "=" + limitRuntimePhase();
        return result;
    }

    @Override
    public int hashCode() {
        int hashCode = 1;
        // Uses the same two accessors as equals. The value is 31 + Objects.hash(config(),
        // limitRuntimePhase()).
        hashCode = 31 * hashCode + Objects.hash(config(), limitRuntimePhase());
        return hashCode;
    }

    @Override
    public boolean equals(java.lang.Object another) {
        if (this == another) {
            return true;
        }
        // Any Bootstrap implementation with equal values counts as equal. The wrapped Config is
        // compared with its own equals.
        if (!(another instanceof io.helidon.pico.api.Bootstrap)) {
            return false;
        }
        io.helidon.pico.api.Bootstrap other = (io.helidon.pico.api.Bootstrap) another;
        boolean equals = true;
        equals &= Objects.equals(config(), other.config());
        equals &= Objects.equals(limitRuntimePhase(), other.limitRuntimePhase());
        return equals;
    }

    public <T> void visitAttributes(io.helidon.builder.AttributeVisitor<T> visitor, T userDefinedCtx) {
        visitor.visit("config", () -> this.config(), __META_PROPS.get("config"), userDefinedCtx, java.util.Optional.class,
                      io.helidon.common.config.Config.class);
        visitor.visit("limitRuntimePhase", () -> this.limitRuntimePhase(), __META_PROPS.get("limitRuntimePhase"),
                      userDefinedCtx, java.util.Optional.class, io.helidon.pico.api.Phase.class);
    }

    /**
     * Fluent API builder.
     */
    @SuppressWarnings("unchecked")
    public abstract static class Builder<B extends Builder<B, T>, T extends io.helidon.pico.api.Bootstrap> implements
            io.helidon.pico.api.Bootstrap, io.helidon.common.Builder<B, T> {

        /**
         * Both start as Optional.empty(). A builder with nothing set yields a Bootstrap with
         * neither config nor phase limit, and never null.
         */
        private Optional config = Optional.empty();
        private Optional limitRuntimePhase = Optional.empty();

        protected Builder() {
        }

        @Override
        public Optional<Config> config() {
            return config;
        }

        @Override
        public Optional<Phase> limitRuntimePhase() {
            return limitRuntimePhase;
        }

        /**
         * Fluent API method for setting the value for the optional config.
         *
         * @param val value for config
         * @return this fluent builder
         */
        public B config(Optional<Config> val) {
            // Null is rejected; pass Optional.empty() to remove a config that was set earlier.
            this.config = Objects.requireNonNull(val);
            return identity();
        }

        /**
         * Fluent API method for setting the value for the config.
         *
         * @param val value for config
         * @return this fluent builder
         */
        public B config(Config val) {
            Objects.requireNonNull(val);
            return this.config(Optional.of(val));
        }

        /**
         * Fluent API method for setting the value for limiting the deepest runlevel phase.
         *
         * @param val value for limitRuntimePhase
         * @return this fluent builder
         */
        public B limitRuntimePhase(Optional<Phase> val) {
            this.limitRuntimePhase = Objects.requireNonNull(val);
            return identity();
        }

        /**
         * Fluent API method for setting the value for limiting the deepest runlevel phase.
         *
         * @param val value for limitRuntimePhase
         * @return this fluent builder
         */
        public B limitRuntimePhase(Phase val) {
            // Rejects null before wrapping. To clear the limit, use the Optional overload with
            // Optional.empty().
            Objects.requireNonNull(val);
            return this.limitRuntimePhase(Optional.of(val));
        }

        /**
         * Sets the fluent API builder from the instance of this type.
         *
         * @param val the instance
         * @return this fluent builder
         */
        public B accept(T val) {
            Objects.requireNonNull(val);
            __acceptThis(val);
            return identity();
        }

        /**
         * Copies both attributes through the setters, so a source returning null for either
         * Optional makes accept throw NullPointerException.
         */
        private void __acceptThis(T val) {
            Objects.requireNonNull(val);
            config(val.config());
            limitRuntimePhase(val.limitRuntimePhase());
        }

        /**
         * Reads the raw fields rather than the accessors, which here return the same values.
         */
        public <T> void visitAttributes(io.helidon.builder.AttributeVisitor<T> visitor, T userDefinedCtx) {
            visitor.visit("config", () -> this.config, __META_PROPS.get("config"), userDefinedCtx, java.util.Optional.class,
                          io.helidon.common.config.Config.class);
            visitor.visit("limitRuntimePhase", () -> this.limitRuntimePhase, __META_PROPS.get("limitRuntimePhase"),
                          userDefinedCtx, java.util.Optional.class, io.helidon.pico.api.Phase.class);
        }
    }

}
