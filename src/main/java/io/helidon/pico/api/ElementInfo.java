package io.helidon.pico.api;

import io.helidon.common.types.AnnotationAndValue;

import java.util.Optional;
import java.util.Set;

/**
 * Describes an element of a service: a constructor, field or method.
 */
public interface ElementInfo {

    /**
     * The element kind.
     *
     * @return the element kind
     */
    ElementKind elementKind();

    /**
     * The element access level.
     *
     * @return the access level
     */
    Access access();

    /**
     * The type name of the element.
     *
     * @return the type name
     */
    String elementTypeName();

    /**
     * The element name.
     *
     * @return the element name
     */
    String elementName();

    /**
     * The element offset relative to other elements in the service.
     *
     * @return the optional element offset
     */
    Optional<Integer> elementOffset();

    /**
     * The element argument count.
     *
     * @return the optional argument count
     */
    Optional<Integer> elementArgs();

    /**
     * True for static element declarations.
     *
     * @return true if static
     */
    boolean staticDeclaration();

    /**
     * The service type name of this element.
     *
     * @return the service type name
     */
    String serviceTypeName();

    /**
     * The element annotations.
     *
     * @return the annotations
     */
    Set<AnnotationAndValue> annotations();

    /**
     * The element qualifiers.
     *
     * @return the qualifiers
     */
    Set<QualifierAndValue> qualifiers();

    /**
     * The kind of an element.
     */
    enum ElementKind {

        /**
         * A constructor.
         */
        CONSTRUCTOR,

        /**
         * A field.
         */
        FIELD,

        /**
         * A method.
         */
        METHOD
    }

    /**
     * The access level of an element.
     */
    enum Access {

        /**
         * Public access.
         */
        PUBLIC,

        /**
         * Protected access.
         */
        PROTECTED,

        /**
         * Package-private access.
         */
        PACKAGE_PRIVATE,

        /**
         * Private access.
         */
        PRIVATE
    }
}
