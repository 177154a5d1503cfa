package io.helidon.pico.api;

import io.helidon.builder.AttributeVisitor;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;

/**
 * Internal Bootstrap configuration to provide the ability to augment bootstrap to override.
 */
abstract class AbstractInternalBootstrap extends InternalBootstrap {

    /**
     * Built once when the class loads and shared, unmodifiable, by __metaAttributes and
     * visitAttributes.
     */
    private static final Map<String, Map<String, Object>> __META_PROPS = Collections
            .unmodifiableMap(__calcMeta());

    private final Bootstrap bootStrap;

    private final Optional<CallingContext> callingContext;

    /**
     * Copies the builder fields as they are. callingContext is never null because the builder
     * starts it at Optional.empty() and its setters reject null; bootStrap stays null unless it
     * was set.
     */
    protected AbstractInternalBootstrap(Builder<?, ?> b) {
        this.bootStrap = b.bootStrap;
        this.callingContext = b.callingContext;
    }

    /**
     * The bootstrap configuration.
     *
     * @return the configuration
     */
    @Override
    public Bootstrap bootStrap() {
        return this.bootStrap;
    }

    /**
     * The context calling from where the module(s) resolution is base from.
     *
     * @return the configuration
     */
    @Override
    public Optional<CallingContext> callingContext() {
        return this.callingContext;
    }

    private static Map<String, Map<String, Object>> __calcMeta() {
        Map<String, Map<String, Object>> metaProps = new LinkedHashMap<>();
        metaProps.put("__generated", Map.of("version", "1"));
        // callingContext records Optional as its type and CallingContext as "__componentType", so
        // readers can tell the wrapper from its content.
        metaProps.put("bootStrap", Map.of("__type", io.helidon.pico.api.Bootstrap.class));
        metaProps
                .put("callingContext", Map
                        .of("__type", java.util.Optional.class, "__componentType", io.helidon.pico.api.CallingContext
                                .class));
        return metaProps;
    }

    public static Map<String, Map<String, Object>> __metaAttributes() {
        return __META_PROPS;
    }

    @Override
    public String toString() {
        return InternalBootstrap.class.getSimpleName() + "(" + toStringInner() + ")";
    }

    protected String toStringInner() {
        String result = "";
        result += "bootStrap=" + bootStrap() + ", ";
        result += "callingContext=" + callingContext();
        return result;
    }

    @Override
    public int hashCode() {
        int hashCode = 1;
        // Objects.hash accepts a null bootStrap. The result is always Objects.hash(...) + 31.
        hashCode = 31 * hashCode + Objects.hash(bootStrap(), callingContext());
        return hashCode;
    }

    @Override
    public boolean equals(Object another) {
        if (this == another) {
            return true;
        }
        // A Builder also extends InternalBootstrap, so a builder and a built instance with equal
        // values compare equal.
        if (!(another instanceof io.helidon.pico.api.InternalBootstrap)) {
            return false;
        }
        io.helidon.pico.api.InternalBootstrap other = (io.helidon.pico.api.InternalBootstrap) another;
        boolean equals = true;
        equals &= Objects.equals(bootStrap(), other.bootStrap());
        equals &= Objects.equals(callingContext(), other.callingContext());
        return equals;
    }

    /**
     * Invokes {@link io.helidon.builder.AttributeVisitor#visit(String,java.util.function.Supplier,java.util.Map,java.lang.Object,java.lang.Class,java.lang.Class[])}
     * for each attribute on this type, which is somewhat analogous to {@link java.util.Map#forEach(java.util.function.BiConsumer)}.
     *
     * @param visitor the visitor to invoke per attribute
     * @param userDefinedCtx an optional user-defined context that will be passed thru to the visitor
     * @param <T> allows the context to be typed
     */
    public <T> void visitAttributes(AttributeVisitor<T> visitor,
                                            T userDefinedCtx) {
        visitor.visit("bootStrap", () -> bootStrap(), __META_PROPS
                           .get("bootStrap"), userDefinedCtx, io.helidon.pico.api.Bootstrap.class);
        // Optional.class and then CallingContext.class are passed as the declared type and its
        // component type, matching the "__componentType" metadata.
        visitor.visit("callingContext", () -> callingContext(), __META_PROPS
                           .get("callingContext"), userDefinedCtx, java.util.Optional.class, io.helidon.pico.api
                           .CallingContext.class);
    }

    /**
     * The builder is itself an InternalBootstrap, so its getters report the values set so far. B
     * is the self type that identity() returns.
     */
    abstract static class Builder<B extends AbstractInternalBootstrap.Builder<B, T>, T extends
            io.helidon.pico.api.InternalBootstrap> extends io.helidon.pico.api.InternalBootstrap implements io.helidon
            .common.Builder<B, T> {
        private Bootstrap bootStrap;

        /**
         * Starts empty so that callingContext() on a fresh builder returns Optional.empty() rather
         * than null.
         */
        private Optional callingContext = Optional.empty();

        protected Builder() {
        }

        @Override
        public Bootstrap bootStrap() {
            return this.bootStrap;
        }

        @Override
        public Optional<CallingContext> callingContext() {
            return this.callingContext;
        }

        public B bootStrap(Bootstrap val) {
            this.bootStrap = Objects.requireNonNull(val);
            return identity();
        }

        public B callingContext(Optional<CallingContext> val) {
            this.callingContext = Objects.requireNonNull(val);
            return identity();
        }

        /**
         * Wraps a non-null context. Use the Optional overload to set an empty one.
         */
        public B callingContext(CallingContext val) {
            Objects.requireNonNull(val);
            return callingContext(Optional.of(val));
        }

        /**
         * Copies both attributes from val through the null-rejecting setters. A source whose
         * bootStrap is null throws NullPointerException.
         */
        public B accept(T val) {
            Objects.requireNonNull(val);
            __acceptThis(val);
            return identity();
        }

        private void __acceptThis(T val) {
            Objects.requireNonNull(val);
            bootStrap(val.bootStrap());
            callingContext(val.callingContext());
        }

        /**
         * Invokes {@link io.helidon.builder.AttributeVisitor#visit(String,java.util.function.Supplier,java.util.Map,java.lang.Object,java.lang.Class,java.lang.Class[])}
         * for each attribute on this type, which is somewhat analogous to {@link java.util.Map#forEach(java.util.function.BiConsumer)}.
         *
         * @param visitor the visitor to invoke per attribute
         * @param userDefinedCtx an optional user-defined context that will be passed thru to the visitor
         * @param <T> allows the context to be typed
         */
        public <T> void visitAttributes(AttributeVisitor<T> visitor,
                                                T userDefinedCtx) {
            // Reads the fields directly, so the visitor sees the values set so far.
            visitor.visit("bootStrap", () -> bootStrap, __META_PROPS
                               .get("bootStrap"), userDefinedCtx, io.helidon.pico.api.Bootstrap.class);
            visitor.visit("callingContext", () -> callingContext, __META_PROPS
                               .get("callingContext"), userDefinedCtx, java.util.Optional.class, io.helidon.pico.api
                               .CallingContext.class);
        }
    }
}
