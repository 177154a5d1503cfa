package io.helidon.pico.spi;

/**
 * The plan used to inject one injection point.
 */
public interface InjectionPlan {
}
