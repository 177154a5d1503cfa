package io.helidon.pico.api;

import io.helidon.pico.spi.InjectionPlan;

import java.util.Map;
import java.util.Optional;
import java.util.concurrent.Future;

/**
 * The result of activating a service.
 */
public interface ActivationResult {

    /**
     * The service provider that was being activated.
     *
     * @return the service provider
     */
    ServiceProvider<?> serviceProvider();

    /**
     * The future containing the completed results of the activation request.
     *
     * @return the optional future result
     */
    Optional<Future<ActivationResult>> finishedActivationResult();

    /**
     * The starting phase of the activation.
     *
     * @return the starting phase
     */
    Phase startingActivationPhase();

    /**
     * The target phase of the activation.
     *
     * @return the target phase
     */
    Phase targetActivationPhase();

    /**
     * The phase that this activation finished in.
     *
     * @return the finishing phase
     */
    Phase finishingActivationPhase();

    /**
     * The finishing status of the activation.
     *
     * @return the optional finishing status
     */
    Optional<ActivationStatus> finishingStatus();

    /**
     * The injection plans used to do the activation.
     *
     * @return the injection plans by injection point id
     */
    Map<String, ? extends InjectionPlan> injectionPlans();

    /**
     * The dependencies resolved when the service was activated.
     *
     * @return the resolved dependencies by injection point id
     */
    Map<String, Object> resolvedDependencies();

    /**
     * True if the dependencies were resolved.
     *
     * @return true if resolved
     */
    boolean wasResolved();

    /**
     * Any error that occurred during activation.
     *
     * @return the optional error
     */
    Optional<Throwable> error();
}
