/*
 * Holds a dependency record: the criteria it depends on, an ordered set of injection points, and
 * an optional resolved service provider, built through the nested Builder. The Builder keeps the
 * injection points in a LinkedHashSet that its setters clear or add to. The constructor copies
 * that set into a new read-only set, so later Builder changes do not reach the instance, while the
 * criteria and provider are shared by reference. Equality, hashing and toString go through the
 * accessors, and visitAttributes passes each attribute with its static metadata to an
 * AttributeVisitor.
 */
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
 * Abstract base implementation for {@link io.helidon.pico.api.DependencyInfo}.
 */
public abstract class AbstractDependencyInfo implements DependencyInfo {

    /**
     * Read-only map, built once, giving each attribute's type and, for the Set and the Optional,
     * its component type. Both visitAttributes methods look entries up by attribute name.
     */
    private static final Map<String, Map<String,Object>> __META_PROPS = Collections.unmodifiableMap(__calcMeta());
    private final ServiceInfoCriteria dependencyTo;
    private final Set<? extends InjectionPointInfo> injectionPointDependencies;
    private final Optional<ServiceProvider<?>> resolvedTo;

    /**
     * A customized constructor.
     *
     * @param b the builder to copy from
     */
    protected AbstractDependencyInfo(Builder<?, ?> b) {
        // dependencyTo stays null if the Builder never set it, because only the setter checks for
        // null.
        this.dependencyTo = b.dependencyTo;
        // Copies the Builder's set, keeping its order, and wraps the copy read-only. The elements
        // themselves are the same objects the Builder holds.
        this.injectionPointDependencies = Collections.unmodifiableSet(new LinkedHashSet<>(b.injectionPointDependencies));
        this.resolvedTo = b.resolvedTo;
    }

    /**
     * The descriptor for the service-level that this dependency relates to.
     *
     * @return the descriptor for the service
     */
    @Override
    public ServiceInfoCriteria dependencyTo() {
        return this.dependencyTo;
    }

    /**
     * The injection points for this dependency.
     *
     * @return the injection points for this dependency
     */
    @Override
    public Set<? extends InjectionPointInfo> injectionPointDependencies() {
        return this.injectionPointDependencies;
    }

    /**
     * The service provider this dependency resolved to, if any.
     *
     * @return the service provider that this dependency resolves to
     */
    @Override
    public Optional<ServiceProvider<?>> resolvedTo() {
        return this.resolvedTo;
    }

    private static Map<String, Map<String,Object>> __calcMeta() {
        Map<String, Map<String,Object>> metaProps = new LinkedHashMap<>();
        metaProps.put("__generated", Map.of("version", "1"));
        metaProps.put("dependencyTo", Map.of("__type", ServiceInfoCriteria.class));
        metaProps.put("injectionPointDependencies", Map.of("__type", Set.class, "__componentType", InjectionPointInfo.class));
        metaProps.put("resolvedTo", Map.of("__type", Optional.class, "__componentType", ServiceProvider.class));
        return metaProps;
    }

    public static Map<String,Map<String,Object>> __metaAttributes() {
        return __META_PROPS;
    }

    @Override
    public String toString() {
        return DependencyInfo.class.getSimpleName() + "(" + toStringInner() + ")";
    }

    protected String toStringInner() {
        String result = "";
        result += "dependencyTo=" + dependencyTo() + ", ";
        result += "injectionPointDependencies=" + injectionPointDependencies() + ", ";
        result += "resolvedTo=" + resolvedTo();
        return result;
    }

    @Override
    public int hashCode() {
        int hashCode = 1;
        // Set hashCode adds up its element hashes, so two instances whose injection point sets
        // hold the same elements in a different order hash alike.
        hashCode = 31 * hashCode + Objects.hash(dependencyTo(), injectionPointDependencies(), resolvedTo());
        return hashCode;
    }

    @Override
    public boolean equals(Object another) {
        if (this == another) { return true; }
        if (!(another instanceof DependencyInfo)) { return false; }
        DependencyInfo other = (DependencyInfo) another;
        boolean equals = true;
        equals &= Objects.equals(dependencyTo(), other.dependencyTo());
        // Set equality ignores order, so {a, b} and {b, a} compare equal here.
        equals &= Objects.equals(injectionPointDependencies(), other.injectionPointDependencies());
        equals &= Objects.equals(resolvedTo(), other.resolvedTo());
        return equals;
    }

    @SuppressWarnings("unchecked")
    public <T> void visitAttributes(AttributeVisitor<T> visitor,
                                    T userDefinedCtx) {
        visitor.visit("dependencyTo", ()->dependencyTo(), __META_PROPS.get("dependencyTo"), userDefinedCtx, ServiceInfoCriteria.class);
        // Passes Set and then InjectionPointInfo as the type and component type, matching the
        // metadata entry.
        visitor.visit("injectionPointDependencies", ()->injectionPointDependencies(), __META_PROPS.get("injectionPointDependencies"), userDefinedCtx, Set.class, InjectionPointInfo.class);
        visitor.visit("resolvedTo", ()->resolvedTo(), __META_PROPS.get("resolvedTo"), userDefinedCtx, Optional.class, ServiceProvider.class);
    }

    /**
     * Fluent API builder for {@link io.helidon.pico.api.DependencyInfo}.
     *
     * @param <B> type of the builder
     * @param <T> type of the {@link io.helidon.pico.api.DependencyInfo}
     */
    @SuppressWarnings("unchecked")
    public static abstract class Builder <B extends Builder<B,T>, T extends DependencyInfo>
            implements DependencyInfo,
                       io.helidon.common.Builder<B,T> {

        private ServiceInfoCriteria dependencyTo;
        /**
         * Protected and final, so subclasses can change its contents and the same set object
         * serves the whole life of the Builder. The getter returns this set as it is, so changes
         * made through the getter also change what the constructor copies.
         */
        protected final Set injectionPointDependencies = new LinkedHashSet<>();
        private Optional resolvedTo = Optional.empty();

        protected Builder() {
        }

        @Override
        public ServiceInfoCriteria dependencyTo() {
            return this.dependencyTo;
        }

        @Override
        public Set<? extends InjectionPointInfo> injectionPointDependencies() {
            return this.injectionPointDependencies;
        }

        @Override
        public Optional<ServiceProvider<?>> resolvedTo() {
            return this.resolvedTo;
        }

        public B dependencyTo(ServiceInfoCriteria val) { this.dependencyTo = Objects.requireNonNull(val); return identity(); }

        /**
         * Clears first and only then checks val, so a null val empties the set before
         * NullPointerException is thrown. Duplicates in val collapse: for example, [a, b, a]
         * leaves [a, b].
         */
        public B injectionPointDependencies(Collection<? extends InjectionPointInfo> val) { this.injectionPointDependencies.clear(); this.injectionPointDependencies.addAll(Objects.requireNonNull(val)); return identity(); }

        /**
         * Appends in order, skipping elements already present.
         */
        public B addInjectionPointDependencies(Collection<? extends InjectionPointInfo> val) { this.injectionPointDependencies.addAll(Objects.requireNonNull(val)); return identity(); }

        /**
         * Unlike the collection setters, checks val before touching the set.
         */
        public B addInjectionPointDependency(InjectionPointInfo val) { Objects.requireNonNull(val); this.injectionPointDependencies.add(val); return identity(); }

        public B resolvedTo(Optional<ServiceProvider<?>> val) { this.resolvedTo = Objects.requireNonNull(val); return identity(); }

        /**
         * Wraps a non-null provider in Optional.of and hands it to the Optional setter.
         */
        public B resolvedTo(ServiceProvider<?> val) { Objects.requireNonNull(val); return resolvedTo(Optional.of(val)); }

        /**
         * Copy in the provided attributes.
         *
         * @param val the {@link io.helidon.pico.api.DependencyInfo}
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
            // Each attribute goes through its setter, so val's injection points replace the
            // Builder's rather than merge with them. A null in val throws after the earlier
            // attributes have already been copied.
            dependencyTo(val.dependencyTo());
            injectionPointDependencies(val.injectionPointDependencies());
            resolvedTo(val.resolvedTo());
        }

        @SuppressWarnings("unchecked")
        public <T> void visitAttributes(AttributeVisitor<T> visitor,
                                        T userDefinedCtx) {
            visitor.visit("dependencyTo", ()->dependencyTo, __META_PROPS.get("dependencyTo"), userDefinedCtx, ServiceInfoCriteria.class);
            // Supplies the live set, so the visitor sees its contents at the moment the supplier
            // is called.
            visitor.visit("injectionPointDependencies", ()->injectionPointDependencies, __META_PROPS.get("injectionPointDependencies"), userDefinedCtx, Set.class, InjectionPointInfo.class);
            visitor.visit("resolvedTo", ()->resolvedTo, __META_PROPS.get("resolvedTo"), userDefinedCtx, Optional.class, ServiceProvider.class);
        }
    }

}
