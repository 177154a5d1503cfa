/*
 * Tests each Default* value type in turn by setting every attribute through its builder and
 * reading each back. Each test then hands the value to TestValues.assertValue. That method checks
 * that a copy made with builder().accept(built).build() is equal and hashes alike, that
 * visitAttributes reports attributes in __metaAttributes order with their metadata and the "ctx"
 * context, and that toString prints each attribute under the type name. Injection points come from
 * TestValues.injectionPoint. dependency() builds the shared dependency values, and assertBasics
 * holds the checks common to both service-info types.
 */
package io.helidon.pico.api;

import io.helidon.common.types.TypedElementName;
import io.helidon.pico.api.TestValues.TestAnnotation;
import io.helidon.pico.api.TestValues.TestConfig;
import io.helidon.pico.api.TestValues.TestCriteria;
import io.helidon.pico.api.TestValues.TestElement;
import io.helidon.pico.api.TestValues.TestInterceptor;
import io.helidon.pico.api.TestValues.TestPlan;
import io.helidon.pico.api.TestValues.TestProvider;
import io.helidon.pico.api.TestValues.TestQualifier;
import io.helidon.pico.api.TestValues.TestRequest;
import io.helidon.pico.api.TestValues.TestTypeName;

import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.Future;

import org.junit.jupiter.api.Test;

import static io.helidon.pico.api.TestValues.assertValue;
import static io.helidon.pico.api.TestValues.injectionPoint;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * Builds, reads, copies, prints and visits each value type.
 */
class ValueTypesTest {

    /**
     * Sets all attributes of an activation result, including an Optional future and error.
     */
    @Test
    void activationResult() {
        // An uncompleted future; only its identity is checked, so it is never run or awaited.
        Future<ActivationResult> future = new CompletableFuture<>();
        RuntimeException error = new RuntimeException("failed");
        // Three different phases are used, so swapping the starting, target and finishing getters
        // would fail the list comparison.
        DefaultActivationResult built = DefaultActivationResult.builder()
                .serviceProvider(new TestProvider("p"))
                .finishedActivationResult(future)
                .startingActivationPhase(Phase.PENDING)
                .targetActivationPhase(Phase.ACTIVE)
                .finishingActivationPhase(Phase.DESTROYED)
                .finishingStatus(ActivationStatus.FAILURE)
                .injectionPlans(Map.of("a", new TestPlan("a"), "b", new TestPlan("b")))
                .resolvedDependencies(Map.of("a", 1, "b", 2))
                .wasResolved(true)
                .error(error)
                .build();

        assertEquals(new TestProvider("p"), built.serviceProvider());
        // assertSame shows that the built value hands back the same future object; orElseThrow
        // fails the test if the Optional is empty.
        assertSame(future, built.finishedActivationResult().orElseThrow());
        assertEquals(List.of(Phase.PENDING, Phase.ACTIVE, Phase.DESTROYED),
                     List.of(built.startingActivationPhase(), built.targetActivationPhase(), built.finishingActivationPhase()));
        // finishingStatus is an Optional, while the three phases read back as plain values.
        assertEquals(Optional.of(ActivationStatus.FAILURE), built.finishingStatus());
        assertEquals(Map.of("a", new TestPlan("a"), "b", new TestPlan("b")), built.injectionPlans());
        assertEquals(Map.of("a", 1, "b", 2), built.resolvedDependencies());
        assertTrue(built.wasResolved());
        assertSame(error, built.error().orElseThrow());
        // The copy made through accept must match on equals, hashCode, visited attributes and
        // printed text.
        assertValue(built, DefaultActivationResult.builder().accept(built).build(), "ActivationResult",
                    DefaultActivationResult.__metaAttributes(), v -> built.visitAttributes(v, "ctx"));
    }

    /**
     * Both bootstrap attributes are Optional and come back wrapped.
     */
    @Test
    void bootstrap() {
        DefaultBootstrap built = DefaultBootstrap.builder()
                .config(new TestConfig("c"))
                .limitRuntimePhase(Phase.ACTIVE)
                .build();

        assertEquals(Optional.of(new TestConfig("c")), built.config());
        assertEquals(Optional.of(Phase.ACTIVE), built.limitRuntimePhase());
        assertValue(built, DefaultBootstrap.builder().accept(built).build(), "Bootstrap",
                    DefaultBootstrap.__metaAttributes(), v -> built.visitAttributes(v, "ctx"));
    }

    /**
     * Sets a two-frame trace, a module name and a thread name.
     */
    @Test
    void callingContext() {
        StackTraceElement[] trace = {
                new StackTraceElement("com.example.A", "start", "A.java", 10),
                new StackTraceElement("com.example.B", "run", "B.java", 20)};
        DefaultCallingContext built = DefaultCallingContext.builder()
                .trace(trace)
                .moduleName("com.example")
                .threadName("main")
                .build();

        // Arrays don't compare by content, so both sides are wrapped in lists to compare the
        // frames one by one.
        assertEquals(List.of(trace), List.of(built.trace()));
        assertEquals(Optional.of("com.example"), built.moduleName());
        assertEquals("main", built.threadName());
        assertValue(built, DefaultCallingContext.builder().accept(built).build(), "CallingContext",
                    DefaultCallingContext.__metaAttributes(), v -> built.visitAttributes(v, "ctx"));
    }

    /**
     * The query carries criteria, an optional injection point and the expected flag.
     */
    @Test
    void contextualServiceQuery() {
        DefaultContextualServiceQuery built = DefaultContextualServiceQuery.builder()
                .serviceInfoCriteria(new TestCriteria("c"))
                .injectionPointInfo(injectionPoint("ip"))
                .expected(true)
                .build();

        assertEquals(new TestCriteria("c"), built.serviceInfoCriteria());
        // injectionPoint("ip") is called a second time for the comparison, so this relies on
        // injection points comparing by their attributes.
        assertEquals(Optional.of(injectionPoint("ip")), built.injectionPointInfo());
        assertTrue(built.expected());
        assertValue(built, DefaultContextualServiceQuery.builder().accept(built).build(), "ContextualServiceQuery",
                    DefaultContextualServiceQuery.__metaAttributes(), v -> built.visitAttributes(v, "ctx"));
    }

    /**
     * false is used because the default is true, so reading false shows the setter took effect.
     */
    @Test
    void deActivationRequest() {
        DefaultDeActivationRequest built = DefaultDeActivationRequest.builder().throwIfError(false).build();

        assertFalse(built.throwIfError());
        assertValue(built, DefaultDeActivationRequest.builder().accept(built).build(), "DeActivationRequest",
                    DefaultDeActivationRequest.__metaAttributes(), v -> built.visitAttributes(v, "ctx"));
    }

    /**
     * first is added alone under key a and again with second under key b. The same dependency may
     * sit under more than one criteria key.
     */
    @Test
    void dependenciesInfo() {
        DependencyInfo first = dependency("a");
        DependencyInfo second = dependency("b");
        DefaultDependenciesInfo built = DefaultDependenciesInfo.builder()
                .addServiceInfoDependency(new TestCriteria("a"), first)
                .addServiceInfoDependency(new TestCriteria("b"), Set.of(first, second))
                .fromServiceTypeName("com.example.Service")
                .build();

        // Map keys are TestCriteria records, so a new record with the same contract finds the same
        // entry.
        assertEquals(Map.of(new TestCriteria("a"), Set.of(first), new TestCriteria("b"), Set.of(first, second)),
                     built.serviceInfoDependencies());
        assertEquals(Optional.of("com.example.Service"), built.fromServiceTypeName());
        assertValue(built, DefaultDependenciesInfo.builder().accept(built).build(), "DependenciesInfo",
                    DefaultDependenciesInfo.__metaAttributes(), v -> built.visitAttributes(v, "ctx"));
    }

    /**
     * Reads back what dependency("a") set.
     */
    @Test
    void dependencyInfo() {
        DefaultDependencyInfo built = dependency("a");

        assertEquals(new TestCriteria("a"), built.dependencyTo());
        // The injection points were given as a list and come back as a set.
        assertEquals(Set.of(injectionPoint("a1"), injectionPoint("a2")), built.injectionPointDependencies());
        assertEquals(Optional.of(new TestProvider("a")), built.resolvedTo());
        assertValue(built, DefaultDependencyInfo.builder().accept(built).build(), "DependencyInfo",
                    DefaultDependencyInfo.__metaAttributes(), v -> built.visitAttributes(v, "ctx"));
    }

    /**
     * Sets every ElementInfo attribute with values different from those in injectionPoint.
     */
    @Test
    void elementInfo() {
        DefaultElementInfo built = DefaultElementInfo.builder()
                .elementKind(ElementInfo.ElementKind.METHOD)
                .access(ElementInfo.Access.PROTECTED)
                .elementTypeName("void")
                .elementName("start")
                .elementOffset(3)
                .elementArgs(2)
                .staticDeclaration(true)
                .serviceTypeName("com.example.Service")
                .annotations(List.of(new TestAnnotation("A"), new TestAnnotation("B")))
                .qualifiers(List.of(new TestQualifier("a"), new TestQualifier("b")))
                .build();

        assertEquals(ElementInfo.ElementKind.METHOD, built.elementKind());
        assertEquals(ElementInfo.Access.PROTECTED, built.access());
        assertEquals(List.of("void", "start", "com.example.Service"),
                     List.of(built.elementTypeName(), built.elementName(), built.serviceTypeName()));
        // elementOffset and elementArgs come back as Optional<Integer>, 3 and 2 here.
        assertEquals(List.of(Optional.of(3), Optional.of(2)), List.of(built.elementOffset(), built.elementArgs()));
        assertTrue(built.staticDeclaration());
        // Annotations and qualifiers are given as lists and read back as sets.
        assertEquals(Set.of(new TestAnnotation("A"), new TestAnnotation("B")), built.annotations());
        assertEquals(Set.of(new TestQualifier("a"), new TestQualifier("b")), built.qualifiers());
        assertValue(built, DefaultElementInfo.builder().accept(built).build(), "ElementInfo",
                    DefaultElementInfo.__metaAttributes(), v -> built.visitAttributes(v, "ctx"));
    }

    /**
     * Reads every attribute set by TestValues.injectionPoint, including the base ElementInfo ones.
     */
    @Test
    void injectionPointInfo() {
        DefaultInjectionPointInfo built = injectionPoint("ip");

        assertEquals(ElementInfo.ElementKind.FIELD, built.elementKind());
        assertEquals(ElementInfo.Access.PRIVATE, built.access());
        // id is "ip" and baseIdentity is "base-ip", as built from the id passed in.
        assertEquals(List.of("java.lang.String", "greeting", "com.example.Service", "ip", "base-ip"),
                     List.of(built.elementTypeName(), built.elementName(), built.serviceTypeName(), built.id(),
                             built.baseIdentity()));
        assertEquals(List.of(Optional.of(1), Optional.of(2)), List.of(built.elementOffset(), built.elementArgs()));
        assertEquals(List.of(true, true, true, true),
                     List.of(built.staticDeclaration(), built.listWrapped(), built.optionalWrapped(), built.providerWrapped()));
        assertEquals(Set.of(new TestAnnotation("Inject"), new TestAnnotation("Named")), built.annotations());
        assertEquals(Set.of(new TestQualifier("a"), new TestQualifier("b")), built.qualifiers());
        assertEquals(new TestCriteria("com.example.Greeter"), built.dependencyToServiceInfo());
        assertValue(built, DefaultInjectionPointInfo.builder().accept(built).build(), "InjectionPointInfo",
                    DefaultInjectionPointInfo.__metaAttributes(), v -> built.visitAttributes(v, "ctx"));
    }

    /**
     * REFLECTION is used because it differs from the default ANY.
     */
    @Test
    void injectorOptions() {
        DefaultInjectorOptions built = DefaultInjectorOptions.builder()
                .strategy(Injector.Strategy.REFLECTION)
                .activationRequest(new TestRequest("r"))
                .build();

        // Reads back the strategy and activation request.
        assertEquals(Injector.Strategy.REFLECTION, built.strategy());
        assertEquals(new TestRequest("r"), built.activationRequest());
        assertValue(built, DefaultInjectorOptions.builder().accept(built).build(), "InjectorOptions",
                    DefaultInjectorOptions.__metaAttributes(), v -> built.visitAttributes(v, "ctx"));
    }

    /**
     * Nests a built Bootstrap and CallingContext inside the internal bootstrap.
     */
    @Test
    void internalBootstrap() {
        DefaultBootstrap bootstrap = DefaultBootstrap.builder().limitRuntimePhase(Phase.ACTIVE).build();
        // An empty trace array is accepted.
        DefaultCallingContext context = DefaultCallingContext.builder()
                .trace(new StackTraceElement[0])
                .threadName("main")
                .build();
        DefaultInternalBootstrap built = DefaultInternalBootstrap.builder()
                .bootStrap(bootstrap)
                .callingContext(context)
                .build();

        // assertSame shows that the nested values come back as the same objects, not copies.
        assertSame(bootstrap, built.bootStrap());
        assertSame(context, built.callingContext().orElseThrow());
        assertValue(built, DefaultInternalBootstrap.builder().accept(built).build(), "InternalBootstrap",
                    DefaultInternalBootstrap.__metaAttributes(), v -> built.visitAttributes(v, "ctx"));
    }

    /**
     * Sets every InvocationContext attribute, with two elements in each collection so order can be
     * checked.
     */
    @Test
    void invocationContext() {
        TypedElementName[] args = {new TestElement("a"), new TestElement("b")};
        DefaultInvocationContext built = DefaultInvocationContext.builder()
                .serviceProvider(new TestProvider("p"))
                .serviceTypeName(new TestTypeName("com.example.Service"))
                .classAnnotations(List.of(new TestAnnotation("A"), new TestAnnotation("B")))
                .elementInfo(new TestElement("start"))
                .elementArgInfo(args)
                .interceptors(List.of(new TestInterceptor("x"), new TestInterceptor("y")))
                .contextData(Map.of("a", 1, "b", 2))
                .build();

        assertEquals(new TestProvider("p"), built.serviceProvider());
        assertEquals(new TestTypeName("com.example.Service"), built.serviceTypeName());
        assertEquals(List.of(new TestAnnotation("A"), new TestAnnotation("B")), built.classAnnotations());
        assertEquals(new TestElement("start"), built.elementInfo());
        // For elementArgInfo, the getter hands back the very array passed to the builder.
        assertSame(args, built.elementArgInfo().orElseThrow());
        // Interceptors come back in the order given, compared as records by name.
        assertEquals(List.of(new TestInterceptor("x"), new TestInterceptor("y")), built.interceptors());
        assertEquals(Map.of("a", 1, "b", 2), built.contextData());
        assertValue(built, DefaultInvocationContext.builder().accept(built).build(), "InvocationContext",
                    DefaultInvocationContext.__metaAttributes(), v -> built.visitAttributes(v, "ctx"));
    }

    /**
     * Distinct counts 1 to 4 tie each getter to its own setter.
     */
    @Test
    void metrics() {
        DefaultMetrics built = DefaultMetrics.builder()
                .serviceCount(1)
                .lookupCount(2)
                .cacheLookupCount(3)
                .cacheHitCount(4)
                .build();

        // All four counts come back as Optional<Integer>.
        assertEquals(List.of(Optional.of(1), Optional.of(2), Optional.of(3), Optional.of(4)),
                     List.of(built.serviceCount(), built.lookupCount(), built.cacheLookupCount(), built.cacheHitCount()));
        assertValue(built, DefaultMetrics.builder().accept(built).build(), "Metrics",
                    DefaultMetrics.__metaAttributes(), v -> built.visitAttributes(v, "ctx"));
    }

    /**
     * Mixed true and false flags, so each getter must read back its own setter's value.
     */
    @Test
    void picoServicesConfig() {
        DefaultPicoServicesConfig built = DefaultPicoServicesConfig.builder()
                .providerName("example")
                .providerVersion("1.0")
                .supportsDynamic(false)
                .supportsReflection(true)
                .supportsCompileTime(false)
                .supportsJsr330(false)
                .supportsJsr330Statics(true)
                .supportsJsr330Privates(true)
                .supportsContextualLookup(true)
                .build();

        assertEquals(List.of("example", "1.0"), List.of(built.providerName(), built.providerVersion()));
        // The expected flags are in the same order as the setters above.
        assertEquals(List.of(false, true, false, false, true, true, true),
                     List.of(built.supportsDynamic(), built.supportsReflection(), built.supportsCompileTime(),
                             built.supportsJsr330(), built.supportsJsr330Statics(), built.supportsJsr330Privates(),
                             built.supportsContextualLookup()));
        assertValue(built, DefaultPicoServicesConfig.builder().accept(built).build(), "PicoServicesConfig",
                    DefaultPicoServicesConfig.__metaAttributes(), v -> built.visitAttributes(v, "ctx"));
    }

    /**
     * Sets every ServiceInfo attribute, passing lists to the collection setters.
     */
    @Test
    void serviceInfo() {
        DefaultServiceInfo built = DefaultServiceInfo.builder()
                .serviceTypeName("com.example.Service")
                .scopeTypeNames(List.of("Singleton", "Dependent"))
                .qualifiers(List.of(new TestQualifier("a"), new TestQualifier("b")))
                .contractsImplemented(List.of("com.example.A", "com.example.B"))
                .declaredRunLevel(1)
                .declaredWeight(2.0)
                .externalContractsImplemented(List.of("com.other.C", "com.other.D"))
                .activatorTypeName("com.example.Activator")
                .moduleName("com.example")
                .build();

        // assertBasics checks the attributes inherited from ServiceInfoBasics.
        assertBasics(built);
        assertEquals(Set.of("com.other.C", "com.other.D"), built.externalContractsImplemented());
        assertEquals(Optional.of("com.example.Activator"), built.activatorTypeName());
        assertEquals(Optional.of("com.example"), built.moduleName());
        // The copy and print checks cover both the base attributes and the subtype attributes.
        assertValue(built, DefaultServiceInfo.builder().accept(built).build(), "ServiceInfo",
                    DefaultServiceInfo.__metaAttributes(), v -> built.visitAttributes(v, "ctx"));
    }

    /**
     * Builds the same basics as serviceInfo, but through the single-item and list add methods
     * rather than setters.
     */
    @Test
    void serviceInfoBasics() {
        DefaultServiceInfoBasics built = DefaultServiceInfoBasics.builder()
                .serviceTypeName("com.example.Service")
                .addScopeTypeName("Singleton")
                .addScopeTypeNames(List.of("Dependent"))
                .addQualifier(new TestQualifier("a"))
                .addQualifiers(List.of(new TestQualifier("b")))
                .addContractsImplemented("com.example.A")
                .addContractsImplemented(List.of("com.example.B"))
                .declaredRunLevel(1)
                .declaredWeight(2.0)
                .build();

        // Passing the same assertBasics checks shows that the add methods give the same content as
        // the setters.
        assertBasics(built);
        assertValue(built, DefaultServiceInfoBasics.builder().accept(built).build(), "ServiceInfoBasics",
                    DefaultServiceInfoBasics.__metaAttributes(), v -> built.visitAttributes(v, "ctx"));
    }

    /**
     * Takes the ServiceInfoBasics interface, so both DefaultServiceInfo and
     * DefaultServiceInfoBasics can be checked.
     */
    private static void assertBasics(ServiceInfoBasics built) {
        assertEquals("com.example.Service", built.serviceTypeName());
        assertEquals(Set.of("Singleton", "Dependent"), built.scopeTypeNames());
        assertEquals(Set.of(new TestQualifier("a"), new TestQualifier("b")), built.qualifiers());
        assertEquals(Set.of("com.example.A", "com.example.B"), built.contractsImplemented());
        // The run level comes back as Optional<Integer> and the weight as Optional<Double>, 1 and
        // 2.0 here.
        assertEquals(Optional.of(1), built.declaredRunLevel());
        assertEquals(Optional.of(2.0), built.declaredWeight());
    }

    /**
     * Builds a dependency from one name. dependency("a") targets criteria "a", holds injection
     * points "a1" and "a2", and resolves to provider "a".
     */
    private static DefaultDependencyInfo dependency(String name) {
        return DefaultDependencyInfo.builder()
                .dependencyTo(new TestCriteria(name))
                .injectionPointDependencies(List.of(injectionPoint(name + "1"), injectionPoint(name + "2")))
                .resolvedTo(new TestProvider(name))
                .build();
    }
}
