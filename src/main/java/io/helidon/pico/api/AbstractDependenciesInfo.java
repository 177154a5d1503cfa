package io.helidon.pico.api;

import io.helidon.builder.AttributeVisitor;

import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;

/**
 * Abstract base implementation for {@link io.helidon.pico.api.DependenciesInfo}.
 */
public abstract class AbstractDependenciesInfo implements DependenciesInfo {

    /**
     * Built once when the class loads and read-only after that. The map's entry lists only Set as
     * its component type, while the visitor also passes the key type.
     */
    private static final Map<String, Map<String,Object>> __META_PROPS = Collections.unmodifiableMap(__calcMeta());
    private final Map<ServiceInfoCriteria, Set<DependencyInfo>> serviceInfoDependencies;
    private final Optional<String> fromServiceTypeName;

    /**
     * A customized constructor.
     *
     * @param b the builder to copy from
     */
    protected AbstractDependenciesInfo(Builder<?, ?> b) {
        // Copies the outer map and each value set into a read-only map that keeps insertion order,
        // so later changes to the builder or to the caller's sets do not reach this instance.
        Map<ServiceInfoCriteria, Set<DependencyInfo>> deps = new LinkedHashMap<>();
        b.serviceInfoDependencies().forEach((k, v) -> deps.put(k, new LinkedHashSet<>(v)));
        this.serviceInfoDependencies = Collections.unmodifiableMap(deps);
        // Never null, because the builder starts it empty and its setters reject null.
        this.fromServiceTypeName = b.fromServiceTypeName;
    }

    /**
     * The dependencies keyed by service info criteria.
     *
     * @return the ordered dependencies by service level criteria
     */
    @Override
    public Map<ServiceInfoCriteria, Set<DependencyInfo>> serviceInfoDependencies() {
        return this.serviceInfoDependencies;
    }

    /**
     * Optionally, the source type.
     *
     * @return the source service type name which these dependencies apply
     */
    @Override
    public Optional<String> fromServiceTypeName() {
        return this.fromServiceTypeName;
    }

    private static Map<String, Map<String,Object>> __calcMeta() {
        Map<String, Map<String,Object>> metaProps = new LinkedHashMap<>();
        metaProps.put("__generated", Map.of("version", "1"));
        metaProps.put("serviceInfoDependencies", Map.of("__type", Map.class, "__componentType", Set.class));
        metaProps.put("fromServiceTypeName", Map.of("__type", Optional.class, "__componentType", String.class));
        return metaProps;
    }

    public static Map<String,Map<String,Object>> __metaAttributes() {
        return __META_PROPS;
    }

    @Override
    public String toString() {
        return DependenciesInfo.class.getSimpleName() + "(" + toStringInner() + ")";
    }

    protected String toStringInner() {
        String result = "";
        result += "serviceInfoDependencies=" + serviceInfoDependencies() + ", ";
        result += "fromServiceTypeName=" + fromServiceTypeName();
        return result;
    }

    @Override
    public int hashCode() {
        int hashCode = 1;
        hashCode = 31 * hashCode + Objects.hash(serviceInfoDependencies(), fromServiceTypeName());
        return hashCode;
    }

    @Override
    public boolean equals(Object another) {
        if (this == another) { return true; }
        if (!(another instanceof DependenciesInfo)) { return false; }
        DependenciesInfo other = (DependenciesInfo) another;
        boolean equals = true;
        // Map equality ignores entry order, so two instances listing the same keys in a different
        // order are equal even though toString differs.
        equals &= Objects.equals(serviceInfoDependencies(), other.serviceInfoDependencies());
        equals &= Objects.equals(fromServiceTypeName(), other.fromServiceTypeName());
        return equals;
    }

    @SuppressWarnings("unchecked")
    public <T> void visitAttributes(AttributeVisitor<T> visitor,
                                    T userDefinedCtx) {
        visitor.visit("serviceInfoDependencies", ()->serviceInfoDependencies(), __META_PROPS.get("serviceInfoDependencies"), userDefinedCtx, Map.class, ServiceInfoCriteria.class, Set.class);
        visitor.visit("fromServiceTypeName", ()->fromServiceTypeName(), __META_PROPS.get("fromServiceTypeName"), userDefinedCtx, Optional.class, String.class);
    }

    /**
     * Fluent API builder for {@link io.helidon.pico.api.DependenciesInfo}.
     *
     * @param <B> type of the builder
     * @param <T> type of the {@link io.helidon.pico.api.DependenciesInfo}
     */
    @SuppressWarnings("unchecked")
    public static abstract class Builder <B extends Builder<B,T>, T extends DependenciesInfo>
            implements DependenciesInfo,
                       io.helidon.common.Builder<B,T> {

        /**
         * A raw, mutable map that the accessor below returns as it is. Changes made through that
         * reference alter the builder's state.
         */
        protected final Map serviceInfoDependencies = new LinkedHashMap<>();
        private Optional fromServiceTypeName = Optional.empty();

        protected Builder() {
        }

        @Override
        public Map<ServiceInfoCriteria, Set<DependencyInfo>> serviceInfoDependencies() {
            return this.serviceInfoDependencies;
        }

        @Override
        public Optional<String> fromServiceTypeName() {
            return this.fromServiceTypeName;
        }

        /**
         * Clears before the null check, so a null argument leaves the map empty and then throws
         * NullPointerException.
         */
        public B serviceInfoDependencies(Map<ServiceInfoCriteria, Set<DependencyInfo>> val) { this.serviceInfoDependencies.clear(); this.serviceInfoDependencies.putAll(Objects.requireNonNull(val)); return identity(); }

        /**
         * For a key that is already present, putAll replaces its set rather than merging it. The
         * next overload merges instead.
         */
        public B addServiceInfoDependencies(Map<ServiceInfoCriteria, Set<DependencyInfo>> val) { this.serviceInfoDependencies.putAll(Objects.requireNonNull(val)); return identity(); }

        /**
         * Adds val's elements to a new LinkedHashSet holding the key's current elements, if any, so
         * a set that came in through putAll, or from an accepted instance, is never changed in place.
         */
        public B addServiceInfoDependency(ServiceInfoCriteria key, Set<DependencyInfo> val) { Objects.requireNonNull(key); Objects.requireNonNull(val); this.serviceInfoDependencies.compute(key, (k,v) -> { v = (v == null) ? new LinkedHashSet<>() : new LinkedHashSet<>((Collection) v); ((Collection) v).addAll(val); return v; }); return identity(); }

        /**
         * Adding a DependencyInfo the set already holds leaves the set unchanged.
         */
        public B addServiceInfoDependency(ServiceInfoCriteria key, DependencyInfo val) { Objects.requireNonNull(key); Objects.requireNonNull(val); this.serviceInfoDependencies.compute(key, (k,v) -> { v = (v == null) ? new LinkedHashSet<>() : new LinkedHashSet<>((Collection) v); ((Collection) v).add(val); return v; }); return identity(); }

        public B fromServiceTypeName(Optional<String> val) { this.fromServiceTypeName = Objects.requireNonNull(val); return identity(); }

        public B fromServiceTypeName(String val) { Objects.requireNonNull(val); return fromServiceTypeName(Optional.of(val)); }

        /**
         * Copy in the provided attributes.
         *
         * @param val the {@link io.helidon.pico.api.DependenciesInfo}
         * @return this builder
         */
        public B accept(T val) {
            Objects.requireNonNull(val);
            __acceptThis(val);
            return identity();
        }

        @SuppressWarnings("unchecked")
        private void __acceptThis(T val) {
            Objects.requireNonNull(val);
            // Replaces all current keys with val's. The value sets are taken over as they are; the
            // add methods copy a set before changing it.
            serviceInfoDependencies(val.serviceInfoDependencies());
            fromServiceTypeName(val.fromServiceTypeName());
        }

        @SuppressWarnings("unchecked")
        public <T> void visitAttributes(AttributeVisitor<T> visitor,
                                        T userDefinedCtx) {
            visitor.visit("serviceInfoDependencies", ()->serviceInfoDependencies, __META_PROPS.get("serviceInfoDependencies"), userDefinedCtx, Map.class, ServiceInfoCriteria.class, Set.class);
            visitor.visit("fromServiceTypeName", ()->fromServiceTypeName, __META_PROPS.get("fromServiceTypeName"), userDefinedCtx, Optional.class, String.class);
        }
    }

}
