package io.helidon.pico.api;

import io.helidon.pico.spi.InjectionPlan;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.concurrent.Future;

/**
 * Default implementation for {@link ActivationResult}.
 */
public abstract class AbstractActivationResult implements ActivationResult {

    /**
     * the service provider that was being activated.
     */
    private final ServiceProvider<?> serviceProvider;
    /**
     * the future containing the completed results of the activation request.
     */
    private final Optional<Future<ActivationResult>> finishedActivationResult;
    /**
     * the starting phase that is being requested to be activated.
     */
    private final Phase startingActivationPhase;
    /**
     * the target phase that is being requested to be activated.
     */
    private final Phase targetActivationPhase;
    /**
     * the phase that THIS activation result request finished in.
     */
    private final Phase finishingActivationPhase;
    /**
     * the optional finishing status of the activation.
     */
    private final Optional<ActivationStatus> finishingStatus;
    /**
     * the injection plans used to do the activation.
     */
    private final Map<String, ? extends InjectionPlan> injectionPlans;
    /**
     * a map of the dependencies resolved when the service was activated.
     */
    private final Map<String, Object> resolvedDependencies;
    /**
     * true if the dependencies were resolved.
     */
    private final boolean wasResolved;
    /**
     * optional value for any error that occurred during activation.
     */
    private final Optional<Throwable> error;

    /**
     * Obtain {@link ActivationResult} from the fluent API builder.
     *
     * @param builder the build to base the initial state of this prototypical instance from
     */
    protected AbstractActivationResult(AbstractActivationResult.Builder<?, ?> builder) {
        // Scalar fields and optionals are copied by reference with no null check. A provider or
        // phase never set on the builder is therefore null here.
        this.serviceProvider = builder.serviceProvider;
        this.finishedActivationResult = builder.finishedActivationResult;
        this.startingActivationPhase = builder.startingActivationPhase;
        this.targetActivationPhase = builder.targetActivationPhase;
        this.finishingActivationPhase = builder.finishingActivationPhase;
        this.finishingStatus = builder.finishingStatus;
        // Both maps are copied into a fresh LinkedHashMap and wrapped read-only. Later changes to
        // the builder do not reach this instance, and insertion order is kept for toString and
        // visitors.
        this.injectionPlans = Collections.unmodifiableMap(new LinkedHashMap<>(builder.injectionPlans));
        this.resolvedDependencies = Collections.unmodifiableMap(new LinkedHashMap<>(builder.resolvedDependencies));
        this.wasResolved = builder.wasResolved;
        this.error = builder.error;
    }

    @Override // ActivationResult
    public ServiceProvider<?> serviceProvider() {
        return serviceProvider;
    }

    @Override // ActivationResult
    public Optional<Future<ActivationResult>> finishedActivationResult() {
        return finishedActivationResult;
    }

    @Override // ActivationResult
    public Phase startingActivationPhase() {
        return startingActivationPhase;
    }

    @Override // ActivationResult
    public Phase targetActivationPhase() {
        return targetActivationPhase;
    }

    @Override // ActivationResult
    public Phase finishingActivationPhase() {
        return finishingActivationPhase;
    }

    @Override // ActivationResult
    public Optional<ActivationStatus> finishingStatus() {
        return finishingStatus;
    }

    @Override // ActivationResult
    public Map<String, ? extends InjectionPlan> injectionPlans() {
        return injectionPlans;
    }

    @Override // ActivationResult
    public Map<String, Object> resolvedDependencies() {
        return resolvedDependencies;
    }

    @Override // ActivationResult
    public boolean wasResolved() {
        return wasResolved;
    }

    @Override // ActivationResult
    public Optional<Throwable> error() {
        return error;
    }

    /**
     * Builds the per-attribute metadata once. The LinkedHashMap keeps the "__generated" marker
     * first, followed by the attributes in declaration order.
     */
    private static java.util.Map<java.lang.String, java.util.Map<java.lang.String, java.lang.Object>> __calcMeta() {
        final java.util.Map<java.lang.String, java.util.Map<java.lang.String, java.lang.Object>> metaProps =
                new java.util.LinkedHashMap<>();
        metaProps.put("__generated", java.util.Map.of("version", "1"));
        metaProps.put("serviceProvider", Map.of("__type", io.helidon.pico.api.ServiceProvider.class,
                                                "__componentType", java.lang.Object.class));
        metaProps.put("finishedActivationResult", Map.of("__type", java.util.Optional.class,
                                                         "__componentType", java.util.concurrent.Future.class));
        metaProps.put("startingActivationPhase", Map.of("__type", io.helidon.pico.api.Phase.class));
        metaProps.put("targetActivationPhase", Map.of("__type", io.helidon.pico.api.Phase.class));
        metaProps.put("finishingActivationPhase", Map.of("__type", io.helidon.pico.api.Phase.class));
        metaProps.put("finishingStatus", Map.of("__type", java.util.Optional.class,
                                                "__componentType", io.helidon.pico.api.ActivationStatus.class));
        metaProps.put("injectionPlans", Map.of("__type", java.util.Map.class,
                                               "__componentType", io.helidon.pico.spi.InjectionPlan.class));
        metaProps.put("resolvedDependencies", Map.of("__type", java.util.Map.class, "__componentType", java.lang.Object.class));
        metaProps.put("wasResolved", Map.of("__type", boolean.class));
        metaProps.put("error", Map.of("__type", java.util.Optional.class, "__componentType", java.lang.Throwable.class));
        return metaProps;
    }

    /**
     * Obtain the attribute metadata that is managed by this prototypical type.
     *
     * @return attribute metadata for the metadata about this prototype
     */
    public static java.util.Map<java.lang.String, java.util.Map<java.lang.String, java.lang.Object>> __metaAttributes() {
        // Returns one shared read-only map. Its inner maps come from Map.of and are immutable as
        // well.
        return __META_PROPS;
    }

    /**
     * Filled once during class initialization, so every instance and builder reads the same
     * metadata object.
     */
    private static final java.util.Map<java.lang.String, java.util.Map<java.lang.String, java.lang.Object>> __META_PROPS =
            java.util.Collections.unmodifiableMap(__calcMeta());

    @Override
    public String toString() {
        // Names the interface rather than the runtime class, so subclasses print as
        // ActivationResult(...) unless they override this.
        return ActivationResult.class.getSimpleName() + "(" + toStringInner() + ")";
    }

    /**
     * Protected so subclasses can append their own attributes to the same comma-separated list.
     */
    protected String toStringInner() {
        String result = "";
        result += "serviceProvider" + "=" + serviceProvider() + ", ";
        result += "finishedActivationResult" + "=" + finishedActivationResult() + ", ";
        result += "startingActivationPhase" + "=" + startingActivationPhase() + ", ";
        result += "targetActivationPhase" + "=" + targetActivationPhase() + ", ";
        result += "finishingActivationPhase" + "=" + finishingActivationPhase() + ", ";
        result += "finishingStatus" + "=" + finishingStatus() + ", ";
        result += "injectionPlans" + "=" + injectionPlans() + ", ";
        result += "resolvedDependencies" + "=" + resolvedDependencies() + ", ";
        result += "wasResolved" + "=" + wasResolved() + ", ";
        result += "error" + "=" + error();
        return result;
    }

    @Override
    public int hashCode() {
        int hashCode = 1;
        // Hashes the same ten accessors that equals compares, so equal results get equal hashes.
        // The value is 31 + Objects.hash(...).
        hashCode = 31 * hashCode
                + Objects.hash(serviceProvider(), finishedActivationResult(), startingActivationPhase(), targetActivationPhase(),
                               finishingActivationPhase(), finishingStatus(), injectionPlans(), resolvedDependencies(),
                               wasResolved(), error());
        return hashCode;
    }

    @Override
    public boolean equals(java.lang.Object another) {
        if (this == another) {
            return true;
        }
        // Compares against the interface, so any ActivationResult with matching accessor values
        // counts as equal, not just this class.
        if (!(another instanceof io.helidon.pico.api.ActivationResult)) {
            return false;
        }
        io.helidon.pico.api.ActivationResult other = (io.helidon.pico.api.ActivationResult) another;
        boolean equals = true;
        equals &= Objects.equals(serviceProvider(), other.serviceProvider());
        equals &= Objects.equals(finishedActivationResult(), other.finishedActivationResult());
        equals &= Objects.equals(startingActivationPhase(), other.startingActivationPhase());
        equals &= Objects.equals(targetActivationPhase(), other.targetActivationPhase());
        equals &= Objects.equals(finishingActivationPhase(), other.finishingActivationPhase());
        equals &= Objects.equals(finishingStatus(), other.finishingStatus());
        equals &= Objects.equals(injectionPlans(), other.injectionPlans());
        equals &= Objects.equals(resolvedDependencies(), other.resolvedDependencies());
        // Both sides autobox to Boolean here, and the comparison is by value.
        equals &= Objects.equals(wasResolved(), other.wasResolved());
        equals &= Objects.equals(error(), other.error());
        return equals;
    }

    /**
     * Each value is passed as a supplier, so the visitor reads it only when it asks. The trailing
     * classes give the declared type followed by its type arguments, key then value for maps.
     */
    public <T> void visitAttributes(io.helidon.builder.AttributeVisitor<T> visitor, T userDefinedCtx) {
        visitor.visit("serviceProvider", () -> this.serviceProvider(), __META_PROPS.get("serviceProvider"), userDefinedCtx,
                      io.helidon.pico.api.ServiceProvider.class, java.lang.Object.class);
        visitor.visit("finishedActivationResult", () -> this.finishedActivationResult(),
                      __META_PROPS.get("finishedActivationResult"), userDefinedCtx, java.util.Optional.class,
                      java.util.concurrent.Future.class);
        visitor.visit("startingActivationPhase", () -> this.startingActivationPhase(), __META_PROPS.get("startingActivationPhase"),
                      userDefinedCtx, io.helidon.pico.api.Phase.class);
        visitor.visit("targetActivationPhase", () -> this.targetActivationPhase(), __META_PROPS.get("targetActivationPhase"),
                      userDefinedCtx, io.helidon.pico.api.Phase.class);
        visitor.visit("finishingActivationPhase", () -> this.finishingActivationPhase(),
                      __META_PROPS.get("finishingActivationPhase"), userDefinedCtx, io.helidon.pico.api.Phase.class);
        visitor.visit("finishingStatus", () -> this.finishingStatus(), __META_PROPS.get("finishingStatus"), userDefinedCtx,
                      java.util.Optional.class, io.helidon.pico.api.ActivationStatus.class);
        visitor.visit("injectionPlans", () -> this.injectionPlans(), __META_PROPS.get("injectionPlans"), userDefinedCtx,
                      java.util.Map.class, java.lang.String.class, io.helidon.pico.spi.InjectionPlan.class);
        visitor.visit("resolvedDependencies", () -> this.resolvedDependencies(), __META_PROPS.get("resolvedDependencies"),
                      userDefinedCtx, java.util.Map.class, java.lang.String.class, java.lang.Object.class);
        visitor.visit("wasResolved", () -> this.wasResolved(), __META_PROPS.get("wasResolved"), userDefinedCtx, boolean.class);
        visitor.visit("error", () -> this.error(), __META_PROPS.get("error"), userDefinedCtx, java.util.Optional.class,
                      java.lang.Throwable.class);
    }

    /**
     * Fluent API builder.
     */
    @SuppressWarnings("unchecked")
    public abstract static class Builder<B extends Builder<B, T>, T extends io.helidon.pico.api.ActivationResult> implements
            io.helidon.pico.api.ActivationResult, io.helidon.common.Builder<B, T> {

        /**
         * These stay live mutable maps. The setters replace their contents in place, and the
         * getters below return these same maps rather than copies.
         */
        protected final Map injectionPlans = new LinkedHashMap<>();
        protected final Map resolvedDependencies = new LinkedHashMap<>();
        private ServiceProvider serviceProvider;
        /**
         * Optional attributes start as Optional.empty() and their setters reject null, so they are
         * never null. The provider and the phases start as null.
         */
        private Optional finishedActivationResult = Optional.empty();
        private Phase startingActivationPhase;
        private Phase targetActivationPhase;
        private Phase finishingActivationPhase;
        private Optional finishingStatus = Optional.empty();
        private boolean wasResolved;
        private Optional error = Optional.empty();

        protected Builder() {
        }

        @Override
        public ServiceProvider<?> serviceProvider() {
            return serviceProvider;
        }

        @Override
        public Optional<Future<ActivationResult>> finishedActivationResult() {
            return finishedActivationResult;
        }

        @Override
        public Phase startingActivationPhase() {
            return startingActivationPhase;
        }

        @Override
        public Phase targetActivationPhase() {
            return targetActivationPhase;
        }

        @Override
        public Phase finishingActivationPhase() {
            return finishingActivationPhase;
        }

        @Override
        public Optional<ActivationStatus> finishingStatus() {
            return finishingStatus;
        }

        @Override
        public Map<String, ? extends InjectionPlan> injectionPlans() {
            return injectionPlans;
        }

        @Override
        public Map<String, Object> resolvedDependencies() {
            return resolvedDependencies;
        }

        @Override
        public boolean wasResolved() {
            return wasResolved;
        }

        @Override
        public Optional<Throwable> error() {
            return error;
        }

        /**
         * Fluent API method for setting the value for the service provider.
         *
         * @param val value for serviceProvider
         * @return this fluent builder
         */
        public B serviceProvider(ServiceProvider<?> val) {
            this.serviceProvider = Objects.requireNonNull(val);
            return identity();
        }

        /**
         * Fluent API method for setting the value for the finished optional future activation result.
         *
         * @param val value for finishedActivationResult
         * @return this fluent builder
         */
        public B finishedActivationResult(Optional<Future<ActivationResult>> val) {
            // Takes the Optional itself; null throws NullPointerException. Pass Optional.empty()
            // to clear the value.
            this.finishedActivationResult = Objects.requireNonNull(val);
            return identity();
        }

        /**
         * Fluent API method for setting the value for the finished future activation result.
         *
         * @param val value for finishedActivationResult
         * @return this fluent builder
         */
        public B finishedActivationResult(Future<ActivationResult> val) {
            Objects.requireNonNull(val);
            return this.finishedActivationResult(Optional.of(val));
        }

        /**
         * Fluent API method for setting the value for the starting phase.
         *
         * @param val value for startingActivationPhase
         * @return this fluent builder
         */
        public B startingActivationPhase(Phase val) {
            this.startingActivationPhase = Objects.requireNonNull(val);
            return identity();
        }

        /**
         * Fluent API method for setting the value for the target activation phase.
         *
         * @param val value for targetActivationPhase
         * @return this fluent builder
         */
        public B targetActivationPhase(Phase val) {
            this.targetActivationPhase = Objects.requireNonNull(val);
            return identity();
        }

        /**
         * Fluent API method for setting the value for the finishing activation phase.
         *
         * @param val value for finishingActivationPhase
         * @return this fluent builder
         */
        public B finishingActivationPhase(Phase val) {
            this.finishingActivationPhase = Objects.requireNonNull(val);
            return identity();
        }

        /**
         * Fluent API method for setting the value for the optional finishing status.
         *
         * @param val value for finishingStatus
         * @return this fluent builder
         */
        public B finishingStatus(Optional<ActivationStatus> val) {
            this.finishingStatus = Objects.requireNonNull(val);
            return identity();
        }

        /**
         * Fluent API method for setting the value for the finishing status.
         *
         * @param val value for finishingStatus
         * @return this fluent builder
         */
        public B finishingStatus(ActivationStatus val) {
            Objects.requireNonNull(val);
            return this.finishingStatus(Optional.of(val));
        }

        /**
         * Fluent API method for setting the value for the injection plan.
         *
         * @param val value for injectionPlans
         * @return this fluent builder
         */
        public B injectionPlans(Map<String, ? extends InjectionPlan> val) {
            // clear runs before val is checked, so a null argument leaves the map empty and then
            // throws. Passing this builder's own map, as returned by injectionPlans(), also ends
            // with an empty map.
            this.injectionPlans.clear();
            this.injectionPlans.putAll(Objects.requireNonNull(val));
            return identity();
        }

        /**
         * Fluent API method for setting the value for the dependencies that were resolved.
         *
         * @param val value for resolvedDependencies
         * @return this fluent builder
         */
        public B resolvedDependencies(Map<String, Object> val) {
            // Same order as injectionPlans: entries are cleared before val is checked. The new
            // entries replace the old ones rather than merging with them.
            this.resolvedDependencies.clear();
            this.resolvedDependencies.putAll(Objects.requireNonNull(val));
            return identity();
        }

        /**
         * Fluent API method for setting if the dependencies were resolved or not.
         *
         * @param val value for wasResolved
         * @return this fluent builder
         */
        public B wasResolved(boolean val) {
            this.wasResolved = Objects.requireNonNull(val);
            return identity();
        }

        /**
         * Fluent API method for setting the value for the possible exception that was thrown during activation.
         *
         * @param val value for error
         * @return this fluent builder
         */
        public B error(Optional<Throwable> val) {
            this.error = Objects.requireNonNull(val);
            return identity();
        }

        /**
         * Fluent API method for setting the value for the exception thrown during the activation.
         *
         * @param val value for error
         * @return this fluent builder
         */
        public B error(Throwable val) {
            Objects.requireNonNull(val);
            return this.error(Optional.of(val));
        }

        /**
         * Sets the fluent API builder from the instance of this type.
         *
         * @param val the instance
         * @return this fluent builder
         */
        public B accept(T val) {
            Objects.requireNonNull(val);
            __acceptThis(val);
            return identity();
        }

        /**
         * Goes through the public setters, so their rules apply. A source with a null provider or
         * phase makes accept throw, and both maps are copied by content.
         */
        private void __acceptThis(T val) {
            Objects.requireNonNull(val);
            serviceProvider(val.serviceProvider());
            finishedActivationResult(val.finishedActivationResult());
            startingActivationPhase(val.startingActivationPhase());
            targetActivationPhase(val.targetActivationPhase());
            finishingActivationPhase(val.finishingActivationPhase());
            finishingStatus(val.finishingStatus());
            injectionPlans(val.injectionPlans());
            resolvedDependencies(val.resolvedDependencies());
            wasResolved(val.wasResolved());
            error(val.error());
        }

        /**
         * Reads the raw fields, so unset values reach the visitor as null instead of failing. The
         * metadata is the same shared map the built type uses.
         */
        public <T> void visitAttributes(io.helidon.builder.AttributeVisitor<T> visitor, T userDefinedCtx) {
            visitor.visit("serviceProvider", () -> this.serviceProvider, __META_PROPS.get("serviceProvider"), userDefinedCtx,
                          io.helidon.pico.api.ServiceProvider.class, java.lang.Object.class);
            visitor.visit("finishedActivationResult", () -> this.finishedActivationResult,
                          __META_PROPS.get("finishedActivationResult"), userDefinedCtx, java.util.Optional.class,
                          java.util.concurrent.Future.class);
            visitor.visit("startingActivationPhase", () -> this.startingActivationPhase,
                          __META_PROPS.get("startingActivationPhase"), userDefinedCtx, io.helidon.pico.api.Phase.class);
            visitor.visit("targetActivationPhase", () -> this.targetActivationPhase, __META_PROPS.get("targetActivationPhase"),
                          userDefinedCtx, io.helidon.pico.api.Phase.class);
            visitor.visit("finishingActivationPhase", () -> this.finishingActivationPhase,
                          __META_PROPS.get("finishingActivationPhase"), userDefinedCtx, io.helidon.pico.api.Phase.class);
            visitor.visit("finishingStatus", () -> this.finishingStatus, __META_PROPS.get("finishingStatus"), userDefinedCtx,
                          java.util.Optional.class, io.helidon.pico.api.ActivationStatus.class);
            visitor.visit("injectionPlans", () -> this.injectionPlans, __META_PROPS.get("injectionPlans"), userDefinedCtx,
                          java.util.Map.class, java.lang.String.class, io.helidon.pico.spi.InjectionPlan.class);
            visitor.visit("resolvedDependencies", () -> this.resolvedDependencies, __META_PROPS.get("resolvedDependencies"),
                          userDefinedCtx, java.util.Map.class, java.lang.String.class, java.lang.Object.class);
            visitor.visit("wasResolved", () -> this.wasResolved, __META_PROPS.get("wasResolved"), userDefinedCtx, boolean.class);
            visitor.visit("error", () -> this.error, __META_PROPS.get("error"), userDefinedCtx, java.util.Optional.class,
                          java.lang.Throwable.class);
        }
    }

}
