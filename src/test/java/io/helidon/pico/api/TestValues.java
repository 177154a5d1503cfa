package io.helidon.pico.api;

import io.helidon.builder.AttributeVisitor;
import io.helidon.common.config.Config;
import io.helidon.common.types.AnnotationAndValue;
import io.helidon.common.types.TypeName;
import io.helidon.common.types.TypedElementName;
import io.helidon.pico.spi.InjectionPlan;

import jakarta.inject.Provider;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.function.Consumer;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * The values a caller hands in, and the checks that every value type shares.
 */
final class TestValues {

    record TestProvider(String name) implements ServiceProvider<Object> { }

    record TestCriteria(String contract) implements ServiceInfoCriteria { }

    record TestQualifier(String name) implements QualifierAndValue { }

    record TestAnnotation(String name) implements AnnotationAndValue { }

    record TestTypeName(String name) implements TypeName { }

    record TestElement(String name) implements TypedElementName { }

    record TestPlan(String id) implements InjectionPlan { }

    record TestRequest(String name) implements ActivationRequest { }

    record TestConfig(String name) implements Config { }

    record TestInterceptor(String name) implements Interceptor, Provider<Interceptor> {
        @Override
        public Interceptor get() {
            return this;
        }
    }

    private TestValues() {
    }

    /**
     * An injection point with every attribute set.
     *
     * @param id the injection point id
     * @return the injection point
     */
    static DefaultInjectionPointInfo injectionPoint(String id) {
        return DefaultInjectionPointInfo.builder()
                .elementKind(ElementInfo.ElementKind.FIELD)
                .access(ElementInfo.Access.PRIVATE)
                .elementTypeName("java.lang.String")
                .elementName("greeting")
                .elementOffset(1)
                .elementArgs(2)
                .staticDeclaration(true)
                .serviceTypeName("com.example.Service")
                .annotations(List.of(new TestAnnotation("Inject"), new TestAnnotation("Named")))
                .qualifiers(List.of(new TestQualifier("a"), new TestQualifier("b")))
                .id(id)
                .baseIdentity("base-" + id)
                .listWrapped(true)
                .optionalWrapped(true)
                .providerWrapped(true)
                .dependencyToServiceInfo(new TestCriteria("com.example.Greeter"))
                .build();
    }

    /**
     * Checks a built value against its copy, its printed form and its visited attributes.
     *
     * @param built    the built value
     * @param copy     the value built from a builder that accepted {@code built}
     * @param typeName the type name the value prints under
     * @param meta     the attribute metadata of the type
     * @param visit    visits the attributes of {@code built} with the given visitor and context
     */
    static void assertValue(Object built,
                            Object copy,
                            String typeName,
                            Map<String, Map<String, Object>> meta,
                            Consumer<AttributeVisitor<Object>> visit) {
        assertEquals(built, copy);
        assertEquals(built.hashCode(), copy.hashCode());

        List<String> names = new ArrayList<>();
        List<Object> values = new ArrayList<>();
        visit.accept((name, value, attrMeta, ctx, type, typeArgs) -> {
            assertEquals("ctx", ctx);
            assertEquals(meta.get(name), attrMeta, name);
            names.add(name);
            values.add(value.get());
        });
        List<String> expected = new ArrayList<>(meta.keySet());
        expected.remove("__generated");
        assertEquals(expected, names);

        String text = built.toString();
        assertTrue(text.startsWith(typeName + "("), text);
        for (int i = 0; i < names.size(); i++) {
            Object value = values.get(i);
            String printed = String.valueOf(value instanceof Optional<?> optional ? optional.map(TestValues::listed) : listed(value));
            assertTrue(text.contains(names.get(i) + "=" + printed), names.get(i) + " in " + text);
        }
    }

    private static Object listed(Object value) {
        return value instanceof Object[] array ? Arrays.asList(array) : value;
    }
}
