/*
 * Holds a deactivation request with a single throwIfError flag, built through the nested Builder,
 * which starts that flag at true. The constructor copies the flag from the Builder. Equality,
 * hashing and toString use the accessor, and visitAttributes passes the flag with its static
 * metadata to an AttributeVisitor.
 */
package io.helidon.pico.api;

import io.helidon.builder.AttributeVisitor;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;

/**
 * Abstract base implementation for {@link io.helidon.pico.api.DeActivationRequest}.
 */
public abstract class AbstractDeActivationRequest extends DeActivationRequest {

    /**
     * The throwIfError entry carries option metadata as string pairs, among them a "value" of
     * "true" that matches the Builder's default.
     */
    private static final Map<String, Map<String,Object>> __META_PROPS = Collections.unmodifiableMap(__calcMeta());
    private final boolean throwIfError;

    /**
     * A customized constructor.
     *
     * @param b the builder to copy from
     */
    protected AbstractDeActivationRequest(Builder<?, ?> b) {
        this.throwIfError = b.throwIfError;
    }

    /**
     * Signals if an exception should be thrown if an error is detected during deactivation processing.
     *
     * @return true if exceptions are to be reported
     */
    @Override
    public boolean throwIfError() {
        return this.throwIfError;
    }

    private static Map<String, Map<String,Object>> __calcMeta() {
        Map<String, Map<String,Object>> metaProps = new LinkedHashMap<>();
        metaProps.put("__generated", Map.of("version", "1"));
        // __mapOf keeps these nine pairs in the order they are written here.
        metaProps.put("throwIfError", __mapOf("__type", boolean.class, "type", "io.helidon.config.metadata.ConfiguredOption", "mergeWithParent", "false", "value", "true", "provider", "false", "required", "false", "deprecated", "false", "kind", "VALUE", "experimental", "false"));
        return metaProps;
    }

    /**
     * Reads args as alternating keys and values, so 18 arguments give 9 entries in that order. An
     * odd count makes args[i+1] throw ArrayIndexOutOfBoundsException, and a key that is not a
     * String throws ClassCastException. A repeated key keeps its first position but takes its last
     * value.
     */
    private static Map<String,Object> __mapOf(Object... args) {
        Map<String,Object> result = new LinkedHashMap<>(args.length / 2);
        for (int i = 0; i < args.length; i += 2) {
            result.put((String) args[i], args[i+1]);
        }
        return result;
    }

    public static Map<String,Map<String,Object>> __metaAttributes() {
        return __META_PROPS;
    }

    @Override
    public String toString() {
        return DeActivationRequest.class.getSimpleName() + "(" + toStringInner() + ")";
    }

    protected String toStringInner() {
        String result = "";
        result += "throwIfError=" + throwIfError();
        return result;
    }

    @Override
    public int hashCode() {
        int hashCode = 1;
        // With throwIfError true, Objects.hash gives 31 + 1231 = 1262 and the result is 31 + 1262
        // = 1293. With false it gives 31 + 1237 = 1268, and the result is 1299.
        hashCode = 31 * hashCode + Objects.hash(throwIfError());
        return hashCode;
    }

    @Override
    public boolean equals(Object another) {
        if (this == another) { return true; }
        // Any DeActivationRequest with the same flag counts as equal, whatever its class.
        if (!(another instanceof DeActivationRequest)) { return false; }
        DeActivationRequest other = (DeActivationRequest) another;
        boolean equals = true;
        equals &= Objects.equals(throwIfError(), other.throwIfError());
        return equals;
    }

    @SuppressWarnings("unchecked")
    public <T> void visitAttributes(AttributeVisitor<T> visitor,
                                    T userDefinedCtx) {
        visitor.visit("throwIfError", ()->throwIfError(), __META_PROPS.get("throwIfError"), userDefinedCtx, boolean.class);
    }

    /**
     * Fluent API builder for {@link io.helidon.pico.api.DeActivationRequest}.
     *
     * @param <B> type of the builder
     * @param <T> type of the {@link io.helidon.pico.api.DeActivationRequest}
     */
    @SuppressWarnings("unchecked")
    public static abstract class Builder <B extends Builder<B,T>, T extends DeActivationRequest>
            extends DeActivationRequest
            implements io.helidon.common.Builder<B,T> {

        /**
         * Defaults to true, so a request built without calling the setter reports true.
         */
        private boolean throwIfError = true;

        protected Builder() {
        }

        @Override
        public boolean throwIfError() {
            return this.throwIfError;
        }

        /**
         * val is a primitive, so the null check never fails.
         */
        public B throwIfError(boolean val) { this.throwIfError = Objects.requireNonNull(val); return identity(); }

        /**
         * Copy in the provided attributes.
         *
         * @param val the {@link io.helidon.pico.api.DeActivationRequest}
         * @return this builder
         */
        public B accept(T val) {
            // Copies the flag from val, overwriting any value set before.
            Objects.requireNonNull(val);
            __acceptThis(val);
            return identity();
        }

        @SuppressWarnings("unchecked")
        private void __acceptThis(T val) {
            Objects.requireNonNull(val);
            throwIfError(val.throwIfError());
        }

        @SuppressWarnings("unchecked")
        public <T> void visitAttributes(AttributeVisitor<T> visitor,
                                        T userDefinedCtx) {
            // Reads the field directly, giving the Builder's value at the moment the supplier
            // runs.
            visitor.visit("throwIfError", ()->throwIfError, __META_PROPS.get("throwIfError"), userDefinedCtx, boolean.class);
        }
    }

}
