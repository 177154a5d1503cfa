/*
 * Holds the basic description of a service: its type name, scope type names, qualifiers,
 * implemented contracts and optional run level and weight. The nested Builder gathers values
 * through fluent setters, which either replace or append to a collection or store an optional. The
 * protected constructor then takes an immutable snapshot of the builder. toStringInner, hashCode,
 * equals and visitAttributes each cover the same six attributes in the same order, and a subclass
 * extends each one by calling the base method first. A static metadata map records each
 * attribute's declared type and element type by name.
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
 * Generated implementation of {@link io.helidon.pico.api.ServiceInfoBasics}.
 */
public abstract class AbstractServiceInfoBasics implements ServiceInfoBasics {

    /**
     * Shared by instances and builders; both visitAttributes methods pass this map's per-attribute
     * entry to the visitor.
     */
    private static final Map<String, Map<String, Object>> __META_PROPS = Collections.unmodifiableMap(__calcMeta());

    private final String serviceTypeName;
    private final Set<String> scopeTypeNames;
    private final Set<QualifierAndValue> qualifiers;
    private final Set<String> contractsImplemented;
    private final Optional<Integer> declaredRunLevel;
    private final Optional<Double> declaredWeight;

    protected AbstractServiceInfoBasics(
            Builder<?, ?> b) {
        // Copied as it is, so a builder that never set a service type name yields null here;
        // hashCode, equals and toString tolerate that through Objects.hash, Objects.equals and
        // string concatenation.
        this.serviceTypeName = b.serviceTypeName;
        // Each set is copied into a new LinkedHashSet and wrapped read-only, which keeps insertion
        // order and leaves the built object unaffected by later builder changes.
        this.scopeTypeNames = Collections.unmodifiableSet(new LinkedHashSet<>(b.scopeTypeNames));
        this.qualifiers = Collections.unmodifiableSet(new LinkedHashSet<>(b.qualifiers));
        this.contractsImplemented = Collections.unmodifiableSet(new LinkedHashSet<>(b.contractsImplemented));
        this.declaredRunLevel = b.declaredRunLevel;
        this.declaredWeight = b.declaredWeight;
    }

    @Override    // ServiceInfoBasics
    public String serviceTypeName() {
        return serviceTypeName;
    }

    @Override    // ServiceInfoBasics
    public Set<String> scopeTypeNames() {
        return scopeTypeNames;
    }

    @Override    // ServiceInfoBasics
    public Set<QualifierAndValue> qualifiers() {
        return qualifiers;
    }

    @Override    // ServiceInfoBasics
    public Set<String> contractsImplemented() {
        return contractsImplemented;
    }

    @Override    // ServiceInfoBasics
    public Optional<Integer> declaredRunLevel() {
        return declaredRunLevel;
    }

    @Override    // ServiceInfoBasics
    public Optional<Double> declaredWeight() {
        return declaredWeight;
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Map<String, Object>> __calcMeta() {
        Map<String, Map<String, Object>> metaProps = new LinkedHashMap<>();
        // This entry describes the map itself, and no visitor ever receives it, since
        // visitAttributes only looks up attribute names.
        metaProps.put("__generated", Map.of("version", "1"));
        // Single-valued attributes list only __type; set and optional attributes also give
        // __componentType for their element type.
        metaProps.put("serviceTypeName", Map.of("__type", String.class));
        metaProps.put("scopeTypeNames", Map.of("__type", Set.class, "__componentType", String.class));
        metaProps.put("qualifiers",
                      Map.of("__type", Set.class, "__componentType", QualifierAndValue.class));
        metaProps.put("contractsImplemented",
                      Map.of("__type", Set.class, "__componentType", String.class));
        metaProps.put("declaredRunLevel", Map.of("__type", Optional.class, "__componentType", Integer.class));
        metaProps.put("declaredWeight", Map.of("__type", Optional.class, "__componentType", Double.class));

        return metaProps;
    }

    /**
     * Meta attributes of this type.
     *
     * @return returns a static collection of meta attributes and their type declarations
     */
    public static Map<String, Map<String, Object>> __metaAttributes() {
        // Callers can read but not modify the outer map, because it is wrapped with
        // Collections.unmodifiableMap.
        return __META_PROPS;
    }

    @Override    // java.lang.Object
    public String toString() {
        return ServiceInfoBasics.class.getSimpleName() + "(" + toStringInner() + ")";
    }

    protected String toStringInner() {
        // Every entry but the last ends with a comma and space, so the result never ends with a
        // separator; a subclass appending entries must add its own.
        String result = "";
        result = result + "serviceTypeName=" + serviceTypeName() + ", ";
        result = result + "scopeTypeNames=" + scopeTypeNames() + ", ";
        result = result + "qualifiers=" + qualifiers() + ", ";
        result = result + "contractsImplemented=" + contractsImplemented() + ", ";
        result = result + "declaredRunLevel=" + declaredRunLevel() + ", ";
        result = result + "declaredWeight=" + declaredWeight();

        return result;
    }

    @Override    // java.lang.Object
    public int hashCode() {
        // Starting from 1 gives 31 + Objects.hash(...), the same form a subclass uses when it
        // computes 31 * super.hashCode() plus a hash of its own fields.
        int hashCode = 1;
        hashCode = 31 * hashCode
                + Objects.hash(serviceTypeName(), scopeTypeNames(), qualifiers(), contractsImplemented(), declaredRunLevel(),
                               declaredWeight());
        return hashCode;
    }

    @Override    // java.lang.Object
    public boolean equals(Object another) {
        if (this == another) {
            return true;
        }
        // Checks against the interface, not this class, so any ServiceInfoBasics implementation
        // with equal values compares equal; sets compare by content regardless of order.
        if (!(another instanceof ServiceInfoBasics)) {
            return false;
        }
        ServiceInfoBasics other = (ServiceInfoBasics) another;
        // All six comparisons run without short-circuiting, and the result is true only if every
        // one matches; two null service type names count as equal.
        boolean equals = true;
        equals &= Objects.equals(serviceTypeName(), other.serviceTypeName());
        equals &= Objects.equals(scopeTypeNames(), other.scopeTypeNames());
        equals &= Objects.equals(qualifiers(), other.qualifiers());
        equals &= Objects.equals(contractsImplemented(), other.contractsImplemented());
        equals &= Objects.equals(declaredRunLevel(), other.declaredRunLevel());
        equals &= Objects.equals(declaredWeight(), other.declaredWeight());
        return equals;
    }

    public <T> void visitAttributes(
            AttributeVisitor<T> visitor,
            T userDefinedCtx) {
        // The trailing class arguments give the attribute's raw type and, for sets and optionals,
        // its element type, matching the metadata entry passed with them.
        visitor.visit("serviceTypeName", () -> serviceTypeName(),
                      __META_PROPS.get("serviceTypeName"), userDefinedCtx, String.class);
        visitor.visit("scopeTypeNames", () -> scopeTypeNames(),
                      __META_PROPS.get("scopeTypeNames"), userDefinedCtx, Set.class, String.class);
        visitor.visit("qualifiers", () -> qualifiers(),
                      __META_PROPS.get("qualifiers"), userDefinedCtx, Set.class, QualifierAndValue.class);
        visitor.visit("contractsImplemented", () -> contractsImplemented(),
                      __META_PROPS.get("contractsImplemented"), userDefinedCtx, Set.class, String.class);
        visitor.visit("declaredRunLevel", () -> declaredRunLevel(),
                      __META_PROPS.get("declaredRunLevel"), userDefinedCtx, Optional.class, Integer.class);
        visitor.visit("declaredWeight", () -> declaredWeight(),
                      __META_PROPS.get("declaredWeight"), userDefinedCtx, Optional.class, Double.class);
    }

    /**
     * Fluent API builder for {@link io.helidon.pico.api.ServiceInfoBasics}.
     *
     * @param <B> concrete type of builder, automatically provided in sub-classes
     * @param <T> concrete type of the built instance, automatically provided in sub-classes
     */
    public abstract static class Builder<B extends Builder<B, T>, T extends ServiceInfoBasics>
            implements ServiceInfoBasics, io.helidon.common.Builder<B, T> {

        /**
         * Raw LinkedHashSets that keep insertion order; the accessors below return these live
         * sets, so a caller who edits them changes what the built object will copy.
         */
        protected final Set scopeTypeNames = new LinkedHashSet();
        protected final Set qualifiers = new LinkedHashSet();
        protected final Set contractsImplemented = new LinkedHashSet();
        /**
         * Left null until serviceTypeName(String) is called; the constructor copies whatever value
         * is here.
         */
        private String serviceTypeName;
        /**
         * Both optionals start empty, so an instance built without setting them reports
         * Optional.empty rather than null.
         */
        private Optional declaredRunLevel = Optional.empty();
        private Optional declaredWeight = Optional.empty();

        protected Builder() {
        }

        @Override    // ServiceInfoBasics
        public String serviceTypeName() {
            return serviceTypeName;
        }

        @Override    // ServiceInfoBasics
        public Set<String> scopeTypeNames() {
            return scopeTypeNames;
        }

        @Override    // ServiceInfoBasics
        public Set<QualifierAndValue> qualifiers() {
            return qualifiers;
        }

        @Override    // ServiceInfoBasics
        public Set<String> contractsImplemented() {
            return contractsImplemented;
        }

        @Override    // ServiceInfoBasics
        public Optional<Integer> declaredRunLevel() {
            return declaredRunLevel;
        }

        @Override    // ServiceInfoBasics
        public Optional<Double> declaredWeight() {
            return declaredWeight;
        }

        /**
         * ServiceTypeName.
         *
         * @param val {@link #serviceTypeName()}
         * @return this fluent builder
         */
        @SuppressWarnings("unchecked")
        public B serviceTypeName(String val) {
            this.serviceTypeName = Objects.requireNonNull(val);
            return identity();
        }

        /**
         * Scope type names.
         *
         * @param val {@link #scopeTypeNames()}
         * @return this fluent builder
         */
        @SuppressWarnings("unchecked")
        public B scopeTypeNames(Collection<String> val) {
            // Replaces the old names: they are discarded before the new ones are added, so
            // scopeTypeNames(List.of("a", "a", "b")) leaves exactly [a, b].
            scopeTypeNames.clear();
            scopeTypeNames.addAll(Objects.requireNonNull(val));
            return identity();
        }

        /**
         * Scope type names.
         *
         * @param val {@link #scopeTypeNames()}
         * @return this fluent builder
         */
        @SuppressWarnings("unchecked")
        public B addScopeTypeNames(Collection<String> val) {
            // Appends: names already present are not duplicated and keep their first position.
            scopeTypeNames.addAll(Objects.requireNonNull(val));
            return identity();
        }

        /**
         * Scope type names.
         *
         * @param val {@link #scopeTypeNames()}
         * @return this fluent builder
         */
        @SuppressWarnings("unchecked")
        public B addScopeTypeName(String val) {
            Objects.requireNonNull(val);
            scopeTypeNames.add(val);
            return identity();
        }

        /**
         * Qualifiers.
         *
         * @param val {@link #qualifiers()}
         * @return this fluent builder
         */
        @SuppressWarnings("unchecked")
        public B qualifiers(Collection<QualifierAndValue> val) {
            // Because the backing store is a LinkedHashSet, duplicate detection for qualifiers
            // depends on QualifierAndValue's equals and hashCode.
            qualifiers.clear();
            qualifiers.addAll(Objects.requireNonNull(val));
            return identity();
        }

        /**
         * Qualifiers.
         *
         * @param val {@link #qualifiers()}
         * @return this fluent builder
         */
        @SuppressWarnings("unchecked")
        public B addQualifiers(Collection<QualifierAndValue> val) {
            qualifiers.addAll(Objects.requireNonNull(val));
            return identity();
        }

        /**
         * Qualifiers.
         *
         * @param val {@link #qualifiers()}
         * @return this fluent builder
         */
        @SuppressWarnings("unchecked")
        public B addQualifier(QualifierAndValue val) {
            Objects.requireNonNull(val);
            qualifiers.add(val);
            return identity();
        }

        /**
         * Direct contracts implements.
         *
         * @param val {@link #contractsImplemented()}
         * @return this fluent builder
         */
        @SuppressWarnings("unchecked")
        public B contractsImplemented(Collection<String> val) {
            // Like the scope and qualifier setters, contractsImplemented(...) resets the set while
            // the add methods accumulate.
            contractsImplemented.clear();
            contractsImplemented.addAll(Objects.requireNonNull(val));
            return identity();
        }

        /**
         * Direct contracts implements.
         *
         * @param val {@link #contractsImplemented()}
         * @return this fluent builder
         */
        @SuppressWarnings("unchecked")
        public B addContractsImplemented(Collection<String> val) {
            contractsImplemented.addAll(Objects.requireNonNull(val));
            return identity();
        }

        /**
         * Direct contracts implements.
         *
         * @param val {@link #contractsImplemented()}
         * @return this fluent builder
         */
        @SuppressWarnings("unchecked")
        public B addContractsImplemented(String val) {
            Objects.requireNonNull(val);
            contractsImplemented.add(val);
            return identity();
        }

        /**
         * The declared run level.
         *
         * @param val {@link #declaredRunLevel()}
         * @return this fluent builder
         */
        @SuppressWarnings("unchecked")
        public B declaredRunLevel(Optional<Integer> val) {
            // Passing Optional.empty() clears a run level set earlier; a null Optional is rejected
            // with NullPointerException.
            declaredRunLevel = Objects.requireNonNull(val);
            return identity();
        }

        /**
         * The declared run level.
         *
         * @param val {@link #declaredRunLevel()}
         * @return this fluent builder
         */
        public B declaredRunLevel(Integer val) {
            // Takes a boxed Integer, so an int argument is autoboxed; a null Integer is rejected
            // before it is wrapped.
            Objects.requireNonNull(val);
            return declaredRunLevel(Optional.of(val));
        }

        /**
         * The declared weight.
         *
         * @param val {@link #declaredWeight()}
         * @return this fluent builder
         */
        @SuppressWarnings("unchecked")
        public B declaredWeight(Optional<Double> val) {
            declaredWeight = Objects.requireNonNull(val);
            return identity();
        }

        /**
         * The declared weight.
         *
         * @param val {@link #declaredWeight()}
         * @return this fluent builder
         */
        public B declaredWeight(Double val) {
            Objects.requireNonNull(val);
            return declaredWeight(Optional.of(val));
        }

        /**
         * identity() returns this builder as B, which relies on the self-type bound
         * B extends Builder<B, T>.
         */
        @SuppressWarnings("unchecked")
        public B accept(T val) {
            Objects.requireNonNull(val);
            // __acceptThis is private, so a subclass's accept that calls super.accept still runs
            // this version for the six basic attributes.
            __acceptThis(val);
            return identity();
        }

        private void __acceptThis(T val) {
            Objects.requireNonNull(val);
            // Each value goes through the public setter, so collections replace rather than merge
            // and a null value throws NullPointerException; a val whose serviceTypeName is null
            // therefore fails here.
            serviceTypeName(val.serviceTypeName());
            scopeTypeNames(val.scopeTypeNames());
            qualifiers(val.qualifiers());
            contractsImplemented(val.contractsImplemented());
            declaredRunLevel(val.declaredRunLevel());
            declaredWeight(val.declaredWeight());
        }

        @SuppressWarnings("unchecked")
        public <T> void visitAttributes(
                AttributeVisitor<T> visitor,
                T userDefinedCtx) {
            // Each supplier reads its field when invoked, not when registered, so the visitor sees
            // the builder's current values.
            visitor.visit("serviceTypeName", () -> serviceTypeName,
                          AbstractServiceInfoBasics.__META_PROPS.get("serviceTypeName"), userDefinedCtx, String.class);
            visitor.visit("scopeTypeNames", () -> scopeTypeNames,
                          AbstractServiceInfoBasics.__META_PROPS.get("scopeTypeNames"), userDefinedCtx, Set.class, String.class);
            visitor.visit("qualifiers", () -> qualifiers,
                          AbstractServiceInfoBasics.__META_PROPS.get("qualifiers"), userDefinedCtx,
                          Set.class, QualifierAndValue.class);
            visitor.visit("contractsImplemented", () -> contractsImplemented,
                          AbstractServiceInfoBasics.__META_PROPS.get("contractsImplemented"), userDefinedCtx,
                          Set.class, String.class);
            visitor.visit("declaredRunLevel", () -> declaredRunLevel,
                          AbstractServiceInfoBasics.__META_PROPS.get("declaredRunLevel"), userDefinedCtx,
                          Optional.class, Integer.class);
            visitor.visit("declaredWeight", () -> declaredWeight,
                          AbstractServiceInfoBasics.__META_PROPS.get("declaredWeight"), userDefinedCtx,
                          Optional.class, Double.class);
        }

    }



}
