package io.helidon.pico.api;

import io.helidon.builder.AttributeVisitor;
import io.helidon.common.types.AnnotationAndValue;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;

/**
 * Abstract implementation of {@link InjectionPointInfo}, along with its builder.
 */
public abstract class AbstractInjectionPointInfo extends AbstractElementInfo
        implements InjectionPointInfo {
    /**
     * This is a separate metadata map for this class. It repeats every base attribute and then
     * adds the injection point attributes, so __metaAttributes() here returns the full set.
     */
    private static final Map<String, Map<String, Object>> __META_PROPS;

    static {
        __META_PROPS = Collections.unmodifiableMap(__calcMeta());
    }

    private final String id;

    private final String baseIdentity;

    private final boolean listWrapped;

    private final boolean optionalWrapped;

    private final boolean providerWrapped;

    private final ServiceInfoCriteria dependencyToServiceInfo;

    /**
     * Base constructor given the {@link io.helidon.pico.api.AbstractInjectionPointInfo.Builder}.
     *
     * @param b the builder to construct from
     */
    protected AbstractInjectionPointInfo(Builder<?, ?> b) {
        // Base attributes, including the defensive copies of annotations and qualifiers, are set
        // by the parent constructor before this class's own fields.
        super(b);
        this.id = b.id;
        this.baseIdentity = b.baseIdentity;
        this.listWrapped = b.listWrapped;
        this.optionalWrapped = b.optionalWrapped;
        this.providerWrapped = b.providerWrapped;
        this.dependencyToServiceInfo = b.dependencyToServiceInfo;
    }

    /**
     * The unique ID of this injection point.
     *
     * @return id for this injection point
     */
    @Override
    public String id() {
        return id;
    }

    /**
     * The base identity of this injection point.
     *
     * @return the base identity of this injection point
     */
    @Override
    public String baseIdentity() {
        return baseIdentity;
    }

    /**
     * Is {@code true} if this injection point is list wrapped.
     *
     * @return is list wrapped
     */
    @Override
    public boolean listWrapped() {
        return listWrapped;
    }

    /**
     * Is {@code true} if this injection point is optional wrapped.
     *
     * @return is optional wrapped
     */
    @Override
    public boolean optionalWrapped() {
        return optionalWrapped;
    }

    /**
     * Is {@code true} if this injection point is provider wrapped.
     *
     * @return is provider wrapped
     */
    @Override
    public boolean providerWrapped() {
        return providerWrapped;
    }

    /**
     * Used to provide the dependent service descriptor.
     *
     * @return the descriptor for the dependent service.
     */
    @Override
    public ServiceInfoCriteria dependencyToServiceInfo() {
        return dependencyToServiceInfo;
    }

    /**
     * The base entries are repeated here rather than read from the parent. They must be kept in
     * step with AbstractElementInfo.__calcMeta by hand, in the same order.
     */
    private static Map<String, Map<String, Object>> __calcMeta() {
        Map<String, Map<String, Object>> metaProps = new LinkedHashMap<>();
        metaProps.put("__generated", Map.of("version", "1"));
        metaProps.put("elementKind", Map.of("__type", ElementInfo.ElementKind.class));
        metaProps.put("access", Map.of("__type", ElementInfo.Access.class));
        metaProps.put("elementTypeName", Map.of("__type", String.class));
        metaProps.put("elementName", Map.of("__type", String.class));
        metaProps.put("elementOffset", Map.of("__type", Optional.class, "__componentType", Integer.class));
        metaProps.put("elementArgs", Map.of("__type", Optional.class, "__componentType", Integer.class));
        metaProps.put("staticDeclaration", Map.of("__type", boolean.class));
        metaProps.put("serviceTypeName", Map.of("__type", String.class));
        metaProps.put("annotations", Map.of("__type", Set.class, "__componentType", AnnotationAndValue.class));
        metaProps.put("qualifiers", Map.of("__type", Set.class, "__componentType", QualifierAndValue.class));
        metaProps.put("id", Map.of("__type", String.class));
        metaProps.put("baseIdentity", Map.of("__type", String.class));
        metaProps.put("listWrapped", Map.of("__type", boolean.class));
        metaProps.put("optionalWrapped", Map.of("__type", boolean.class));
        metaProps.put("providerWrapped", Map.of("__type", boolean.class));
        metaProps.put("dependencyToServiceInfo", Map.of("__type", ServiceInfoCriteria.class));
        return metaProps;
    }

    /**
     * This static method hides the parent's method rather than overriding it.
     * AbstractElementInfo.__metaAttributes() still returns only the base attributes.
     */
    static public Map<String, Map<String, Object>> __metaAttributes() {
        return __META_PROPS;
    }

    @Override
    public String toString() {
        // The prefix is the InjectionPointInfo simple name, while the parent's attributes still
        // appear inside the parentheses.
        return InjectionPointInfo.class.getSimpleName() + "(" + toStringInner() + ")";
    }

    @Override
    protected String toStringInner() {
        String result = super.toStringInner();
        // The parent output does not end with ", ", so a separator is added before this class's
        // attributes. An empty parent result gets no leading separator.
        if (!result.isEmpty() && !result.endsWith(", ")) {
            result += ", ";
        }
        result += "id=" + id() + ", ";
        result +=  "baseIdentity=" + baseIdentity() + ", ";
        result +=  "listWrapped=" + listWrapped() + ", ";
        result +=  "optionalWrapped=" + optionalWrapped() + ", ";
        result +=  "providerWrapped=" + providerWrapped() + ", ";
        result +=  "dependencyToServiceInfo=" + dependencyToServiceInfo();
        return result;
    }

    @Override
    public int hashCode() {
        // Starts from the parent hash, so base attributes contribute too. This matches equals,
        // which also defers to the parent for them.
        int hashCode = super.hashCode();
        hashCode = 31 * hashCode + Objects.hash(id(),
                                                baseIdentity(),
                                                listWrapped(),
                                                optionalWrapped(),
                                                providerWrapped(),
                                                dependencyToServiceInfo());
        return hashCode;
    }

    @Override
    public boolean equals(Object another) {
        if (this == another) {
            return true;
        }
        // Requires an InjectionPointInfo. The parent check then compares the base attributes, and
        // this method compares the injection point ones.
        if (!(another instanceof InjectionPointInfo)) {
            return false;
        }
        InjectionPointInfo other = (InjectionPointInfo) another;
        boolean equals = super.equals(other);
        equals = equals && Objects.equals(id(), other.id());
        equals = equals && Objects.equals(baseIdentity(), other.baseIdentity());
        equals = equals && Objects.equals(listWrapped(), other.listWrapped());
        equals = equals && Objects.equals(optionalWrapped(), other.optionalWrapped());
        equals = equals && Objects.equals(providerWrapped(), other.providerWrapped());
        equals = equals && Objects.equals(dependencyToServiceInfo(), other.dependencyToServiceInfo());
        return equals;
    }

    /**
     * Visit attributes.
     *
     * @param visitor the visitor
     * @param userDefinedCtx the optional user context
     * @param <T> the user context type
     */
    @Override
    public <T> void visitAttributes(AttributeVisitor<T> visitor, T userDefinedCtx) {
        // Base attributes are visited first, then this class's, matching the order of the metadata
        // map.
        super.visitAttributes(visitor, userDefinedCtx);
        visitor.visit("id", this::id, __META_PROPS.get("id"), userDefinedCtx, String.class);
        visitor.visit("baseIdentity", this::baseIdentity, __META_PROPS.get("baseIdentity"), userDefinedCtx, String.class);
        visitor.visit("listWrapped", this::listWrapped, __META_PROPS.get("listWrapped"), userDefinedCtx, boolean.class);
        visitor.visit("optionalWrapped", this::optionalWrapped, __META_PROPS.get("optionalWrapped"), userDefinedCtx, boolean.class);
        visitor.visit("providerWrapped", this::providerWrapped, __META_PROPS.get("providerWrapped"), userDefinedCtx, boolean.class);
        visitor.visit("dependencyToServiceInfo", this::dependencyToServiceInfo, __META_PROPS.get("dependencyToServiceInfo"), userDefinedCtx, ServiceInfoCriteria.class);
    }

    /**
     * Builder for {@link io.helidon.pico.api.AbstractInjectionPointInfo}.
     *
     * @param <T> the type being built
     * @param <B> the builder type
     */
    public abstract static class Builder<B extends Builder<B, T>, T extends InjectionPointInfo>
            extends AbstractElementInfo.Builder<B, T>
            implements InjectionPointInfo {
        /**
         * These fields stay null or false until set. The constructor of the built class copies
         * them without checks.
         */
        private String id;

        private String baseIdentity;

        private boolean listWrapped;

        private boolean optionalWrapped;

        private boolean providerWrapped;

        private ServiceInfoCriteria dependencyToServiceInfo;

        /**
         * Creates a new builder.
         */
        protected Builder() {
        }

        /**
         * The unique ID of this injection point.
         *
         * @return id for this injection point
         */
        @Override
        public String id() {
            return id;
        }

        /**
         * The base identity of this injection point.
         *
         * @return the base identity of this injection point
         */
        @Override
        public String baseIdentity() {
            return baseIdentity;
        }

        /**
         * Is {@code true} if this injection point is list wrapped.
         *
         * @return is list wrapped
         */
        @Override
        public boolean listWrapped() {
            return listWrapped;
        }

        /**
         * Is {@code true} if this injection point is optional wrapped.
         *
         * @return is optional wrapped
         */
        @Override
        public boolean optionalWrapped() {
            return optionalWrapped;
        }

        /**
         * Is {@code true} if this injection point is provider wrapped.
         *
         * @return is provider wrapped
         */
        @Override
        public boolean providerWrapped() {
            return providerWrapped;
        }

        /**
         * Used to provide the dependent service descriptor.
         *
         * @return the descriptor for the dependent service.
         */
        @Override
        public ServiceInfoCriteria dependencyToServiceInfo() {
            return dependencyToServiceInfo;
        }

        /**
         * The unique ID of this injection point.
         *
         * @param val id for this injection point
         * @return this builder; fluent API support
         */
        public B id(String val) {
            this.id = Objects.requireNonNull(val);
            return identity();
        }

        /**
         * The base identity of this injection point.
         *
         * @param val the base identity of this injection point
         * @return this builder; fluent API support
         */
        public B baseIdentity(String val) {
            this.baseIdentity = Objects.requireNonNull(val);
            return identity();
        }

        /**
         * Is {@code true} if this injection point is list wrapped.
         *
         * @param val is list wrapped
         * @return this builder; fluent API support
         */
        public B listWrapped(boolean val) {
            // Booleans default to false, so leaving this unset means not list wrapped.
            this.listWrapped = Objects.requireNonNull(val);
            return identity();
        }

        /**
         * Is {@code true} if this injection point is optional wrapped.
         *
         * @param val is optional wrapped
         * @return this builder; fluent API support
         */
        public B optionalWrapped(boolean val) {
            this.optionalWrapped = Objects.requireNonNull(val);
            return identity();
        }

        /**
         * Is {@code true} if this injection point is provider wrapped.
         *
         * @param val is provider wrapped
         * @return this builder; fluent API support
         */
        public B providerWrapped(boolean val) {
            this.providerWrapped = Objects.requireNonNull(val);
            return identity();
        }

        /**
         * Used to provide the dependent service descriptor.
         *
         * @param val the descriptor for the dependent service.
         * @return this builder; fluent API support
         */
        public B dependencyToServiceInfo(ServiceInfoCriteria val) {
            // There is no way to clear the criteria once set, because null is rejected.
            this.dependencyToServiceInfo = Objects.requireNonNull(val);
            return identity();
        }

        /**
         * Copy all values from the given instance into this builder.
         *
         * @param val the instance to copy from
         * @return the builder instance for fluent API use
         */
        @Override
        public B accept(T val) {
            // The parent accept copies the base attributes through the parent's own private
            // __acceptThis. This class's private copy then adds the injection point attributes. A
            // null in any source attribute throws partway through.
            Objects.requireNonNull(val);
            super.accept(val);
            __acceptThis(val);
            return identity();
        }

        /**
         * Any null id, baseIdentity or dependencyToServiceInfo on the source throws
         * NullPointerException from the setter. Base attributes copied earlier remain set.
         */
        private void __acceptThis(T val) {
            Objects.requireNonNull(val);
            this.id(val.id());
            this.baseIdentity(val.baseIdentity());
            this.listWrapped(val.listWrapped());
            this.optionalWrapped(val.optionalWrapped());
            this.providerWrapped(val.providerWrapped());
            this.dependencyToServiceInfo(val.dependencyToServiceInfo());
        }

        /**
         * Visit attributes.
         *
         * @param visitor the visitor
         * @param userDefinedCtx the optional user context
         * @param <T> the user context type
         */
        @Override
        public <T> void visitAttributes(AttributeVisitor<T> visitor, T userDefinedCtx) {
            // Base attributes are visited first through the parent's metadata map. That map holds
            // the same entries as this class's map for those attributes.
            super.visitAttributes(visitor, userDefinedCtx);
            visitor.visit("id", this::id, __META_PROPS.get("id"), userDefinedCtx, String.class);
            visitor.visit("baseIdentity", this::baseIdentity, __META_PROPS.get("baseIdentity"), userDefinedCtx, String.class);
            visitor.visit("listWrapped", this::listWrapped, __META_PROPS.get("listWrapped"), userDefinedCtx, boolean.class);
            visitor.visit("optionalWrapped", this::optionalWrapped, __META_PROPS.get("optionalWrapped"), userDefinedCtx, boolean.class);
            visitor.visit("providerWrapped", this::providerWrapped, __META_PROPS.get("providerWrapped"), userDefinedCtx, boolean.class);
            visitor.visit("dependencyToServiceInfo", this::dependencyToServiceInfo, __META_PROPS.get("dependencyToServiceInfo"), userDefinedCtx, ServiceInfoCriteria.class);
        }
    }

}
