package io.helidon.pico.api;

import java.util.Optional;

/**
 * Where in the code an activation was started from.
 */
public abstract class CallingContext {

    /**
     * The stack trace of the caller.
     *
     * @return the stack trace
     */
    public abstract StackTraceElement[] trace();

    /**
     * The module the caller was running from.
     *
     * @return the optional module name
     */
    public abstract Optional<String> moduleName();

    /**
     * The name of the thread the activation was called from.
     *
     * @return the thread name
     */
    public abstract String threadName();
}
