package io.helidon.pico.api;

import java.util.Map;
import java.util.Objects;
import java.util.Optional;

/**
 * Metadata for the location inside the code where an activation was started from.
 */
public abstract class AbstractCallingContext extends io.helidon.pico.api.CallingContext {

    /**
     * The stack trace for the caller.
     */
    private final StackTraceElement[] trace;
    /**
     * The module where the caller was running from.
     */
    private final Optional<String> moduleName;
    /**
     * The name of the Java thread where the activation was called from.
     */
    private final String threadName;

    /**
     * Creates the instance from the fluent API builder.
     *
     * @param builder the builder to do a shallow copy from
     */
    protected AbstractCallingContext(AbstractCallingContext.Builder<?, ?> builder) {
        // The trace array is taken by reference, so this instance shares it with the builder; the
        // builder clones only when trace(...) is called. threadName is not checked and stays null
        // if never set.
        this.trace = builder.trace;
        this.moduleName = builder.moduleName;
        this.threadName = builder.threadName;
    }

    @Override // CallingContext
    public StackTraceElement[] trace() {
        // Returns the stored array itself, not a copy.
        return trace;
    }

    @Override // CallingContext
    public Optional<String> moduleName() {
        return moduleName;
    }

    @Override // CallingContext
    public String threadName() {
        return threadName;
    }

    private static java.util.Map<java.lang.String, java.util.Map<java.lang.String, java.lang.Object>> __calcMeta() {
        final java.util.Map<java.lang.String, java.util.Map<java.lang.String, java.lang.Object>> metaProps =
                new java.util.LinkedHashMap<>();
        metaProps.put("__generated", java.util.Map.of("version", "1"));
        metaProps.put("trace", Map.of("__type", java.lang.StackTraceElement.class));
        metaProps.put("moduleName", Map.of("__type", java.util.Optional.class, "__componentType", java.lang.String.class));
        metaProps.put("threadName", Map.of("__type", java.lang.String.class));
        return metaProps;
    }

    /**
     * Obtain the attribute metadata that is managed by this prototypical type.
     *
     * @return attribute metadata for the metadata about this prototype
     */
    public static java.util.Map<java.lang.String, java.util.Map<java.lang.String, java.lang.Object>> __metaAttributes() {
        return __META_PROPS;
    }

    private static final java.util.Map<java.lang.String, java.util.Map<java.lang.String, java.lang.Object>> __META_PROPS =
            java.util.Collections.unmodifiableMap(__calcMeta());

    @Override
    public String toString() {
        return CallingContext.class.getSimpleName() + "(" + toStringInner() + ")";
    }

    protected String toStringInner() {
        String result = "";
        // Arrays.asList prints the stack frames, where the bare array would show only its type and
        // identity hash. A null trace prints as "null".
        result += "trace" + "=" + (trace == null ? "null" : java.util.Arrays.asList(trace())) + ", ";
        result += "moduleName" + "=" + moduleName() + ", ";
        result += "threadName" + "=" + threadName();
        return result;
    }

    @Override
    public int hashCode() {
        int hashCode = 1;
        // array content hash, consistent with the Arrays.equals in equals()
        hashCode = 31 * hashCode + Objects.hash(java.util.Arrays.hashCode(trace()), moduleName(), threadName());
        return hashCode;
    }

    @Override
    public boolean equals(java.lang.Object another) {
        if (this == another) {
            return true;
        }
        if (!(another instanceof io.helidon.pico.api.CallingContext)) {
            return false;
        }
        io.helidon.pico.api.CallingContext other = (io.helidon.pico.api.CallingContext) another;
        boolean equals = true;
        // Compares the arrays element by element. Two null traces are equal, but a null and an
        // empty trace are not.
        equals &= java.util.Arrays.equals(trace(), other.trace());
        equals &= Objects.equals(moduleName(), other.moduleName());
        equals &= Objects.equals(threadName(), other.threadName());
        return equals;
    }

    public <T> void visitAttributes(io.helidon.builder.AttributeVisitor<T> visitor, T userDefinedCtx) {
        visitor.visit("trace", () -> this.trace(), __META_PROPS.get("trace"), userDefinedCtx, java.lang.StackTraceElement[].class);
        visitor.visit("moduleName", () -> this.moduleName(), __META_PROPS.get("moduleName"), userDefinedCtx, java.util.Optional.class,
                      java.lang.String.class);
        visitor.visit("threadName", () -> this.threadName(), __META_PROPS.get("threadName"), userDefinedCtx, java.lang.String.class);
    }

    /**
     * Fluent API builder.
     */
    @SuppressWarnings("unchecked")
    public abstract static class Builder<B extends Builder<B, T>, T extends io.helidon.pico.api.CallingContext>
            extends io.helidon.pico.api.CallingContext implements io.helidon.common.Builder<B, T> {

        /**
         * Unlike moduleName, trace and threadName have no default and stay null until set.
         */
        private StackTraceElement[] trace;
        private Optional moduleName = Optional.empty();
        private String threadName;

        protected Builder() {
        }

        @Override
        public StackTraceElement[] trace() {
            return trace;
        }

        @Override
        public Optional<String> moduleName() {
            return moduleName;
        }

        @Override
        public String threadName() {
            return threadName;
        }

        /**
         * Fluent API method for setting the value for call stack trace.
         *
         * @param val value for trace
         * @return this fluent builder
         */
        public B trace(StackTraceElement[] val) {
            // Cloned so later changes to the caller's array do not reach the builder. The clone is
            // shallow, and a null argument throws NullPointerException.
            this.trace = val.clone();
            return identity();
        }

        /**
         * Fluent API method for setting the value for the name of the module the activation was called from.
         *
         * @param val value for moduleName
         * @return this fluent builder
         */
        public B moduleName(Optional<String> val) {
            // Null is rejected; pass Optional.empty() to clear the module name.
            this.moduleName = Objects.requireNonNull(val);
            return identity();
        }

        /**
         * Fluent API method for setting the value for the name of the module the activation was called from.
         *
         * @param val value for moduleName
         * @return this fluent builder
         */
        public B moduleName(String val) {
            Objects.requireNonNull(val);
            return this.moduleName(Optional.of(val));
        }

        /**
         * Fluent API method for setting the value of the thread name the activation was called from.
         *
         * @param val value for threadName
         * @return this fluent builder
         */
        public B threadName(String val) {
            this.threadName = Objects.requireNonNull(val);
            return identity();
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
         * Copies through the setters, so a source with a null trace or thread name makes accept
         * throw. The source's trace is cloned again on the way in.
         */
        private void __acceptThis(T val) {
            Objects.requireNonNull(val);
            trace(val.trace());
            moduleName(val.moduleName());
            threadName(val.threadName());
        }

        /**
         * Reads the raw fields, so an unset trace or threadName reaches the visitor as null.
         */
        public <T> void visitAttributes(io.helidon.builder.AttributeVisitor<T> visitor, T userDefinedCtx) {
            visitor.visit("trace", () -> this.trace, __META_PROPS.get("trace"), userDefinedCtx, java.lang.StackTraceElement[].class);
            visitor.visit("moduleName", () -> this.moduleName, __META_PROPS.get("moduleName"), userDefinedCtx, java.util.Optional.class,
                          java.lang.String.class);
            visitor.visit("threadName", () -> this.threadName, __META_PROPS.get("threadName"), userDefinedCtx, java.lang.String.class);
        }
    }

}
