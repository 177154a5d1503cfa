package io.helidon.pico.api;

/**
 * A request to deactivate a service.
 */
public abstract class DeActivationRequest {

    /**
     * True if an error during deactivation should throw an exception.
     *
     * @return true if errors are thrown
     */
    public abstract boolean throwIfError();
}
