package io.helidon.pico.api;

/**
 * Behavior options of a service registry implementation.
 */
public abstract class PicoServicesConfig {

    /**
     * The provider name.
     *
     * @return the provider name
     */
    public abstract String providerName();

    /**
     * The provider version.
     *
     * @return the provider version
     */
    public abstract String providerVersion();

    /**
     * True if dynamic services are supported.
     *
     * @return the flag
     */
    public abstract boolean supportsDynamic();

    /**
     * True if reflection is supported.
     *
     * @return the flag
     */
    public abstract boolean supportsReflection();

    /**
     * True if compile-time code generation is supported.
     *
     * @return the flag
     */
    public abstract boolean supportsCompileTime();

    /**
     * True if JSR-330 injection is supported.
     *
     * @return the flag
     */
    public abstract boolean supportsJsr330();

    /**
     * True if JSR-330 injection of statics is supported.
     *
     * @return the flag
     */
    public abstract boolean supportsJsr330Statics();

    /**
     * True if JSR-330 injection of privates is supported.
     *
     * @return the flag
     */
    public abstract boolean supportsJsr330Privates();

    /**
     * True if contextual lookup is supported.
     *
     * @return the flag
     */
    public abstract boolean supportsContextualLookup();
}
