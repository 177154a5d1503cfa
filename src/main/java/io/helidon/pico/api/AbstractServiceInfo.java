/*
 * Holds an immutable service description that adds external contracts, an optional activator type
 * name and an optional module name to the basic service attributes. A Builder subclass collects
 * the values. The protected constructor lets the superclass copy the basic attributes, then
 * snapshots the three added here, so later builder edits never reach a built instance. toString,
 * hashCode, equals and visitAttributes each call the superclass first and then handle the three
 * added attributes in a fixed order. A static, ordered metadata map describes every attribute by
 * name with its declared type and element type.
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
 * Generated implementation of {@link io.helidon.pico.api.ServiceInfo}.
 */
public abstract class AbstractServiceInfo extends AbstractServiceInfoBasics implements ServiceInfo {

    /**
     * Built once at class initialization from __calcMeta and shared by every instance and builder;
     * the outer map is read-only and each inner Map.of value is immutable.
     */
    private static final Map<String, Map<String, Object>> __META_PROPS = Collections.unmodifiableMap(__calcMeta());

    private final Set<String> externalContractsImplemented;
    private final Optional<String> activatorTypeName;
    private final Optional<String> moduleName;

    protected AbstractServiceInfo(
            AbstractServiceInfo.Builder<?, ?> b) {
        super(b);
        // Copying into a new LinkedHashSet keeps the builder's insertion order and detaches this
        // instance from the builder's live set, which the builder can keep changing; the optionals
        // are assigned as they are because Optional is immutable.
        this.externalContractsImplemented = Collections
                .unmodifiableSet(new LinkedHashSet<>(b.externalContractsImplemented));
        this.activatorTypeName = b.activatorTypeName;
        this.moduleName = b.moduleName;
    }

    @Override    // ServiceInfo
    public Set<String> externalContractsImplemented() {
        return externalContractsImplemented;
    }

    @Override    // ServiceInfo
    public Optional<String> activatorTypeName() {
        return activatorTypeName;
    }

    @Override    // ServiceInfo
    public Optional<String> moduleName() {
        return moduleName;
    }

    /**
     * Repeats the base attributes before adding the three declared here, so a lookup by name on
     * this map covers every ServiceInfo attribute; the LinkedHashMap keeps the put order, which is
     * the order seen when iterating __metaAttributes().
     */
    @SuppressWarnings("unchecked")
    private static Map<String, Map<String, Object>> __calcMeta() {
        Map<String, Map<String, Object>> metaProps = new LinkedHashMap<>();
        // This entry describes the map itself rather than an attribute, so it holds a version
        // entry instead of a __type.
        metaProps.put("__generated", Map.of("version", "1"));
        metaProps.put("serviceTypeName", Map.of("__type", String.class));
        metaProps.put("scopeTypeNames", Map.of("__type", Set.class, "__componentType", String.class));
        metaProps.put("qualifiers",
                      Map.of("__type", Set.class, "__componentType", QualifierAndValue.class));
        metaProps.put("contractsImplemented",
                      Map.of("__type", Set.class, "__componentType", String.class));
        metaProps.put("declaredRunLevel", Map.of("__type", Optional.class, "__componentType", Integer.class));
        metaProps.put("declaredWeight", Map.of("__type", Optional.class, "__componentType", Double.class));
        metaProps.put("externalContractsImplemented",
                      Map.of("__type", Set.class, "__componentType", String.class));
        metaProps.put("activatorTypeName", Map.of("__type", Optional.class, "__componentType", String.class));
        metaProps.put("moduleName", Map.of("__type", Optional.class, "__componentType", String.class));

        return metaProps;
    }

    /**
     * Meta attributes of this type.
     *
     * @return returns a static collection of meta attributes and their type declarations
     */
    public static Map<String, Map<String, Object>> __metaAttributes() {
        // Static, so it hides rather than overrides the same-named method in
        // AbstractServiceInfoBasics; the static type used at the call site decides which of the
        // two maps is returned.
        return __META_PROPS;
    }

    @Override    // java.lang.Object
    public String toString() {
        // An instance with no extras prints as ServiceInfo(serviceTypeName=..., ...,
        // declaredWeight=Optional.empty, externalContractsImplemented=[],
        // activatorTypeName=Optional.empty, moduleName=Optional.empty).
        return ServiceInfo.class.getSimpleName() + "(" + toStringInner() + ")";
    }

    @Override
    protected String toStringInner() {
        String result = super.toStringInner();
        // The base text ends with the declaredWeight entry and no separator, so a comma and space
        // are added here; the check still gives correct output if the base result is empty or
        // already ends with a separator.
        if (!result.isEmpty() && !result.endsWith(", ")) {
            result = result + ", ";
        }
        result = result + "externalContractsImplemented=" + externalContractsImplemented() + ", ";
        result = result + "activatorTypeName=" + activatorTypeName() + ", ";
        result = result + "moduleName=" + moduleName();

        return result;
    }

    @Override    // java.lang.Object
    public int hashCode() {
        int hashCode = super.hashCode();
        // Chains onto the base hash: with base value h the result is 31 * h + Objects.hash(the
        // three fields), so objects that are equal over all nine attributes get equal hashes.
        hashCode = 31 * hashCode
                + Objects.hash(externalContractsImplemented(), activatorTypeName(), moduleName());
        return hashCode;
    }

    @Override    // java.lang.Object
    public boolean equals(Object another) {
        if (this == another) {
            return true;
        }
        // Any ServiceInfo implementation is accepted and read through its accessors, so the other
        // object need not extend this class; Set and Optional compare by content, so set order
        // does not affect the result.
        if (!(another instanceof ServiceInfo)) {
            return false;
        }
        ServiceInfo other = (ServiceInfo) another;
        // super.equals repeats the ServiceInfoBasics type check and compares the six basic
        // attributes; the &= steps then require the three added attributes to match as well.
        boolean equals = super.equals(other);
        equals &= Objects.equals(externalContractsImplemented(), other.externalContractsImplemented());
        equals &= Objects.equals(activatorTypeName(), other.activatorTypeName());
        equals &= Objects.equals(moduleName(), other.moduleName());
        return equals;
    }

    @SuppressWarnings("unchecked")
    @Override
    public <T> void visitAttributes(
            AttributeVisitor<T> visitor,
            T userDefinedCtx) {
        // Base attributes are visited first, then these three, which matches the metadata map's
        // order; each visit gets a supplier that calls the accessor lazily and the metadata entry
        // looked up under the same name.
        super.visitAttributes(visitor, userDefinedCtx);
        visitor.visit("externalContractsImplemented", () -> externalContractsImplemented(),
                      __META_PROPS.get("externalContractsImplemented"), userDefinedCtx, Set.class, String.class);
        visitor.visit("activatorTypeName", () -> activatorTypeName(),
                      __META_PROPS.get("activatorTypeName"), userDefinedCtx, Optional.class, String.class);
        visitor.visit("moduleName", () -> moduleName(),
                      __META_PROPS.get("moduleName"), userDefinedCtx, Optional.class, String.class);
    }

    /**
     * Fluent API builder for {@link io.helidon.pico.api.ServiceInfo}.
     *
     * @param <B> concrete type of builder, automatically provided in sub-classes
     * @param <T> concrete type of the built instance, automatically provided in sub-classes
     */
    public abstract static class Builder<B extends Builder<B, T>, T extends ServiceInfo> extends AbstractServiceInfoBasics.Builder<B, T>
            implements ServiceInfo {

        /**
         * Raw-typed builder state; the accessor returns this live set, so changes made through it
         * are included in the constructor's copy at build time.
         */
        protected final Set externalContractsImplemented = new LinkedHashSet();
        private Optional activatorTypeName = Optional.empty();
        private Optional moduleName = Optional.empty();

        protected Builder() {
        }

        @Override    // ServiceInfo
        public Set<String> externalContractsImplemented() {
            return externalContractsImplemented;
        }

        @Override    // ServiceInfo
        public Optional<String> activatorTypeName() {
            return activatorTypeName;
        }

        @Override    // ServiceInfo
        public Optional<String> moduleName() {
            return moduleName;
        }

        /**
         * Replaces the other external contracts that this service implements.
         *
         * @param val {@link #externalContractsImplemented()}
         * @return this fluent builder
         */
        @SuppressWarnings("unchecked")
        public B externalContractsImplemented(Collection<String> val) {
            // Replaces rather than merges: the set is emptied before the new values are added, and
            // duplicates within val collapse to one entry in first-seen order.
            externalContractsImplemented.clear();
            externalContractsImplemented.addAll(Objects.requireNonNull(val));
            return identity();
        }

        /**
         * Adds other external contracts that this service implements.
         *
         * @param val {@link #externalContractsImplemented()}
         * @return this fluent builder
         */
        @SuppressWarnings("unchecked")
        public B addExternalContractsImplemented(Collection<String> val) {
            // Merges into the current contents; entries already present keep their original
            // position.
            externalContractsImplemented.addAll(Objects.requireNonNull(val));
            return identity();
        }

        /**
         * Adds an external contract that this service implements.
         *
         * @param val {@link #externalContractsImplemented()}
         * @return this fluent builder
         */
        @SuppressWarnings("unchecked")
        public B addExternalContractsImplemented(String val) {
            Objects.requireNonNull(val);
            externalContractsImplemented.add(val);
            return identity();
        }

        /**
         * The activator type name.
         *
         * @param val {@link #activatorTypeName()}
         * @return this fluent builder
         */
        @SuppressWarnings("unchecked")
        public B activatorTypeName(Optional<String> val) {
            // Passing Optional.empty() is the only way to clear a value set earlier, since the
            // String overload rejects null.
            activatorTypeName = Objects.requireNonNull(val);
            return identity();
        }

        /**
         * The activator type name.
         *
         * @param val {@link #activatorTypeName()}
         * @return this fluent builder
         */
        public B activatorTypeName(String val) {
            Objects.requireNonNull(val);
            return activatorTypeName(Optional.of(val));
        }

        /**
         * Identifies what module this service may be associated with, if any.
         *
         * @param val {@link #moduleName()}
         * @return this fluent builder
         */
        @SuppressWarnings("unchecked")
        public B moduleName(Optional<String> val) {
            moduleName = Objects.requireNonNull(val);
            return identity();
        }

        /**
         * Identifies what module this service may be associated with, if any.
         *
         * @param val {@link #moduleName()}
         * @return this fluent builder
         */
        public B moduleName(String val) {
            Objects.requireNonNull(val);
            return moduleName(Optional.of(val));
        }

        @SuppressWarnings("unchecked")
        @Override
        public B accept(T val) {
            Objects.requireNonNull(val);
            // super.accept copies the six basic attributes through the base class's own private
            // __acceptThis, and the call below copies the three added here; the collections from
            // val replace what the builder held.
            super.accept(val);
            __acceptThis(val);
            return identity();
        }

        private void __acceptThis(T val) {
            Objects.requireNonNull(val);
            externalContractsImplemented(val.externalContractsImplemented());
            activatorTypeName(val.activatorTypeName());
            moduleName(val.moduleName());
        }

        @SuppressWarnings("unchecked")
        @Override
        public <T> void visitAttributes(
                AttributeVisitor<T> visitor,
                T userDefinedCtx) {
            // Unlike the instance version, these suppliers read the builder fields directly, so
            // each one reflects the builder's state at the moment the visitor calls it.
            super.visitAttributes(visitor, userDefinedCtx);
            visitor.visit("externalContractsImplemented", () -> externalContractsImplemented,
                          AbstractServiceInfo.__META_PROPS.get("externalContractsImplemented"), userDefinedCtx,
                          Set.class, String.class);
            visitor.visit("activatorTypeName", () -> activatorTypeName,
                          AbstractServiceInfo.__META_PROPS.get("activatorTypeName"), userDefinedCtx,
                          Optional.class, String.class);
            visitor.visit("moduleName", () -> moduleName,
                          AbstractServiceInfo.__META_PROPS.get("moduleName"), userDefinedCtx,
                          Optional.class, String.class);
        }

    }



}
