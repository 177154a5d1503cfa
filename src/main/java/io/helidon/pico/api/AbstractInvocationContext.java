/*
 * Describes one intercepted call on a service: the provider and its type name, class-level
 * annotations, the intercepted element and its optional argument array, the interceptor providers
 * to run, and a map of extra data. The nested Builder gathers these values in mutable collections.
 * The constructor snapshots the lists and map into unmodifiable copies, so later builder changes
 * do not reach a built instance. Equality and hashing compare all seven attributes, with the
 * argument array compared by content. A static metadata table gives each attribute's declared type
 * and element type, and visitAttributes passes it to an AttributeVisitor with a supplier for each
 * value.
 */
package io.helidon.pico.api;

import io.helidon.builder.AttributeVisitor;
import io.helidon.common.types.AnnotationAndValue;
import io.helidon.common.types.TypeName;
import io.helidon.common.types.TypedElementName;

import jakarta.inject.Provider;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;

/**
 * Information for a given service method invocation.
 */
public abstract class AbstractInvocationContext implements InvocationContext {

    /**
     * Computed once at class initialization from __calcMeta; the outer map cannot be modified and
     * is shared by instances and builders.
     */
    private static final Map<String, Map<String, Object>> __META_PROPS = Collections
            .unmodifiableMap(__calcMeta());

    private final ServiceProvider<?> serviceProvider;

    private final TypeName serviceTypeName;

    /**
     * Unmodifiable snapshot kept in the order the builder received the annotations.
     */
    private final List<AnnotationAndValue> classAnnotations;

    private final TypedElementName elementInfo;

    /**
     * Empty when no argument information was given; when present, the array is held as it was
     * passed to the builder.
     */
    private final Optional<TypedElementName[]> elementArgInfo;

    /**
     * Order follows the order in which the builder received the providers.
     */
    private final List<Provider<Interceptor>> interceptors;

    /**
     * Insertion order from the builder is kept because the copy is a LinkedHashMap.
     */
    private final Map<String, Object> contextData;

    /**
     * The three collections are copied before wrapping, so clearing or refilling the builder
     * afterwards leaves this instance unchanged. Single-valued fields are taken as they are and
     * stay null if never set, while elementArgInfo defaults to empty.
     */
    protected AbstractInvocationContext(Builder<?, ?> b) {
        this.serviceProvider = b.serviceProvider;
        this.serviceTypeName = b.serviceTypeName;
        this.classAnnotations = Collections.unmodifiableList(new ArrayList<>(b.classAnnotations));
        this.elementInfo = b.elementInfo;
        this.elementArgInfo = b.elementArgInfo;
        this.interceptors = Collections.unmodifiableList(new ArrayList<>(b.interceptors));
        this.contextData = Collections.unmodifiableMap(new LinkedHashMap<>(b.contextData));
    }

    /**
     * The serviceProvider to be intercepted.
     *
     * @return the service provider providing the service to be intercepted
     */
    @Override
    public ServiceProvider<?> serviceProvider() {
        return this.serviceProvider;
    }

    /**
     * The service type being intercepted.
     *
     * @return the service type of the interception
     */
    @Override
    public TypeName serviceTypeName() {
        return this.serviceTypeName;
    }

    /**
     * The merged set of class level annotations.
     *
     * @return the class level annotations
     */
    @Override
    public List<AnnotationAndValue> classAnnotations() {
        return this.classAnnotations;
    }

    /**
     * The element information for the service provider's type being intercepted.
     *
     * @return the type of the element that is being intercepted
     */
    @Override
    public TypedElementName elementInfo() {
        return this.elementInfo;
    }

    /**
     * The element arguments being arguments to the {@link #elementInfo()}.
     *
     * @return the arguments to the method, constructor, or field being intercepted
     */
    @Override
    public Optional<TypedElementName[]> elementArgInfo() {
        return this.elementArgInfo;
    }

    /**
     * The interceptors to use when interception occurs for the service provider.
     *
     * @return the interceptors to use when interception occurs
     */
    @Override
    public List<Provider<Interceptor>> interceptors() {
        return this.interceptors;
    }

    /**
     * Additional contextual information for use by this or other interceptors.
     *
     * @return additional user data for use as a result of this interception
     */
    @Override
    public Map<String, Object> contextData() {
        return this.contextData;
    }

    /**
     * Each entry records "__type" and, for containers, "__componentType"; Map.of gives these inner
     * maps no fixed iteration order, while the outer LinkedHashMap keeps attribute order.
     */
    private static Map<String, Map<String, Object>> __calcMeta() {
        Map<String, Map<String, Object>> metaProps = new LinkedHashMap<>();
        metaProps.put("__generated", Map.of("version", "1"));
        metaProps
                .put("serviceProvider", Map
                        .of("__type", io.helidon.pico.api.ServiceProvider.class, "__componentType", Object.class));
        metaProps.put("serviceTypeName", Map.of("__type", io.helidon.common.types.TypeName.class));
        metaProps.put("classAnnotations", Map.of("__type", java.util.List.class, "__componentType", io.helidon.common
                .types.AnnotationAndValue.class));
        metaProps.put("elementInfo", Map.of("__type", io.helidon.common.types.TypedElementName.class));
        metaProps.put("elementArgInfo", Map.of("__type", java.util.Optional.class, "__componentType", io.helidon.common
                .types.TypedElementName.class));
        metaProps.put("interceptors", Map
                .of("__type", java.util.List.class, "__componentType", jakarta.inject.Provider.class));
        metaProps.put("contextData", Map.of("__type", java.util.Map.class, "__componentType", Object.class));
        return metaProps;
    }

    /**
     * Returns the shared table; its outer map rejects changes.
     */
    public static Map<String, Map<String, Object>> __metaAttributes() {
        return __META_PROPS;
    }

    @Override
    public String toString() {
        // Named after the InvocationContext interface, giving
        // "InvocationContext(serviceProvider=..., ..., contextData={...})" with fields in the
        // order written by toStringInner.
        return InvocationContext.class.getSimpleName() + "(" + toStringInner() + ")";
    }

    protected String toStringInner() {
        String result = "";
        result += "serviceProvider=" + serviceProvider() + ", ";
        result += "serviceTypeName=" + serviceTypeName() + ", ";
        result += "classAnnotations=" + classAnnotations() + ", ";
        result += "elementInfo=" + elementInfo() + ", ";
        // Mapping the array to a list prints its elements, for example "Optional[[a, b]]", instead
        // of the array's identity string; an empty value prints "Optional.empty".
        result += "elementArgInfo=" + elementArgInfo().map(java.util.Arrays::asList) + ", ";
        result += "interceptors=" + interceptors() + ", ";
        result += "contextData=" + contextData();
        return result;
    }

    @Override
    public int hashCode() {
        // Arrays.hashCode(null) is 0 while a zero-length array hashes to 1, so an empty
        // elementArgInfo and one holding a zero-length array hash differently.
        int hashCode = 1;
        // Objects.hash accepts null fields. The two lists are order-sensitive, so the same
        // interceptors in a different order hash differently. The argument array hashes by content.
        hashCode = 31 * hashCode + Objects
                .hash(serviceProvider(), serviceTypeName(), classAnnotations(), elementInfo(),
                        java.util.Arrays.hashCode(elementArgInfo().orElse(null)), interceptors(), contextData());
        return hashCode;
    }

    @Override
    public boolean equals(Object another) {
        if (this == another) {
            return true;
        }
        // Any InvocationContext, including a Builder, can compare equal, since all values are read
        // through the interface accessors.
        if (!(another instanceof io.helidon.pico.api.InvocationContext)) {
            return false;
        }
        io.helidon.pico.api.InvocationContext other = (io.helidon.pico.api.InvocationContext) another;
        boolean equals = true;
        equals &= Objects.equals(serviceProvider(), other.serviceProvider());
        equals &= Objects.equals(serviceTypeName(), other.serviceTypeName());
        equals &= Objects.equals(classAnnotations(), other.classAnnotations());
        equals &= Objects.equals(elementInfo(), other.elementInfo());
        // Arrays.equals treats two nulls as equal but null and a zero-length array as different,
        // matching how hashCode separates those two cases.
        equals &= java.util.Arrays.equals(elementArgInfo().orElse(null), other.elementArgInfo().orElse(null));
        equals &= Objects.equals(interceptors(), other.interceptors());
        equals &= Objects.equals(contextData(), other.contextData());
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
        // Each call passes the attribute name, a supplier that reads the accessor only when the
        // visitor asks, the metadata entry, the caller's context, and the attribute's class
        // followed by its type arguments, for example Map, String and Object for contextData.
        visitor.visit("serviceProvider", () -> serviceProvider(), __META_PROPS
                           .get("serviceProvider"), userDefinedCtx, io.helidon.pico.api.ServiceProvider.class, Object
                           .class);
        visitor.visit("serviceTypeName", () -> serviceTypeName(), __META_PROPS
                           .get("serviceTypeName"), userDefinedCtx, io.helidon.common.types.TypeName.class);
        visitor.visit("classAnnotations", () -> classAnnotations(), __META_PROPS
                           .get("classAnnotations"), userDefinedCtx, java.util.List.class, io.helidon.common.types
                           .AnnotationAndValue.class);
        visitor.visit("elementInfo", () -> elementInfo(), __META_PROPS
                           .get("elementInfo"), userDefinedCtx, io.helidon.common.types.TypedElementName.class);
        visitor.visit("elementArgInfo", () -> elementArgInfo(), __META_PROPS
                           .get("elementArgInfo"), userDefinedCtx, java.util.Optional.class, io.helidon.common.types
                           .TypedElementName[].class);
        visitor
                .visit("interceptors", () -> interceptors(), __META_PROPS
                        .get("interceptors"), userDefinedCtx, java.util.List.class, jakarta.inject.Provider.class);
        visitor.visit("contextData", () -> contextData(), __META_PROPS
                           .get("contextData"), userDefinedCtx, java.util.Map.class, String.class, Object.class);
    }

    public abstract static class Builder<B extends AbstractInvocationContext.Builder<B, T>, T extends
            io.helidon.pico.api.InvocationContext> implements io.helidon.pico.api.InvocationContext, io.helidon.common
            .Builder<B, T> {
        /**
         * The collections are final and edited in place by the setters; the getters below return
         * these same live objects, so changing them through a getter changes what build receives.
         */
        protected final List classAnnotations = new ArrayList();

        protected final List interceptors = new ArrayList();

        protected final Map contextData = new LinkedHashMap();

        private ServiceProvider serviceProvider;

        private TypeName serviceTypeName;

        private TypedElementName elementInfo;

        /**
         * Starts empty so an unset argument list is represented without null.
         */
        private Optional elementArgInfo = Optional.empty();

        protected Builder() {
        }

        @Override
        public ServiceProvider<?> serviceProvider() {
            return this.serviceProvider;
        }

        @Override
        public TypeName serviceTypeName() {
            return this.serviceTypeName;
        }

        @Override
        public List<AnnotationAndValue> classAnnotations() {
            return this.classAnnotations;
        }

        @Override
        public TypedElementName elementInfo() {
            return this.elementInfo;
        }

        @Override
        public Optional<TypedElementName[]> elementArgInfo() {
            return this.elementArgInfo;
        }

        @Override
        public List<Provider<Interceptor>> interceptors() {
            return this.interceptors;
        }

        @Override
        public Map<String, Object> contextData() {
            return this.contextData;
        }

        /**
         * Rejects null with NullPointerException and returns identity() for chaining;
         * serviceTypeName and elementInfo follow the same rule.
         */
        public B serviceProvider(ServiceProvider<?> val) {
            this.serviceProvider = Objects.requireNonNull(val);
            return identity();
        }

        public B serviceTypeName(TypeName val) {
            this.serviceTypeName = Objects.requireNonNull(val);
            return identity();
        }

        /**
         * Replaces the list's contents rather than appending: calling it with [a] and then [b]
         * leaves only [b]. interceptors and contextData behave the same way.
         */
        public B classAnnotations(Collection<AnnotationAndValue> val) {
            this.classAnnotations.clear();
            this.classAnnotations.addAll(Objects.requireNonNull(val));
            return identity();
        }

        public B elementInfo(TypedElementName val) {
            this.elementInfo = Objects.requireNonNull(val);
            return identity();
        }

        /**
         * Accepts Optional.empty(), which sets argument information back to empty after it was
         * set.
         */
        public B elementArgInfo(Optional<TypedElementName[]> val) {
            this.elementArgInfo = Objects.requireNonNull(val);
            return identity();
        }

        /**
         * Wraps a non-null array in Optional.of; passing null throws rather than producing an
         * empty value, which must go through the Optional overload.
         */
        public B elementArgInfo(TypedElementName[] val) {
            Objects.requireNonNull(val);
            return elementArgInfo(Optional.of(val));
        }

        /**
         * The given collection's order is kept, and it matters: the same providers in another
         * order make equals false.
         */
        public B interceptors(Collection<Provider<Interceptor>> val) {
            this.interceptors.clear();
            this.interceptors.addAll(Objects.requireNonNull(val));
            return identity();
        }

        /**
         * Entries are added in the given map's iteration order, and the built instance keeps that
         * order.
         */
        public B contextData(Map<String, Object> val) {
            this.contextData.clear();
            this.contextData.putAll(Objects.requireNonNull(val));
            return identity();
        }

        /**
         * Copies every attribute of val through the checked setters. val must have a non-null
         * serviceProvider, serviceTypeName, elementInfo, collections and elementArgInfo Optional.
         * Otherwise NullPointerException is thrown partway, with the earlier attributes already
         * copied.
         */
        public B accept(T val) {
            Objects.requireNonNull(val);
            __acceptThis(val);
            return identity();
        }

        /**
         * Collections are copied into the builder's own lists and map, so later changes to val's
         * collections do not affect this builder.
         */
        private void __acceptThis(T val) {
            Objects.requireNonNull(val);
            serviceProvider(val.serviceProvider());
            serviceTypeName(val.serviceTypeName());
            classAnnotations(val.classAnnotations());
            elementInfo(val.elementInfo());
            elementArgInfo(val.elementArgInfo());
            interceptors(val.interceptors());
            contextData(val.contextData());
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
            // Reads the builder's fields when each supplier is called, so the visitor sees the
            // values set so far; the metadata comes from the same table used by built instances.
            visitor.visit("serviceProvider", () -> serviceProvider, __META_PROPS
                               .get("serviceProvider"), userDefinedCtx, io.helidon.pico.api.ServiceProvider.class,
                          Object.class);
            visitor.visit("serviceTypeName", () -> serviceTypeName, __META_PROPS
                               .get("serviceTypeName"), userDefinedCtx, io.helidon.common.types.TypeName.class);
            visitor.visit("classAnnotations", () -> classAnnotations, __META_PROPS
                               .get("classAnnotations"), userDefinedCtx, java.util.List.class, io.helidon.common.types
                               .AnnotationAndValue.class);
            visitor.visit("elementInfo", () -> elementInfo, __META_PROPS
                               .get("elementInfo"), userDefinedCtx, io.helidon.common.types.TypedElementName.class);
            visitor.visit("elementArgInfo", () -> elementArgInfo, __META_PROPS
                               .get("elementArgInfo"), userDefinedCtx, java.util.Optional.class, io.helidon.common
                               .types.TypedElementName[].class);
            visitor
                    .visit("interceptors", () -> interceptors, __META_PROPS
                            .get("interceptors"), userDefinedCtx, java.util.List.class, jakarta.inject.Provider.class);
            visitor.visit("contextData", () -> contextData, __META_PROPS
                               .get("contextData"), userDefinedCtx, java.util.Map.class, String.class, Object.class);
        }
    }
}
