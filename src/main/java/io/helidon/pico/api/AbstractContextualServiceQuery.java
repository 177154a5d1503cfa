/*
 * Holds a query made of service info criteria, an optional injection point and an expected flag,
 * built through the nested fluent Builder. A subclass constructor passes a filled Builder, and its
 * three fields are copied by reference into final fields. The Builder answers the same accessors
 * with its current values, which can still change. Equality, hashing and toString all go through
 * the accessors. visitAttributes hands each attribute, with its entry from the shared static
 * metadata map, to an AttributeVisitor.
 */
package io.helidon.pico.api;

import io.helidon.builder.AttributeVisitor;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;

/**
 * Abstract base implementation for {@link io.helidon.pico.api.ContextualServiceQuery}.
 */
public abstract class AbstractContextualServiceQuery implements ContextualServiceQuery {

    /**
     * Built once when the class loads and wrapped read-only. It is keyed by attribute name plus a
     * "__generated" entry, and each value gives the attribute's "__type" and, for the Optional,
     * its "__componentType". Both visitAttributes methods read from it.
     */
    private static final Map<String, Map<String,Object>> __META_PROPS = Collections.unmodifiableMap(__calcMeta());
    private final ServiceInfoCriteria serviceInfoCriteria;
    private final Optional<InjectionPointInfo> injectionPointInfo;
    private final boolean expected;

    /**
     * A customized constructor.
     *
     * @param b the builder to copy from
     */
    protected AbstractContextualServiceQuery(Builder<?, ?> b) {
        // Reads the Builder's private fields directly. serviceInfoCriteria stays null if the
        // Builder never set it, because only the setter checks for null.
        this.serviceInfoCriteria = b.serviceInfoCriteria;
        this.injectionPointInfo = b.injectionPointInfo;
        this.expected = b.expected;
    }

    /**
     * The service info criteria.
     * @return the {@link io.helidon.pico.api.ServiceInfoCriteria}
     */
    @Override
    public ServiceInfoCriteria serviceInfoCriteria() {
        return this.serviceInfoCriteria;
    }

    /**
     * The optional injection point {@link io.helidon.pico.api.InjectionPointInfo}.
     * @return the {@link io.helidon.pico.api.InjectionPointInfo}
     */
    @Override
    public Optional<InjectionPointInfo> injectionPointInfo() {
        return this.injectionPointInfo;
    }

    /**
     * The expected flag of this query.
     *
     * @return the expected flag
     */
    @Override
    public boolean expected() {
        return this.expected;
    }

    private static Map<String, Map<String,Object>> __calcMeta() {
        Map<String, Map<String,Object>> metaProps = new LinkedHashMap<>();
        metaProps.put("__generated", Map.of("version", "1"));
        metaProps.put("serviceInfoCriteria", Map.of("__type", ServiceInfoCriteria.class));
        metaProps.put("injectionPointInfo", Map.of("__type", Optional.class, "__componentType", InjectionPointInfo.class));
        metaProps.put("expected", Map.of("__type", boolean.class));
        return metaProps;
    }

    public static Map<String,Map<String,Object>> __metaAttributes() {
        return __META_PROPS;
    }

    @Override
    public String toString() {
        // Names the interface rather than the runtime class, so a subclass prints as, for example,
        // ContextualServiceQuery(serviceInfoCriteria=..., injectionPointInfo=Optional.empty,
        // expected=false).
        return ContextualServiceQuery.class.getSimpleName() + "(" + toStringInner() + ")";
    }

    protected String toStringInner() {
        String result = "";
        result += "serviceInfoCriteria=" + serviceInfoCriteria() + ", ";
        result += "injectionPointInfo=" + injectionPointInfo() + ", ";
        result += "expected=" + expected();
        return result;
    }

    @Override
    public int hashCode() {
        int hashCode = 1;
        // Starts at 1, multiplies by 31, then adds Objects.hash of the three accessor values, so
        // equal attribute values always give equal hashes.
        hashCode = 31 * hashCode + Objects.hash(serviceInfoCriteria(), injectionPointInfo(), expected());
        return hashCode;
    }

    @Override
    public boolean equals(Object another) {
        if (this == another) { return true; }
        // Accepts any ContextualServiceQuery, not just this class, and compares only the three
        // accessor values. expected is boxed, so Objects.equals compares two Boolean objects.
        if (!(another instanceof ContextualServiceQuery)) { return false; }
        ContextualServiceQuery other = (ContextualServiceQuery) another;
        boolean equals = true;
        equals &= Objects.equals(serviceInfoCriteria(), other.serviceInfoCriteria());
        equals &= Objects.equals(injectionPointInfo(), other.injectionPointInfo());
        equals &= Objects.equals(expected(), other.expected());
        return equals;
    }

    @SuppressWarnings("unchecked")
    public <T> void visitAttributes(AttributeVisitor<T> visitor,
                                    T userDefinedCtx) {
        // Each call passes the attribute name, a supplier that reads the value when called, that
        // attribute's metadata entry, the caller's context, and then the declared type followed by
        // any component type.
        visitor.visit("serviceInfoCriteria", ()->serviceInfoCriteria(), __META_PROPS.get("serviceInfoCriteria"), userDefinedCtx, ServiceInfoCriteria.class);
        visitor.visit("injectionPointInfo", ()->injectionPointInfo(), __META_PROPS.get("injectionPointInfo"), userDefinedCtx, Optional.class, InjectionPointInfo.class);
        visitor.visit("expected", ()->expected(), __META_PROPS.get("expected"), userDefinedCtx, boolean.class);
    }

    /**
     * Fluent API builder for {@link io.helidon.pico.api.ContextualServiceQuery}.
     *
     * @param <B> type of the builder
     * @param <T> type of the {@link io.helidon.pico.api.ContextualServiceQuery}
     */
    @SuppressWarnings("unchecked")
    public static abstract class Builder <B extends Builder<B,T>, T extends ContextualServiceQuery>
            implements ContextualServiceQuery, io.helidon.common.Builder<B,T> {

        private ServiceInfoCriteria serviceInfoCriteria;
        /**
         * Starts as Optional.empty(), so an unset injection point builds as empty rather than
         * null. serviceInfoCriteria has no such default, and expected starts false.
         */
        private Optional injectionPointInfo = Optional.empty();
        private boolean expected;

        protected Builder() {
        }

        @Override
        public ServiceInfoCriteria serviceInfoCriteria() {
            return this.serviceInfoCriteria;
        }

        @Override
        public Optional<InjectionPointInfo> injectionPointInfo() {
            return this.injectionPointInfo;
        }

        @Override
        public boolean expected() {
            return this.expected;
        }

        /**
         * Each setter rejects null with NullPointerException and returns identity() so that calls
         * chain.
         */
        public B serviceInfoCriteria(ServiceInfoCriteria val) { this.serviceInfoCriteria = Objects.requireNonNull(val); return identity(); }

        public B injectionPointInfo(Optional<InjectionPointInfo> val) { this.injectionPointInfo = Objects.requireNonNull(val); return identity(); }

        /**
         * Wraps a non-null point in Optional.of and hands it to the Optional setter.
         */
        public B injectionPointInfo(InjectionPointInfo val) { Objects.requireNonNull(val); return injectionPointInfo(Optional.of(val)); }

        /**
         * val is a primitive, so the null check boxes it and never throws.
         */
        public B expected(boolean val) { this.expected = Objects.requireNonNull(val); return identity(); }

        /**
         * Copy in the provided attributes.
         *
         * @param val the {@link io.helidon.pico.api.ContextualServiceQuery}
         * @return this builder
         */
        public B accept(T val) {
            // Replaces all three attributes with those of val. Each value goes through its setter,
            // so a null injectionPointInfo in val throws after serviceInfoCriteria has already
            // been overwritten.
            Objects.requireNonNull(val);
            __acceptThis(val);
            return identity();
        }

        @SuppressWarnings("unchecked")
        private void __acceptThis(T val) {
            Objects.requireNonNull(val);
            serviceInfoCriteria(val.serviceInfoCriteria());
            injectionPointInfo(val.injectionPointInfo());
            expected(val.expected());
        }

        @SuppressWarnings("unchecked")
        public <T> void visitAttributes(AttributeVisitor<T> visitor,
                                        T userDefinedCtx) {
            // Reads the fields themselves, so the visitor sees the Builder's values as they stand
            // when each supplier runs. The method's own T hides the class's T.
            visitor.visit("serviceInfoCriteria", ()->serviceInfoCriteria, __META_PROPS.get("serviceInfoCriteria"), userDefinedCtx, ServiceInfoCriteria.class);
            visitor.visit("injectionPointInfo", ()->injectionPointInfo, __META_PROPS.get("injectionPointInfo"), userDefinedCtx, Optional.class, InjectionPointInfo.class);
            visitor.visit("expected", ()->expected, __META_PROPS.get("expected"), userDefinedCtx, boolean.class);
        }
    }

}
