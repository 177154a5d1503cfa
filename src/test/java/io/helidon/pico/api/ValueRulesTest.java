/*
 * Tests the rules that the generated Default* value types and their builders share. Those rules
 * are: null rejection, defaults, read-only built collections that don't see later builder changes,
 * setters that replace versus add methods that merge, subtype attributes coming after base ones,
 * content comparison of array attributes, and equality between a built value and its builder. Each
 * test builds its own values through the builders, using the small records from TestValues for
 * interface-typed attributes, so tests share no state and run in any order.
 */
package io.helidon.pico.api;

import io.helidon.common.types.TypedElementName;
import io.helidon.pico.api.TestValues.TestAnnotation;
import io.helidon.pico.api.TestValues.TestCriteria;
import io.helidon.pico.api.TestValues.TestElement;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

import org.junit.jupiter.api.Test;

import static io.helidon.pico.api.TestValues.injectionPoint;
import static org.junit.jupiter.api.Assertions.assertAll;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * The rules that the value types rest on.
 */
class ValueRulesTest {

    /**
     * Every setter, add method and accept call tried here must throw NullPointerException when
     * handed null. Both casts on moduleName pick the String and the Optional<String> overloads in
     * turn.
     */
    @Test
    void nullIsRejected() {
        DefaultServiceInfo.Builder info = DefaultServiceInfo.builder();
        // assertAll runs every check and reports all failures together, so one unguarded method
        // does not hide the others.
        assertAll(
                () -> assertThrows(NullPointerException.class, () -> info.serviceTypeName(null)),
                () -> assertThrows(NullPointerException.class, () -> info.moduleName((String) null)),
                () -> assertThrows(NullPointerException.class, () -> info.moduleName((Optional<String>) null)),
                () -> assertThrows(NullPointerException.class, () -> info.contractsImplemented(null)),
                () -> assertThrows(NullPointerException.class, () -> info.addContractsImplemented((String) null)),
                () -> assertThrows(NullPointerException.class, () -> info.accept(null)),
                () -> assertThrows(NullPointerException.class, () -> DefaultCallingContext.builder().trace(null)),
                () -> assertThrows(NullPointerException.class,
                                   () -> DefaultDependenciesInfo.builder().addServiceInfoDependency(null, Set.of())));

        // Building succeeds with providerName never set. Copying that value into a new builder
        // through accept is what throws, so a missing providerName surfaces on copy, not on the
        // first build.
        DefaultPicoServicesConfig unnamed = DefaultPicoServicesConfig.builder().providerVersion("1.0").build();
        assertThrows(NullPointerException.class, () -> DefaultPicoServicesConfig.builder().accept(unnamed));
    }

    /**
     * Checks the values attributes hold when no setter was called.
     */
    @Test
    void defaults() {
        // With nothing set, throwIfError is true and the injection strategy is ANY.
        assertTrue(DefaultDeActivationRequest.builder().build().throwIfError());
        assertEquals(Injector.Strategy.ANY, DefaultInjectorOptions.builder().build().strategy());

        // For each boolean attribute, the metadata entry "value" holds the declared default as
        // text, and it must match the printed runtime value. For example, the String "true"
        // matches String.valueOf(true).
        Map<String, Map<String, Object>> meta = DefaultPicoServicesConfig.__metaAttributes();
        List<String> flags = new ArrayList<>();
        // The context argument is null here because this visitor never reads ctx.
        DefaultPicoServicesConfig.builder().build().visitAttributes((name, value, attrMeta, ctx, type, typeArgs) -> {
            // Only primitive boolean attributes are checked; the visitor receives each attribute's
            // Class as type.
            if (type == boolean.class) {
                flags.add(name);
                assertEquals(meta.get(name).get("value"), String.valueOf(value.get()), name);
            }
        }, null);
        // Exactly seven boolean attributes must be seen, matching the seven supports* flags set in
        // ValueTypesTest.picoServicesConfig.
        assertEquals(7, flags.size());

        // serviceTypeName is the only attribute set, so every Optional attribute read below is
        // left at its default.
        DefaultServiceInfo info = DefaultServiceInfo.builder().serviceTypeName("com.example.Service").build();
        DefaultMetrics metrics = DefaultMetrics.builder().build();
        // Nine Optional attributes from six types are compared in one list, so a failure shows
        // every position that was not empty.
        assertEquals(List.of(Optional.empty(), Optional.empty(), Optional.empty(), Optional.empty(), Optional.empty(),
                             Optional.empty(), Optional.empty(), Optional.empty(), Optional.empty()),
                     List.of(info.declaredRunLevel(), info.declaredWeight(), info.activatorTypeName(), info.moduleName(),
                             metrics.serviceCount(), metrics.cacheHitCount(),
                             DefaultBootstrap.builder().build().config(),
                             DefaultInternalBootstrap.builder().build().callingContext(),
                             DefaultActivationResult.builder().build().error()));
    }

    /**
     * Built collections must reject changes and must not follow later changes made through the
     * builder they came from.
     */
    @Test
    void builtCollectionsAreReadOnlyAndDetached() {
        DefaultServiceInfo.Builder infoBuilder = DefaultServiceInfo.builder()
                .serviceTypeName("com.example.Service")
                .addContractsImplemented("com.example.A")
                .addExternalContractsImplemented("com.other.C");
        DefaultServiceInfo info = infoBuilder.build();
        DefaultInvocationContext.Builder contextBuilder = DefaultInvocationContext.builder()
                .classAnnotations(List.of(new TestAnnotation("A")))
                .contextData(Map.of("a", 1));
        DefaultInvocationContext context = contextBuilder.build();

        // Each collection read from a built value throws UnsupportedOperationException on add or
        // put.
        assertAll(
                () -> assertThrows(UnsupportedOperationException.class, () -> info.contractsImplemented().add("x")),
                () -> assertThrows(UnsupportedOperationException.class, () -> info.externalContractsImplemented().add("x")),
                () -> assertThrows(UnsupportedOperationException.class,
                                   () -> context.classAnnotations().add(new TestAnnotation("B"))),
                () -> assertThrows(UnsupportedOperationException.class, () -> context.contextData().put("b", 2)));

        // The builders are changed after build. The first pair goes through the add methods; the
        // next two go straight into the collections returned by the context builder's getters,
        // which accept add and put.
        infoBuilder.addContractsImplemented("com.example.B").addExternalContractsImplemented("com.other.D");
        contextBuilder.classAnnotations().add(new TestAnnotation("B"));
        contextBuilder.contextData().put("b", 2);
        // The built values still hold only the entries present at build time, so build does not
        // share the builder's collections.
        assertEquals(Set.of("com.example.A"), info.contractsImplemented());
        assertEquals(Set.of("com.other.C"), info.externalContractsImplemented());
        assertEquals(List.of(new TestAnnotation("A")), context.classAnnotations());
        assertEquals(Map.of("a", 1), context.contextData());
    }

    /**
     * A collection setter replaces the whole content; an add method merges into it.
     */
    @Test
    void setterReplacesAndAddMerges() {
        // The setter gives a, b; adding c appends it; adding b and d drops the duplicate b and
        // appends d. The order a, b, c, d checked next shows that insertion order is kept.
        DefaultServiceInfo.Builder builder = DefaultServiceInfo.builder()
                .serviceTypeName("com.example.Service")
                .contractsImplemented(List.of("a", "b"))
                .addContractsImplemented("c")
                .addContractsImplemented(List.of("b", "d"));
        assertEquals(List.of("a", "b", "c", "d"), List.copyOf(builder.contractsImplemented()));
        // The setter discards a, b, c, d and leaves only x.
        builder.contractsImplemented(List.of("x"));
        assertEquals(Set.of("x"), builder.build().contractsImplemented());

        // accept overwrites every attribute with the other value's, so the x contract and the old
        // type name are gone and the result equals other.
        DefaultServiceInfo other = DefaultServiceInfo.builder().serviceTypeName("com.example.Other").build();
        assertEquals(other, builder.accept(other).build());

        // Three dependencies under one criteria key. The single-item and the Set overloads of
        // addServiceInfoDependency both merge into one set rather than replacing it.
        DependencyInfo first = DefaultDependencyInfo.builder().dependencyTo(new TestCriteria("a")).build();
        DependencyInfo second = DefaultDependencyInfo.builder().dependencyTo(new TestCriteria("b")).build();
        DependencyInfo third = DefaultDependencyInfo.builder().dependencyTo(new TestCriteria("c")).build();
        TestCriteria key = new TestCriteria("key");
        DefaultDependenciesInfo dependencies = DefaultDependenciesInfo.builder()
                .addServiceInfoDependency(key, first)
                .addServiceInfoDependency(key, second)
                .addServiceInfoDependency(key, Set.of(third))
                .build();
        assertEquals(Map.of(key, Set.of(first, second, third)), dependencies.serviceInfoDependencies());

        // A mutable set owned by the caller, handed to the builder inside an immutable map.
        Set<DependencyInfo> callerSet = new LinkedHashSet<>(Set.of(first));
        DefaultDependenciesInfo.Builder reused = DefaultDependenciesInfo.builder().serviceInfoDependencies(Map.of(key, callerSet));
        // Sequence: before is built, the caller then adds second to its own set, third is added
        // through reused, and third is also added to a fresh builder copied from before.
        DefaultDependenciesInfo before = reused.build();
        callerSet.add(second);
        reused.addServiceInfoDependency(key, third);
        DefaultDependenciesInfo.builder().accept(before).addServiceInfoDependency(key, third);
        // before keeps only first; none of the later changes reach a value already built.
        assertEquals(Map.of(key, Set.of(first)), before.serviceInfoDependencies());
        // The caller's set gains second but not third, so adding through the builder does not
        // write into the set the caller passed.
        assertEquals(Set.of(first, second), callerSet);
        // reused sees second, added to the caller's set before any add call, and third from its
        // own add, so it read through the caller's set until it was added to.
        assertEquals(Map.of(key, Set.of(first, second, third)), reused.build().serviceInfoDependencies());
        // Set.of gives an immutable set, yet adding under that key succeeds, so the add copies the
        // existing set before extending it.
        assertEquals(Map.of(key, Set.of(first, second)), DefaultDependenciesInfo.builder()
                .serviceInfoDependencies(Map.of(key, Set.of(first)))
                .addServiceInfoDependency(key, second)
                .build()
                .serviceInfoDependencies());
    }

    /**
     * In subtypes, base-type attributes take part in equals and hashCode and are printed before
     * the subtype's own attributes.
     */
    @Test
    void subtypesPutBaseAttributesFirst() {
        DefaultServiceInfo info = DefaultServiceInfo.builder().serviceTypeName("com.example.A").moduleName("m").build();
        // The copy differs from info only in the base attribute serviceTypeName, so the inequality
        // below shows base attributes are compared.
        DefaultServiceInfo otherBase = DefaultServiceInfo.builder().accept(info).serviceTypeName("com.example.B").build();
        DefaultInjectionPointInfo point = injectionPoint("ip");
        DefaultInjectionPointInfo otherPoint = DefaultInjectionPointInfo.builder().accept(point).elementName("other").build();

        assertNotEquals(info, otherBase);
        assertNotEquals(info.hashCode(), otherBase.hashCode());
        assertNotEquals(point, otherPoint);
        assertNotEquals(point.hashCode(), otherPoint.hashCode());
        // toString prints base attributes first. serviceTypeName comes before moduleName,
        // elementName before id, and qualifiers before dependencyToServiceInfo.
        assertTrue(info.toString().indexOf("serviceTypeName=") < info.toString().indexOf("moduleName="));
        assertTrue(point.toString().indexOf("elementName=") < point.toString().indexOf("id="));
        assertTrue(point.toString().indexOf("qualifiers=") < point.toString().indexOf("dependencyToServiceInfo="));
    }

    /**
     * Array attributes are compared, hashed and printed by their elements, and the caller's array
     * is not shared.
     */
    @Test
    void arraysCompareByContent() {
        StackTraceElement frame = new StackTraceElement("com.example.A", "start", "A.java", 10);
        StackTraceElement[] trace = {frame};
        DefaultCallingContext context = DefaultCallingContext.builder().trace(trace).threadName("main").build();
        DefaultCallingContext same = DefaultCallingContext.builder()
                .trace(new StackTraceElement[] {frame})
                .threadName("main")
                .build();

        // Overwriting the caller's array after build leaves the built trace with the old frame, so
        // the array is copied on the way in.
        trace[0] = new StackTraceElement("com.example.B", "run", "B.java", 20);
        assertEquals(frame, context.trace()[0]);
        // The two contexts were built from different array objects with equal elements, yet they
        // are equal and hash alike.
        assertEquals(same, context);
        assertEquals(same.hashCode(), context.hashCode());
        // Copying same and then setting the now-changed array gives a value that is no longer
        // equal.
        assertNotEquals(same, DefaultCallingContext.builder().accept(same).trace(trace).build());

        // The Optional array attribute elementArgInfo is compared by content as well.
        DefaultInvocationContext invocation = DefaultInvocationContext.builder()
                .elementArgInfo(new TypedElementName[] {new TestElement("a")})
                .build();
        DefaultInvocationContext sameArgs = DefaultInvocationContext.builder()
                .elementArgInfo(new TypedElementName[] {new TestElement("a")})
                .build();
        assertEquals(sameArgs, invocation);
        assertEquals(sameArgs.hashCode(), invocation.hashCode());
        // toString prints the array's elements inside the Optional, as
        // Optional[[TestElement[name=a]]], rather than the array's identity.
        assertTrue(invocation.toString().contains("elementArgInfo=Optional[[TestElement[name=a]]]"), invocation.toString());
    }

    /**
     * A built value compares equal to the builder it came from while their attributes match.
     */
    @Test
    void builtValueEqualsBuilderWithSameValues() {
        DefaultMetrics.Builder metrics = DefaultMetrics.builder().serviceCount(1).lookupCount(2);
        DefaultPicoServicesConfig.Builder config = DefaultPicoServicesConfig.builder().providerName("p").supportsReflection(true);

        // assertEquals calls equals on the built value, so the built value's equals accepts its
        // builder.
        assertEquals(metrics.build(), metrics);
        assertEquals(config.build(), config);
        // cacheHitCount(3) changes the builder and returns it, so it no longer matches a value
        // built before the change.
        assertNotEquals(metrics.build(), metrics.cacheHitCount(3));
    }
}
