package io.helidon.pico.api;

/**
 * Injects services.
 */
public interface Injector {

    /**
     * The strategy an injector uses.
     */
    enum Strategy {

        /**
         * Any strategy that applies.
         */
        ANY,

        /**
         * Code generated at compile time.
         */
        COMPILE_TIME,

        /**
         * Reflection at run time.
         */
        REFLECTION
    }
}
