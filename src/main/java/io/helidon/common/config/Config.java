package io.helidon.common.config;

/**
 * Configuration handed in by the caller.
 */
public interface Config {
}
