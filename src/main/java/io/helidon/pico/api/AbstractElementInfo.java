package io.helidon.pico.api;

import io.helidon.builder.AttributeVisitor;
import io.helidon.common.types.AnnotationAndValue;

import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;

/**
 * Abstract implementation of {@link ElementInfo}, along with its builder.
 */
public abstract class AbstractElementInfo implements ElementInfo {
    /**
     * Attribute metadata keyed by attribute name, built once per class. The "__generated" entry
     * carries a version marker and is not an attribute, so callers that iterate attributes must
     * skip it.
     */
    private static final Map<String, Map<String, Object>> __META_PROPS;

    static {
        // The map is wrapped as unmodifiable so the shared instance returned by __metaAttributes()
        // cannot be altered by callers. The inner maps come from Map.of and are already immutable.
        __META_PROPS = Collections.unmodifiableMap(__calcMeta());
    }

    private final ElementInfo.ElementKind elementKind;

    private final ElementInfo.Access access;

    private final String elementTypeName;

    private final String elementName;

    private final Optional<Integer> elementOffset;

    private final Optional<Integer> elementArgs;

    private final boolean staticDeclaration;

    private final String serviceTypeName;

    private final Set<AnnotationAndValue> annotations;

    private final Set<QualifierAndValue> qualifiers;

    /**
     * Base constructor given the {@link io.helidon.pico.api.AbstractElementInfo.Builder}.
     *
     * @param b the builder to construct from
     */
    protected AbstractElementInfo(Builder<?, ?> b) {
        // Scalar values are taken from the builder as they are. Any setter that was never called
        // leaves null here, or false for the boolean, because this constructor does no validation.
        // The offset and arg count default to Optional.empty() instead.
        this.elementKind = b.elementKind;
        this.access = b.access;
        this.elementTypeName = b.elementTypeName;
        this.elementName = b.elementName;
        this.elementOffset = b.elementOffset;
        this.elementArgs = b.elementArgs;
        this.staticDeclaration = b.staticDeclaration;
        this.serviceTypeName = b.serviceTypeName;
        // The sets are copied before wrapping, so later changes to the builder do not reach the
        // built instance. LinkedHashSet keeps insertion order and drops entries that are equal to
        // one already present.
        this.annotations = Collections.unmodifiableSet(new LinkedHashSet<>(b.annotations));
        this.qualifiers = Collections.unmodifiableSet(new LinkedHashSet<>(b.qualifiers));
    }

    /**
     * Specifies the element kind.
     *
     * @return the element kind
     */
    @Override
    public ElementInfo.ElementKind elementKind() {
        return elementKind;
    }

    /**
     * The element access level.
     *
     * @return the access level for this element
     */
    @Override
    public ElementInfo.Access access() {
        return access;
    }

    /**
     * The type name of the element.
     *
     * @return the type name for this element
     */
    @Override
    public String elementTypeName() {
        return elementTypeName;
    }

    /**
     * The element name.
     *
     * @return the element name
     */
    @Override
    public String elementName() {
        return elementName;
    }

    /**
     * The element offset.
     *
     * @return the element offset relative to other elements in the service
     */
    @Override
    public Optional<Integer> elementOffset() {
        return elementOffset;
    }

    /**
     * The element argument count.
     *
     * @return the element arg count
     */
    @Override
    public Optional<Integer> elementArgs() {
        return elementArgs;
    }

    /**
     * True for static element declarations.
     *
     * @return true if the element is a static declaration
     */
    @Override
    public boolean staticDeclaration() {
        return staticDeclaration;
    }

    /**
     * The service type name for this element.
     *
     * @return the service type name for this element
     */
    @Override
    public String serviceTypeName() {
        return serviceTypeName;
    }

    /**
     * The element annotations.
     *
     * @return the annotations on this element
     */
    @Override
    public Set<AnnotationAndValue> annotations() {
        return annotations;
    }

    /**
     * The element qualifiers.
     *
     * @return the qualifiers associated with this element
     */
    @Override
    public Set<QualifierAndValue> qualifiers() {
        return qualifiers;
    }

    /**
     * LinkedHashMap keeps insertion order: "__generated" first, then attributes in declaration
     * order. Optional and Set attributes also record their element type under "__componentType".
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
        return metaProps;
    }

    /**
     * Returns the shared unmodifiable map, so any put or remove throws
     * UnsupportedOperationException.
     */
    static public Map<String, Map<String, Object>> __metaAttributes() {
        return __META_PROPS;
    }

    @Override
    public String toString() {
        // Uses the interface's simple name, not the concrete class name, giving output such as
        // "ElementInfo(elementKind=..., ...)".
        return ElementInfo.class.getSimpleName() + "(" + toStringInner() + ")";
    }

    /**
     * The last attribute has no trailing ", ". The subclass override relies on this when it
     * decides whether to add a separator before its own attributes.
     */
    protected String toStringInner() {
        String result = "";
        result += "elementKind=" + elementKind() + ", ";
        result += "access=" + access() + ", ";
        result += "elementTypeName=" + elementTypeName() + ", ";
        result += "elementName=" + elementName() + ", ";
        result +=  "elementOffset=" + elementOffset() + ", ";
        result +=  "elementArgs=" + elementArgs() + ", ";
        result += "staticDeclaration=" + staticDeclaration() + ", ";
        result += "serviceTypeName=" + serviceTypeName() + ", ";
        result +=  "annotations=" + annotations() + ", ";
        result +=  "qualifiers=" + qualifiers();
        return result;
    }

    @Override
    public int hashCode() {
        // Covers exactly the attributes that equals compares, so equal instances hash alike.
        // Subclasses start from this value and fold in their own attributes.
        int hashCode = 1;
        hashCode = 31 * hashCode + Objects.hash(elementKind(),
                                                access(),
                                                elementTypeName(),
                                                elementName(),
                                                elementOffset(),
                                                elementArgs(),
                                                staticDeclaration(),
                                                serviceTypeName(),
                                                annotations(),
                                                qualifiers());
        return hashCode;
    }

    @Override
    public boolean equals(Object another) {
        if (this == another) {
            return true;
        }
        // Accepts any ElementInfo, not only this class. A builder also implements ElementInfo, so
        // a built instance compares equal to a builder holding the same values.
        if (!(another instanceof ElementInfo)) {
            return false;
        }
        ElementInfo other = (ElementInfo) another;
        boolean equals = true;
        equals = equals && Objects.equals(elementKind(), other.elementKind());
        equals = equals && Objects.equals(access(), other.access());
        equals = equals && Objects.equals(elementTypeName(), other.elementTypeName());
        equals = equals && Objects.equals(elementName(), other.elementName());
        equals = equals && Objects.equals(elementOffset(), other.elementOffset());
        equals = equals && Objects.equals(elementArgs(), other.elementArgs());
        equals = equals && Objects.equals(staticDeclaration(), other.staticDeclaration());
        equals = equals && Objects.equals(serviceTypeName(), other.serviceTypeName());
        equals = equals && Objects.equals(annotations(), other.annotations());
        equals = equals && Objects.equals(qualifiers(), other.qualifiers());
        return equals;
    }

    /**
     * Visit attributes.
     *
     * @param visitor the visitor
     * @param userDefinedCtx the optional user context
     * @param <T> the user context type
     */
    public <T> void visitAttributes(AttributeVisitor<T> visitor, T userDefinedCtx) {
        // Visits attributes in the same order as the metadata map. Each value is passed as a
        // method reference, so the visitor reads it only if it calls the supplier. Optional and
        // Set attributes pass their element type as an extra argument.
        visitor.visit("elementKind", this::elementKind, __META_PROPS.get("elementKind"), userDefinedCtx, ElementInfo.ElementKind.class);
        visitor.visit("access", this::access, __META_PROPS.get("access"), userDefinedCtx, ElementInfo.Access.class);
        visitor.visit("elementTypeName", this::elementTypeName, __META_PROPS.get("elementTypeName"), userDefinedCtx, String.class);
        visitor.visit("elementName", this::elementName, __META_PROPS.get("elementName"), userDefinedCtx, String.class);
        visitor.visit("elementOffset", this::elementOffset, __META_PROPS.get("elementOffset"), userDefinedCtx, Optional.class, Integer.class);
        visitor.visit("elementArgs", this::elementArgs, __META_PROPS.get("elementArgs"), userDefinedCtx, Optional.class, Integer.class);
        visitor.visit("staticDeclaration", this::staticDeclaration, __META_PROPS.get("staticDeclaration"), userDefinedCtx, boolean.class);
        visitor.visit("serviceTypeName", this::serviceTypeName, __META_PROPS.get("serviceTypeName"), userDefinedCtx, String.class);
        visitor.visit("annotations", this::annotations, __META_PROPS.get("annotations"), userDefinedCtx, Set.class, AnnotationAndValue.class);
        visitor.visit("qualifiers", this::qualifiers, __META_PROPS.get("qualifiers"), userDefinedCtx, Set.class, QualifierAndValue.class);
    }

    /**
     * Builder for {@link io.helidon.pico.api.AbstractElementInfo}.
     *
     * @param <T> the type being built
     * @param <B> the builder type
     */
    public abstract static class Builder<B extends Builder<B, T>, T extends ElementInfo>
        implements ElementInfo,
                   io.helidon.common.Builder<B, T> {
        /**
         * The builder implements ElementInfo so that a partly filled builder can be read through
         * the same accessors and visited. These sets are the builder's working storage. The
         * constructor of the built class copies them.
         */
        protected final Set annotations = new LinkedHashSet<>();

        protected final Set qualifiers = new LinkedHashSet<>();

        /**
         * Scalar attributes stay null until their setter is called. Nothing checks them before the
         * built instance is created.
         */
        private ElementInfo.ElementKind elementKind;

        private ElementInfo.Access access;

        private String elementTypeName;

        private String elementName;

        /**
         * Starts as empty rather than null, so reading an unset offset or arg count gives
         * Optional.empty().
         */
        private Optional elementOffset = Optional.empty();

        private Optional elementArgs = Optional.empty();

        private boolean staticDeclaration;

        private String serviceTypeName;

        /**
         * Creates a new builder.
         */
        protected Builder() {
        }

        /**
         * Specifies the element kind.
         *
         * @return the element kind
         */
        @Override
        public ElementInfo.ElementKind elementKind() {
            return elementKind;
        }

        /**
         * The element access level.
         *
         * @return the access level for this element
         */
        @Override
        public ElementInfo.Access access() {
            return access;
        }

        /**
         * The type name of the element.
         *
         * @return the type name for this element
         */
        @Override
        public String elementTypeName() {
            return elementTypeName;
        }

        /**
         * The element name.
         *
         * @return the element name
         */
        @Override
        public String elementName() {
            return elementName;
        }

        /**
         * The element offset.
         *
         * @return the element offset relative to other elements in the service
         */
        @Override
        public Optional<Integer> elementOffset() {
            return elementOffset;
        }

        /**
         * The element argument count.
         *
         * @return the element arg count
         */
        @Override
        public Optional<Integer> elementArgs() {
            return elementArgs;
        }

        /**
         * True for static element declarations.
         *
         * @return true if the element is a static declaration
         */
        @Override
        public boolean staticDeclaration() {
            return staticDeclaration;
        }

        /**
         * The service type name for this element.
         *
         * @return the service type name for this element
         */
        @Override
        public String serviceTypeName() {
            return serviceTypeName;
        }

        /**
         * The element annotations.
         *
         * @return the annotations on this element
         */
        @Override
        public Set<AnnotationAndValue> annotations() {
            // Returns the builder's own mutable set, not a copy. Changes made through it change
            // what gets built.
            return annotations;
        }

        /**
         * The element qualifiers.
         *
         * @return the qualifiers associated with this element
         */
        @Override
        public Set<QualifierAndValue> qualifiers() {
            return qualifiers;
        }

        /**
         * Specifies the element kind.
         *
         * @param val the element kind
         * @return this builder; fluent API support
         */
        public B elementKind(ElementInfo.ElementKind val) {
            // Setters reject null with NullPointerException. There is no way to reset a scalar
            // attribute to null once it has been set.
            this.elementKind = Objects.requireNonNull(val);
            return identity();
        }

        /**
         * The element access level.
         *
         * @param val the access level for this element
         * @return this builder; fluent API support
         */
        public B access(ElementInfo.Access val) {
            this.access = Objects.requireNonNull(val);
            return identity();
        }

        /**
         * The type name of the element.
         *
         * @param val the type name for this element
         * @return this builder; fluent API support
         */
        public B elementTypeName(String val) {
            this.elementTypeName = Objects.requireNonNull(val);
            return identity();
        }

        /**
         * The element name.
         *
         * @param val the element name
         * @return this builder; fluent API support
         */
        public B elementName(String val) {
            this.elementName = Objects.requireNonNull(val);
            return identity();
        }

        /**
         * The element offset.
         *
         * @param val the element offset relative to other elements in the service
         * @return this builder; fluent API support
         */
        public B elementOffset(Optional<Integer> val) {
            // To clear the offset, pass Optional.empty(). A null Optional is rejected.
            this.elementOffset = Objects.requireNonNull(val);
            return identity();
        }

        /**
         * The element offset.
         *
         * @param val the element offset relative to other elements in the service
         * @return this builder; fluent API support
         */
        public B elementOffset(Integer val) {
            // A null Integer throws here rather than clearing the offset. Use the Optional
            // overload to clear it.
            Objects.requireNonNull(val);
            return elementOffset(Optional.of(val));
        }

        /**
         * The element argument count.
         *
         * @param val the element arg count
         * @return this builder; fluent API support
         */
        public B elementArgs(Optional<Integer> val) {
            this.elementArgs = Objects.requireNonNull(val);
            return identity();
        }

        /**
         * The element argument count.
         *
         * @param val the element arg count
         * @return this builder; fluent API support
         */
        public B elementArgs(Integer val) {
            // A null Integer throws rather than clearing the arg count. Use the Optional overload
            // to clear it.
            Objects.requireNonNull(val);
            return elementArgs(Optional.of(val));
        }

        /**
         * True for static element declarations.
         *
         * @param val true if the element is a static declaration
         * @return this builder; fluent API support
         */
        public B staticDeclaration(boolean val) {
            this.staticDeclaration = Objects.requireNonNull(val);
            return identity();
        }

        /**
         * The service type name for this element.
         *
         * @param val the service type name for this element
         * @return this builder; fluent API support
         */
        public B serviceTypeName(String val) {
            this.serviceTypeName = Objects.requireNonNull(val);
            return identity();
        }

        /**
         * The element annotations.
         *
         * @param val the annotations on this element
         * @return this builder; fluent API support
         */
        public B annotations(Collection<AnnotationAndValue> val) {
            // Replaces the contents, unlike addAnnotations. The clear runs before the null check,
            // so a null argument leaves the set empty as well as throwing.
            this.annotations.clear();
            this.annotations.addAll(Objects.requireNonNull(val));
            return identity();
        }

        /**
         * The element annotations.
         *
         * @param val the annotations on this element
         * @return this builder; fluent API support
         */
        public B addAnnotations(Collection<AnnotationAndValue> val) {
            // Merges into the existing contents. Entries already present are ignored.
            this.annotations.addAll(Objects.requireNonNull(val));
            return identity();
        }

        /**
         * The element annotations.
         *
         * @param val the annotations on this element
         * @return this builder; fluent API support
         */
        public B addAnnotation(AnnotationAndValue val) {
            Objects.requireNonNull(val);
            this.annotations.add(val);
            return identity();
        }

        /**
         * The element qualifiers.
         *
         * @param val the qualifiers associated with this element
         * @return this builder; fluent API support
         */
        public B qualifiers(Collection<QualifierAndValue> val) {
            // Replaces the contents, unlike addQualifiers. The clear runs before the null check,
            // so a null argument leaves the set empty as well as throwing.
            this.qualifiers.clear();
            this.qualifiers.addAll(Objects.requireNonNull(val));
            return identity();
        }

        /**
         * The element qualifiers.
         *
         * @param val the qualifiers associated with this element
         * @return this builder; fluent API support
         */
        public B addQualifiers(Collection<QualifierAndValue> val) {
            // Merges into the existing contents. Entries already present are ignored.
            this.qualifiers.addAll(Objects.requireNonNull(val));
            return identity();
        }

        /**
         * The element qualifiers.
         *
         * @param val the qualifiers associated with this element
         * @return this builder; fluent API support
         */
        public B addQualifier(QualifierAndValue val) {
            Objects.requireNonNull(val);
            this.qualifiers.add(val);
            return identity();
        }

        /**
         * Copy all values from the given instance into this builder.
         *
         * @param val the instance to copy from
         * @return the builder instance for fluent API use
         */
        public B accept(T val) {
            // Copies through the public setters, so their null checks apply. A source with an
            // unset scalar such as elementKind throws partway through, and attributes copied
            // before it stay in this builder.
            Objects.requireNonNull(val);
            __acceptThis(val);
            return identity();
        }

        /**
         * This is private, so it is not overridden. Each builder level declares its own
         * __acceptThis and copies only its own attributes.
         */
        private void __acceptThis(T val) {
            Objects.requireNonNull(val);
            this.elementKind(val.elementKind());
            this.access(val.access());
            this.elementTypeName(val.elementTypeName());
            this.elementName(val.elementName());
            this.elementOffset(val.elementOffset());
            this.elementArgs(val.elementArgs());
            this.staticDeclaration(val.staticDeclaration());
            this.serviceTypeName(val.serviceTypeName());
            // The annotation and qualifier sets are replaced rather than merged, so the result
            // mirrors the source.
            this.annotations(val.annotations());
            this.qualifiers(val.qualifiers());
        }

        /**
         * Visit attributes.
         *
         * @param visitor the visitor
         * @param userDefinedCtx the optional user context
         * @param <T> the user context type
         */
        public <T> void visitAttributes(AttributeVisitor<T> visitor, T userDefinedCtx) {
            // Reads the same metadata map as the built class, so the builder and built instances
            // report identical attribute metadata.
            visitor.visit("elementKind", this::elementKind, __META_PROPS.get("elementKind"), userDefinedCtx, ElementInfo.ElementKind.class);
            visitor.visit("access", this::access, __META_PROPS.get("access"), userDefinedCtx, ElementInfo.Access.class);
            visitor.visit("elementTypeName", this::elementTypeName, __META_PROPS.get("elementTypeName"), userDefinedCtx, String.class);
            visitor.visit("elementName", this::elementName, __META_PROPS.get("elementName"), userDefinedCtx, String.class);
            visitor.visit("elementOffset", this::elementOffset, __META_PROPS.get("elementOffset"), userDefinedCtx, Optional.class, Integer.class);
            visitor.visit("elementArgs", this::elementArgs, __META_PROPS.get("elementArgs"), userDefinedCtx, Optional.class, Integer.class);
            visitor.visit("staticDeclaration", this::staticDeclaration, __META_PROPS.get("staticDeclaration"), userDefinedCtx, boolean.class);
            visitor.visit("serviceTypeName", this::serviceTypeName, __META_PROPS.get("serviceTypeName"), userDefinedCtx, String.class);
            visitor.visit("annotations", this::annotations, __META_PROPS.get("annotations"), userDefinedCtx, Set.class, AnnotationAndValue.class);
            visitor.visit("qualifiers", this::qualifiers, __META_PROPS.get("qualifiers"), userDefinedCtx, Set.class, QualifierAndValue.class);
        }
    }

}
