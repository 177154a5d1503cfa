package io.helidon.pico.api;

import io.helidon.builder.AttributeVisitor;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;

/**
 * General metrics related to a pico service registry and its activations.
 */
public abstract class AbstractMetrics implements Metrics {

  /**
   * Copies the builder's Optionals by reference. The builder's setters replace their fields and
   * never change an Optional in place, so later calls on the builder do not alter an instance
   * already built.
   */
  protected AbstractMetrics(
          Builder<?, ?> b) {
    this.serviceCount = b.serviceCount;
    this.lookupCount = b.lookupCount;
    this.cacheLookupCount = b.cacheLookupCount;
    this.cacheHitCount = b.cacheHitCount;
  }

  private final Optional<Integer> serviceCount;

  private final Optional<Integer> lookupCount;

  private final Optional<Integer> cacheLookupCount;

  private final Optional<Integer> cacheHitCount;

  @Override  // from io.helidon.pico.api.Metrics
  public Optional<Integer> serviceCount() {
    return serviceCount;
  }

  @Override  // from io.helidon.pico.api.Metrics
  public Optional<Integer> lookupCount() {
    return lookupCount;
  }

  @Override  // from io.helidon.pico.api.Metrics
  public Optional<Integer> cacheLookupCount() {
    return cacheLookupCount;
  }

  @Override  // from io.helidon.pico.api.Metrics
  public Optional<Integer> cacheHitCount() {
    return cacheHitCount;
  }

  /**
   * Built once when the class loads. The LinkedHashMap keeps attributes in declaration order
   * behind an unmodifiable view, and both visitAttributes methods look up entries by these same
   * names.
   */
  private static final Map<String, Map<String, Object>> __META_PROPS = Collections.unmodifiableMap(__calcMeta());

  private static Map<String, Map<String, Object>> __calcMeta() {
    Map<String, Map<String, Object>> metaProps = new LinkedHashMap<>();
    metaProps.put("__generated", Map.of("version", "1"));
    metaProps.put("serviceCount", java.util.Map.of("__type", java.util.Optional.class, "__componentType", java.lang.Integer.class));
    metaProps.put("lookupCount", java.util.Map.of("__type", java.util.Optional.class, "__componentType", java.lang.Integer.class));
    metaProps.put("cacheLookupCount", java.util.Map.of("__type", java.util.Optional.class, "__componentType", java.lang.Integer.class));
    metaProps.put("cacheHitCount", java.util.Map.of("__type", java.util.Optional.class, "__componentType", java.lang.Integer.class));
    return metaProps;
  }

  public static Map<String, Map<String, Object>> __metaAttributes() {
    return __META_PROPS;
  }

  @Override  // from Object
  public String toString() {
    // Uses the interface's simple name, so every subclass prints in the same form, for example
    // "Metrics(serviceCount=Optional[3], lookupCount=Optional.empty, ...)".
    return Metrics.class.getSimpleName() + "(" + toStringInner() + ")";
  }

  /**
   * Provides an opportunity for a sub-class to add additional fields.
   *
   * @return the inner string minus the class name
   */
  protected String toStringInner() {
    // Subclasses append to this text. The last entry has no trailing separator, so any added field
    // must start with ", ".
    String result = "";
    result += "serviceCount=" + this.serviceCount() + ", ";
    result += "lookupCount=" + this.lookupCount() + ", ";
    result += "cacheLookupCount=" + this.cacheLookupCount() + ", ";
    result += "cacheHitCount=" + this.cacheHitCount();
    return result;
  }

  @Override  // from Object
  public int hashCode() {
    int hashCode = 1;
    // Objects.hash starts at 1 and folds in each Optional's hash. With all four counts empty, each
    // Optional hashes to 0, so Objects.hash gives 31 to the fourth power, 923521, and this line
    // returns 31 + 923521 = 923552.
    hashCode = 31 * hashCode + Objects.hash(this.serviceCount(), this.lookupCount(), this.cacheLookupCount(), this.cacheHitCount());
    return hashCode;
  }

  @Override  // from Object
  public boolean equals(
          Object another) {
    if (this == another) {
      return true;
    }
    // Any Metrics passes this check, including a Builder, and all fields are read through
    // accessors. An instance therefore equals a builder that holds the same counts, when compared
    // from this side.
    if (!(another instanceof Metrics)) {
      return false;
    }
    Metrics other = (Metrics) another;
    boolean equals = true;
    equals &= Objects.equals(this.serviceCount(), other.serviceCount());
    equals &= Objects.equals(this.lookupCount(), other.lookupCount());
    equals &= Objects.equals(this.cacheLookupCount(), other.cacheLookupCount());
    equals &= Objects.equals(this.cacheHitCount(), other.cacheHitCount());
    return equals;
  }

  /**
   * Visits the four counts in declaration order, passing each getter, its metadata entry, Optional
   * as the type and Integer as the component type.
   */
  public <T> void visitAttributes(
          AttributeVisitor<T> visitor,
          T userDefinedCtx) {
    visitor.visit("serviceCount", this::serviceCount, __META_PROPS.get("serviceCount"), userDefinedCtx, java.util.Optional.class, java.lang.Integer.class);
    visitor.visit("lookupCount", this::lookupCount, __META_PROPS.get("lookupCount"), userDefinedCtx, java.util.Optional.class, java.lang.Integer.class);
    visitor.visit("cacheLookupCount", this::cacheLookupCount, __META_PROPS.get("cacheLookupCount"), userDefinedCtx, java.util.Optional.class, java.lang.Integer.class);
    visitor.visit("cacheHitCount", this::cacheHitCount, __META_PROPS.get("cacheHitCount"), userDefinedCtx, java.util.Optional.class, java.lang.Integer.class);
  }

  /**
   * Fluent API builder for {@link io.helidon.pico.api.Metrics}.
   */
  public static abstract class Builder<B extends Builder<B, T>, T extends Metrics> implements Metrics, io.helidon.common.Builder<B, T> {

    private Optional serviceCount = Optional.empty();
    private Optional lookupCount = Optional.empty();
    private Optional cacheLookupCount = Optional.empty();
    private Optional cacheHitCount = Optional.empty();

    protected Builder() {
    }

    @Override  // from Metrics
    public Optional<Integer> serviceCount() {
      return serviceCount;
    }

    @Override  // from Metrics
    public Optional<Integer> lookupCount() {
      return lookupCount;
    }

    @Override  // from Metrics
    public Optional<Integer> cacheLookupCount() {
      return cacheLookupCount;
    }

    @Override  // from Metrics
    public Optional<Integer> cacheHitCount() {
      return cacheHitCount;
    }

    /**
     * Set the value for service count.
     * 
     * @param val  the builder's new attribute value
     * @return an updated builder instance
     */
    public B serviceCount(
            Optional<Integer> val) {
      // Null is rejected, so an absent count must be Optional.empty(), which is also every count's
      // starting value.
      this.serviceCount = Objects.requireNonNull(val);
      return identity();
    }

    /**
     * Set the value for service count.
     * 
     * @param val  the builder's new attribute value
     * @return an updated builder instance
     */
    public B serviceCount(
            Integer val) {
      // A null Integer throws NullPointerException. To clear a count, pass Optional.empty() to the
      // other overload instead.
      Objects.requireNonNull(val);
      return serviceCount(Optional.of(val));
    }

    /**
     * Set the value for lookup count.
     * 
     * @param val  the builder's new attribute value
     * @return an updated builder instance
     */
    public B lookupCount(
            Optional<Integer> val) {
      this.lookupCount = Objects.requireNonNull(val);
      return identity();
    }

    /**
     * Set the value for lookup count.
     * 
     * @param val  the builder's new attribute value
     * @return an updated builder instance
     */
    public B lookupCount(
            Integer val) {
      Objects.requireNonNull(val);
      return lookupCount(Optional.of(val));
    }

    /**
     * Set the value for cache lookup count.
     * 
     * @param val  the builder's new attribute value
     * @return an updated builder instance
     */
    public B cacheLookupCount(
            Optional<Integer> val) {
      this.cacheLookupCount = Objects.requireNonNull(val);
      return identity();
    }

    /**
     * Set the value for cache lookup count.
     * 
     * @param val  the builder's new attribute value
     * @return an updated builder instance
     */
    public B cacheLookupCount(
            Integer val) {
      Objects.requireNonNull(val);
      return cacheLookupCount(Optional.of(val));
    }

    /**
     * Set the value for cache hit count.
     * 
     * @param val  the builder's new attribute value
     * @return an updated builder instance
     */
    public B cacheHitCount(
            Optional<Integer> val) {
      this.cacheHitCount = Objects.requireNonNull(val);
      return identity();
    }

    /**
     * Set the value for cache hit count.
     * 
     * @param val  the builder's new attribute value
     * @return an updated builder instance
     */
    public B cacheHitCount(
            Integer val) {
      Objects.requireNonNull(val);
      return cacheHitCount(Optional.of(val));
    }

    /**
     * Call this to copy the values from a pre-existing instance of {@link io.helidon.pico.api.Metrics} into the builder.
     * 
     * @param val  the instance to copy values from
     * @return an updated builder instance
     */
    public B accept(
            T val) {
      // A null source throws NullPointerException before any field changes.
      Objects.requireNonNull(val);
      __acceptThis(val);
      return identity();
    }

    private void __acceptThis(
            T val) {
      Objects.requireNonNull(val);
      // The Optionals are passed on unchanged, so an empty count in the source clears a count
      // already set on this builder.
      serviceCount(val.serviceCount());
      lookupCount(val.lookupCount());
      cacheLookupCount(val.cacheLookupCount());
      cacheHitCount(val.cacheHitCount());
    }

    public <T> void visitAttributes(
            AttributeVisitor<T> visitor,
            T userDefinedCtx) {
      visitor.visit("serviceCount", this::serviceCount, AbstractMetrics.__META_PROPS.get("serviceCount"), userDefinedCtx, java.util.Optional.class, java.lang.Integer.class);
      visitor.visit("lookupCount", this::lookupCount, AbstractMetrics.__META_PROPS.get("lookupCount"), userDefinedCtx, java.util.Optional.class, java.lang.Integer.class);
      visitor.visit("cacheLookupCount", this::cacheLookupCount, AbstractMetrics.__META_PROPS.get("cacheLookupCount"), userDefinedCtx, java.util.Optional.class, java.lang.Integer.class);
      visitor.visit("cacheHitCount", this::cacheHitCount, AbstractMetrics.__META_PROPS.get("cacheHitCount"), userDefinedCtx, java.util.Optional.class, java.lang.Integer.class);
    }

  }

}
