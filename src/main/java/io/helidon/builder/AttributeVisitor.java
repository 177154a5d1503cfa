package io.helidon.builder;

import java.util.Map;
import java.util.function.Supplier;

/**
 * Visitor of the attributes of a built type, called once per attribute.
 *
 * @param <T> type of the user-defined context passed through to the visitor
 */
@FunctionalInterface
public interface AttributeVisitor<T> {

    /**
     * Visits one attribute.
     *
     * @param attrName       the attribute name
     * @param valueSupplier  supplies the attribute value when called
     * @param meta           the attribute metadata
     * @param userDefinedCtx the user-defined context
     * @param type           the declared type of the attribute
     * @param typeArgument   the type arguments of the declared type, if any
     */
    void visit(String attrName,
               Supplier<Object> valueSupplier,
               Map<String, Object> meta,
               T userDefinedCtx,
               Class<?> type,
               Class<?>... typeArgument);
}
