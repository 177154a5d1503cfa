package io.helidon.pico.api;

/**
 * The options of an injector.
 */
public abstract class InjectorOptions {

    /**
     * The injection strategy.
     *
     * @return the strategy
     */
    public abstract Injector.Strategy strategy();

    /**
     * The activation request.
     *
     * @return the activation request
     */
    public abstract ActivationRequest activationRequest();
}
