package io.helidon.pico.api;

import io.helidon.common.types.AnnotationAndValue;
import io.helidon.common.types.TypeName;
import io.helidon.common.types.TypedElementName;

import jakarta.inject.Provider;

import java.util.List;
import java.util.Map;
import java.util.Optional;

/**
 * Information for a given service method invocation.
 */
public interface InvocationContext {

    /**
     * The service provider being intercepted.
     *
     * @return the service provider
     */
    ServiceProvider<?> serviceProvider();

    /**
     * The service type being intercepted.
     *
     * @return the service type name
     */
    TypeName serviceTypeName();

    /**
     * The class level annotations.
     *
     * @return the class annotations
     */
    List<AnnotationAndValue> classAnnotations();

    /**
     * The element being intercepted.
     *
     * @return the element
     */
    TypedElementName elementInfo();

    /**
     * The arguments of the element being intercepted.
     *
     * @return the optional element arguments
     */
    Optional<TypedElementName[]> elementArgInfo();

    /**
     * The interceptors to use.
     *
     * @return the interceptors
     */
    List<Provider<Interceptor>> interceptors();

    /**
     * Additional data for use by the interceptors.
     *
     * @return the context data
     */
    Map<String, Object> contextData();
}
