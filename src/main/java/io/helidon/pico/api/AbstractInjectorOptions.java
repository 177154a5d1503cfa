/*
 * Holds two injector option values, strategy and activation request, as an immutable object made
 * through the nested Builder, which starts strategy at ANY and rejects null in its setters. A
 * static metadata table describes each attribute. visitAttributes, on both the built object and
 * the builder, hands that table entry, a value supplier and the attribute's class to an
 * AttributeVisitor. Equality and hashing read values through the accessor methods, so any
 * InjectorOptions with the same two values compares equal.
 */
package io.helidon.pico.api;

import io.helidon.builder.AttributeVisitor;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;

public abstract class AbstractInjectorOptions extends InjectorOptions
{
    /**
     * Built once when the class is initialized; each outer key is an attribute name, plus a
     * "__generated" entry, and the outer map cannot be modified.
     */
    private static final Map<String, Map<String, Object>> __META_PROPS = Collections
            .unmodifiableMap(__calcMeta());

    private final Injector.Strategy strategy;

    private final ActivationRequest activationRequest;

    /**
     * Takes the builder's current values as they are; activationRequest stays null if the builder
     * never set it.
     */
    protected AbstractInjectorOptions(Builder<?, ?> b) {
        this.strategy = b.strategy;
        this.activationRequest = b.activationRequest;
    }

    @Override
    public Injector.Strategy strategy() {
        return this.strategy;
    }

    @Override
    public ActivationRequest activationRequest() {
        return this.activationRequest;
    }

    /**
     * Insertion order is kept, so the table lists "__generated", then strategy, then
     * activationRequest; the strategy entry records ANY as its value, matching the builder's
     * default.
     */
    private static Map<String, Map<String, Object>> __calcMeta() {
        Map<String, Map<String, Object>> metaProps = new LinkedHashMap<>();
        metaProps.put("__generated", Map.of("version", "1"));
        metaProps
                .put("strategy",
                        __mapOf("__type", io.helidon.pico.api.Injector.Strategy.class, "type",
                                "io.helidon.config.metadata.ConfiguredOption", "mergeWithParent", "false",
                                "value", "ANY", "provider",
                                "false", "required",
                                "false", "deprecated", "false", "kind", "VALUE", "experimental", "false"));
        metaProps.put("activationRequest", Map.of("__type", io.helidon.pico.api.ActivationRequest.class));
        return metaProps;
    }

    /**
     * Turns alternating key and value arguments into an insertion-ordered map: the 18 arguments
     * for strategy become 9 entries. An odd count throws ArrayIndexOutOfBoundsException when the
     * missing value is read, and a non-String key throws ClassCastException.
     */
    private static Map<String, Object> __mapOf(Object... args) {
        Map<String, Object> result = new LinkedHashMap<>(args.length/2);
        for (int i = 0; i < args.length; i+=2) {
            result.put(((String) args[i]), args[i + 1]);
        }
        return result;
    }

    public static Map<String, Map<String, Object>> __metaAttributes() {
        return __META_PROPS;
    }

    @Override
    public String toString() {
        // Uses the InjectorOptions name, so a default instance prints as
        // "InjectorOptions(strategy=ANY, activationRequest=null)"; subclasses can add fields by
        // overriding toStringInner.
        return InjectorOptions.class.getSimpleName() + "(" + toStringInner() + ")";
    }

    protected String toStringInner() {
        String result = "";
        result += "strategy=" + strategy() + ", ";
        result += "activationRequest=" + activationRequest();
        return result;
    }

    @Override
    public int hashCode() {
        int hashCode = 1;
        // The result is 31 plus Objects.hash of the two values; with both null, Objects.hash gives
        // 31 * 31 = 961, so the hash is 992.
        hashCode = 31 * hashCode + Objects.hash(strategy(), activationRequest());
        return hashCode;
    }

    @Override
    public boolean equals(Object another) {
        if (this == another) {
            return true;
        }
        // Accepts any InjectorOptions, including a Builder, since only the accessor values are
        // compared.
        if (!(another instanceof io.helidon.pico.api.InjectorOptions)) {
            return false;
        }
        io.helidon.pico.api.InjectorOptions other = (io.helidon.pico.api.InjectorOptions) another;
        boolean equals = true;
        equals &= Objects.equals(strategy(), other.strategy());
        equals &= Objects.equals(activationRequest(), other.activationRequest());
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
        // The supplier defers reading the value until the visitor calls it, and the metadata entry
        // and Class argument let the visitor see the declared type.
        visitor.visit("strategy", () -> strategy(), __META_PROPS
                           .get("strategy"), userDefinedCtx, io.helidon.pico.api.Injector.Strategy.class);
        visitor.visit("activationRequest", () -> activationRequest(), __META_PROPS
                           .get("activationRequest"), userDefinedCtx, io.helidon.pico.api.ActivationRequest.class);
    }

    public abstract static class Builder<B extends AbstractInjectorOptions.Builder<B, T>, T extends
            io.helidon.pico.api.InjectorOptions> extends io.helidon.pico.api.InjectorOptions implements io
            .helidon.common.Builder<B, T> {
        /**
         * Applied when strategy is never set; activationRequest has no default and stays null.
         */
        private Injector.Strategy strategy = Injector.Strategy.ANY;

        private ActivationRequest activationRequest;

        protected Builder() {
        }

        @Override
        public Injector.Strategy strategy() {
            return this.strategy;
        }

        @Override
        public ActivationRequest activationRequest() {
            return this.activationRequest;
        }

        /**
         * Null is rejected with NullPointerException, so a value once set cannot be cleared back
         * to null; returning identity() lets calls be chained.
         */
        public B strategy(Injector.Strategy val) {
            this.strategy = Objects.requireNonNull(val);
            return identity();
        }

        public B activationRequest(ActivationRequest val) {
            this.activationRequest = Objects.requireNonNull(val);
            return identity();
        }

        /**
         * Copies both values from val through the checked setters; a source whose
         * activationRequest is null makes this throw NullPointerException.
         */
        public B accept(T val) {
            Objects.requireNonNull(val);
            __acceptThis(val);
            return identity();
        }

        private void __acceptThis(T val) {
            Objects.requireNonNull(val);
            strategy(val.strategy());
            activationRequest(val.activationRequest());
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
            // Reads the builder's fields at the moment the visitor calls each supplier, so it
            // reports the values set so far.
            visitor.visit("strategy", () -> strategy, __META_PROPS
                               .get("strategy"), userDefinedCtx, io.helidon.pico.api.Injector.Strategy.class);
            visitor.visit("activationRequest", () -> activationRequest, __META_PROPS
                               .get("activationRequest"), userDefinedCtx, io.helidon.pico.api.ActivationRequest.class);
        }
    }
}
