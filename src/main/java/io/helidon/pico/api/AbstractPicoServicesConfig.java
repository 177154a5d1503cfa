/*
 * Holds nine configuration attributes for Pico's default services implementation (a provider name,
 * a provider version and seven feature flags), together with a nested fluent Builder that collects
 * them. A concrete subclass's constructor receives a builder and copies its current values through
 * the protected constructor, so the built object keeps whatever the builder held at that moment. A
 * static, insertion-ordered metadata table describes each attribute's type, configuration key and
 * default, and both the built object and the builder walk it for an AttributeVisitor in the same
 * fixed order. Equality, hashing and toString all read through the accessor methods rather than
 * the fields.
 */
package io.helidon.pico.api;

import io.helidon.builder.AttributeVisitor;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;

/**
 * Configurable behavior options for Pico's default services implementation.
 */
public abstract class AbstractPicoServicesConfig extends PicoServicesConfig {

  /**
   * Copies every attribute straight from the builder with no checks, so providerName and
   * providerVersion are null here when the builder never had them set.
   */
  protected AbstractPicoServicesConfig(
          Builder<?, ?> b) {
    this.providerName = b.providerName;
    this.providerVersion = b.providerVersion;
    this.supportsDynamic = b.supportsDynamic;
    this.supportsReflection = b.supportsReflection;
    this.supportsCompileTime = b.supportsCompileTime;
    this.supportsJsr330 = b.supportsJsr330;
    this.supportsJsr330Statics = b.supportsJsr330Statics;
    this.supportsJsr330Privates = b.supportsJsr330Privates;
    this.supportsContextualLookup = b.supportsContextualLookup;
  }

  /**
   * Final fields make a built instance unchangeable; later builder calls do not affect it.
   */
  private final String providerName;

  private final String providerVersion;

  private final boolean supportsDynamic;

  private final boolean supportsReflection;

  private final boolean supportsCompileTime;

  private final boolean supportsJsr330;

  private final boolean supportsJsr330Statics;

  private final boolean supportsJsr330Privates;

  private final boolean supportsContextualLookup;

  @Override  // from io.helidon.pico.api.PicoServicesConfig
  public String providerName() {
    return providerName;
  }

  @Override  // from io.helidon.pico.api.PicoServicesConfig
  public String providerVersion() {
    return providerVersion;
  }

  @Override  // from io.helidon.pico.api.PicoServicesConfig
  public boolean supportsDynamic() {
    return supportsDynamic;
  }

  @Override  // from io.helidon.pico.api.PicoServicesConfig
  public boolean supportsReflection() {
    return supportsReflection;
  }

  @Override  // from io.helidon.pico.api.PicoServicesConfig
  public boolean supportsCompileTime() {
    return supportsCompileTime;
  }

  @Override  // from io.helidon.pico.api.PicoServicesConfig
  public boolean supportsJsr330() {
    return supportsJsr330;
  }

  @Override  // from io.helidon.pico.api.PicoServicesConfig
  public boolean supportsJsr330Statics() {
    return supportsJsr330Statics;
  }

  @Override  // from io.helidon.pico.api.PicoServicesConfig
  public boolean supportsJsr330Privates() {
    return supportsJsr330Privates;
  }

  @Override  // from io.helidon.pico.api.PicoServicesConfig
  public boolean supportsContextualLookup() {
    return supportsContextualLookup;
  }

  /**
   * Computed once at class load; the outer map is wrapped unmodifiable, and its LinkedHashMap
   * keeps the insertion order of __calcMeta, which matches the visit order used below.
   */
  private static final Map<String, Map<String, Object>> __META_PROPS = Collections.unmodifiableMap(__calcMeta());

  private static Map<String, Map<String, Object>> __calcMeta() {
    // Each entry maps an attribute name to a descriptor map; the extra "__generated" entry is not
    // an attribute and is skipped by both visitAttributes methods.
    Map<String, Map<String, Object>> metaProps = new LinkedHashMap<>();
    metaProps.put("__generated", Map.of("version", "1"));
    // The "key" values are the kebab-case configuration names; provider name and version carry a
    // placeholder string as their "value", and the builder leaves both fields null rather than
    // filling in a default.
    metaProps.put("providerName", __mapOf("__type", java.lang.String.class, "key", "provider-name", "type", "io.helidon.config.metadata.ConfiguredOption", "mergeWithParent", "false", "value", "io.helidon.config.metadata.ConfiguredOption.UNCONFIGURED", "provider", "false", "required", "false", "deprecated", "false", "kind", "VALUE", "experimental", "false"));
    metaProps.put("providerVersion", __mapOf("__type", java.lang.String.class, "key", "provider-version", "type", "io.helidon.config.metadata.ConfiguredOption", "mergeWithParent", "false", "value", "io.helidon.config.metadata.ConfiguredOption.UNCONFIGURED", "provider", "false", "required", "false", "deprecated", "false", "kind", "VALUE", "experimental", "false"));
    // The "value" strings for the flags mirror the builder's field initializers, for example
    // "true" here and supportsDynamic = true in the builder, so a change to one default should be
    // made in both places.
    metaProps.put("supportsDynamic", __mapOf("__type", boolean.class, "key", "supports-dynamic", "type", "io.helidon.config.metadata.ConfiguredOption", "mergeWithParent", "false", "value", "true", "provider", "false", "required", "false", "deprecated", "false", "kind", "VALUE", "experimental", "false"));
    metaProps.put("supportsReflection", __mapOf("__type", boolean.class, "key", "supports-reflection", "type", "io.helidon.config.metadata.ConfiguredOption", "mergeWithParent", "false", "value", "false", "provider", "false", "required", "false", "deprecated", "false", "kind", "VALUE", "experimental", "false"));
    metaProps.put("supportsCompileTime", __mapOf("__type", boolean.class, "key", "supports-compile-time", "type", "io.helidon.config.metadata.ConfiguredOption", "mergeWithParent", "false", "value", "true", "provider", "false", "required", "false", "deprecated", "false", "kind", "VALUE", "experimental", "false"));
    metaProps.put("supportsJsr330", __mapOf("__type", boolean.class, "key", "supports-jsr330", "type", "io.helidon.config.metadata.ConfiguredOption", "mergeWithParent", "false", "value", "true", "provider", "false", "required", "false", "deprecated", "false", "kind", "VALUE", "experimental", "false"));
    metaProps.put("supportsJsr330Statics", __mapOf("__type", boolean.class, "key", "supports-jsr330-statics", "type", "io.helidon.config.metadata.ConfiguredOption", "mergeWithParent", "false", "value", "false", "provider", "false", "required", "false", "deprecated", "false", "kind", "VALUE", "experimental", "false"));
    metaProps.put("supportsJsr330Privates", __mapOf("__type", boolean.class, "key", "supports-jsr330-privates", "type", "io.helidon.config.metadata.ConfiguredOption", "mergeWithParent", "false", "value", "false", "provider", "false", "required", "false", "deprecated", "false", "kind", "VALUE", "experimental", "false"));
    metaProps.put("supportsContextualLookup", __mapOf("__type", boolean.class, "key", "supports-contextual-lookup", "type", "io.helidon.config.metadata.ConfiguredOption", "mergeWithParent", "false", "value", "false", "provider", "false", "required", "false", "deprecated", "false", "kind", "VALUE", "experimental", "false"));
    return metaProps;
  }

  /**
   * Turns an alternating key/value argument list into an ordered map, for example ("a", 1, "b", 2)
   * into {a=1, b=2}.
   */
  private static Map<String, Object> __mapOf(Object ... args) {
      // The initial capacity is half the argument count, one slot per pair: each call above passes
      // 20 arguments, giving 10 entries.
      Map<String, Object> result = new LinkedHashMap<>(args.length / 2);

      // Steps by two, so the argument count must be even; an odd count makes args[i + 1] throw
      // ArrayIndexOutOfBoundsException on the last key.
      for (int i = 0; i < args.length; i += 2) {
          // Each even-position argument is cast to String, so a non-String key throws
          // ClassCastException.
          result.put((String) args[i], args[i + 1]);
      }

      return result;
  }

  /**
   * Returns the shared table itself, the same one visitAttributes reads its descriptors from.
   */
  public static Map<String, Map<String, Object>> __metaAttributes() {
    return __META_PROPS;
  }

  @Override  // from Object
  public String toString() {
    // Uses the simple name of the base type rather than getClass, so every subclass prints as
    // "PicoServicesConfig(...)" unless it overrides this.
    return PicoServicesConfig.class.getSimpleName() + "(" + toStringInner() + ")";
  }

  /**
   * Provides an opportunity for a sub-class to add additional fields.
   *
   * @return the inner string minus the class name
   */
  protected String toStringInner() {
    // The last attribute is appended without a trailing separator, so an overriding subclass
    // should add ", " before its own fields.
    String result = "";
    result += "providerName=" + this.providerName() + ", ";
    result += "providerVersion=" + this.providerVersion() + ", ";
    result += "supportsDynamic=" + this.supportsDynamic() + ", ";
    result += "supportsReflection=" + this.supportsReflection() + ", ";
    result += "supportsCompileTime=" + this.supportsCompileTime() + ", ";
    result += "supportsJsr330=" + this.supportsJsr330() + ", ";
    result += "supportsJsr330Statics=" + this.supportsJsr330Statics() + ", ";
    result += "supportsJsr330Privates=" + this.supportsJsr330Privates() + ", ";
    result += "supportsContextualLookup=" + this.supportsContextualLookup();
    return result;
  }

  @Override  // from Object
  public int hashCode() {
    int hashCode = 1;
    // Objects.hash boxes the booleans and hashes the same nine values that equals compares,
    // keeping the two consistent; the extra 31 * 1 term only offsets the result.
    hashCode = 31 * hashCode + Objects.hash(this.providerName(), this.providerVersion(), this.supportsDynamic(), this.supportsReflection(), this.supportsCompileTime(), this.supportsJsr330(), this.supportsJsr330Statics(), this.supportsJsr330Privates(), this.supportsContextualLookup());
    return hashCode;
  }

  @Override  // from Object
  public boolean equals(
          Object another) {
    if (this == another) {
      return true;
    }
    // The test admits any PicoServicesConfig, not just this class, because the comparison below
    // uses only the other object's accessors.
    if (!(another instanceof PicoServicesConfig)) {
      return false;
    }
    PicoServicesConfig other = (PicoServicesConfig) another;
    boolean equals = true;
    // Objects.equals handles null names, so two instances whose providerName is unset compare
    // equal on this attribute.
    equals &= Objects.equals(this.providerName(), other.providerName());
    equals &= Objects.equals(this.providerVersion(), other.providerVersion());
    // The primitive booleans are autoboxed for Objects.equals, which then compares them by value.
    equals &= Objects.equals(this.supportsDynamic(), other.supportsDynamic());
    equals &= Objects.equals(this.supportsReflection(), other.supportsReflection());
    equals &= Objects.equals(this.supportsCompileTime(), other.supportsCompileTime());
    equals &= Objects.equals(this.supportsJsr330(), other.supportsJsr330());
    equals &= Objects.equals(this.supportsJsr330Statics(), other.supportsJsr330Statics());
    equals &= Objects.equals(this.supportsJsr330Privates(), other.supportsJsr330Privates());
    equals &= Objects.equals(this.supportsContextualLookup(), other.supportsContextualLookup());
    return equals;
  }

  /**
   * Calls the visitor once per attribute in metadata-table order, handing it the attribute name, a
   * getter reference so the value is read on demand, the attribute's descriptor map, the caller's
   * context and the declared type.
   */
  public <T> void visitAttributes(
          AttributeVisitor<T> visitor,
          T userDefinedCtx) {
    visitor.visit("providerName", this::providerName, __META_PROPS.get("providerName"), userDefinedCtx, java.lang.String.class /* type */);
    visitor.visit("providerVersion", this::providerVersion, __META_PROPS.get("providerVersion"), userDefinedCtx, java.lang.String.class /* type */);
    visitor.visit("supportsDynamic", this::supportsDynamic, __META_PROPS.get("supportsDynamic"), userDefinedCtx, boolean.class /* type */);
    visitor.visit("supportsReflection", this::supportsReflection, __META_PROPS.get("supportsReflection"), userDefinedCtx, boolean.class /* type */);
    visitor.visit("supportsCompileTime", this::supportsCompileTime, __META_PROPS.get("supportsCompileTime"), userDefinedCtx, boolean.class /* type */);
    visitor.visit("supportsJsr330", this::supportsJsr330, __META_PROPS.get("supportsJsr330"), userDefinedCtx, boolean.class /* type */);
    visitor.visit("supportsJsr330Statics", this::supportsJsr330Statics, __META_PROPS.get("supportsJsr330Statics"), userDefinedCtx, boolean.class /* type */);
    visitor.visit("supportsJsr330Privates", this::supportsJsr330Privates, __META_PROPS.get("supportsJsr330Privates"), userDefinedCtx, boolean.class /* type */);
    visitor.visit("supportsContextualLookup", this::supportsContextualLookup, __META_PROPS.get("supportsContextualLookup"), userDefinedCtx, boolean.class /* type */);
  }

  /**
   * Fluent API builder for {@link io.helidon.pico.api.PicoServicesConfig}.
   */
  public static abstract class Builder<B extends Builder<B, T>, T extends PicoServicesConfig> extends PicoServicesConfig implements io.helidon.common.Builder<B, T> {

    /**
     * The name and version start out null, and the setters refuse null, so once set they cannot be
     * cleared back to unset.
     */
    private String providerName;
    private String providerVersion;
    /**
     * These initial values are the defaults a built config receives for any flag the caller never
     * sets.
     */
    private boolean supportsDynamic = true;
    private boolean supportsReflection = false;
    private boolean supportsCompileTime = true;
    private boolean supportsJsr330 = true;
    private boolean supportsJsr330Statics = false;
    private boolean supportsJsr330Privates = false;
    private boolean supportsContextualLookup = false;

    protected Builder() {
    }

    /**
     * The builder implements the same accessors as the built object, so its current state can be
     * read, compared or visited before anything is built.
     */
    @Override  // from io.helidon.pico.api.PicoServicesConfig
    public String providerName() {
      return providerName;
    }

    @Override  // from io.helidon.pico.api.PicoServicesConfig
    public String providerVersion() {
      return providerVersion;
    }

    @Override  // from io.helidon.pico.api.PicoServicesConfig
    public boolean supportsDynamic() {
      return supportsDynamic;
    }

    @Override  // from io.helidon.pico.api.PicoServicesConfig
    public boolean supportsReflection() {
      return supportsReflection;
    }

    @Override  // from io.helidon.pico.api.PicoServicesConfig
    public boolean supportsCompileTime() {
      return supportsCompileTime;
    }

    @Override  // from io.helidon.pico.api.PicoServicesConfig
    public boolean supportsJsr330() {
      return supportsJsr330;
    }

    @Override  // from io.helidon.pico.api.PicoServicesConfig
    public boolean supportsJsr330Statics() {
      return supportsJsr330Statics;
    }

    @Override  // from io.helidon.pico.api.PicoServicesConfig
    public boolean supportsJsr330Privates() {
      return supportsJsr330Privates;
    }

    @Override  // from io.helidon.pico.api.PicoServicesConfig
    public boolean supportsContextualLookup() {
      return supportsContextualLookup;
    }

    /**
     * Set the value for provider name.
     * 
     * @param val  the builder's new attribute value
     * @return an updated builder instance
     */
    public B providerName(
            String val) {
      // A null argument throws NullPointerException and leaves the previous value in place.
      this.providerName = Objects.requireNonNull(val);
      // Returning identity() gives back the builder typed as the concrete subclass B, so chained
      // calls keep subclass-specific setters available.
      return identity();
    }

    /**
     * Set the value for provider version.
     * 
     * @param val  the builder's new attribute value
     * @return an updated builder instance
     */
    public B providerVersion(
            String val) {
      this.providerVersion = Objects.requireNonNull(val);
      return identity();
    }

    /**
     * Set the value for supports dynamic.
     * 
     * @param val  the builder's new attribute value
     * @return an updated builder instance
     */
    public B supportsDynamic(
            boolean val) {
      // The boolean is boxed for the null check before the primitive is stored.
      this.supportsDynamic = Objects.requireNonNull(val);
      return identity();
    }

    /**
     * Set the value for supports reflection.
     * 
     * @param val  the builder's new attribute value
     * @return an updated builder instance
     */
    public B supportsReflection(
            boolean val) {
      this.supportsReflection = Objects.requireNonNull(val);
      return identity();
    }

    /**
     * Set the value for supports compile time.
     * 
     * @param val  the builder's new attribute value
     * @return an updated builder instance
     */
    public B supportsCompileTime(
            boolean val) {
      this.supportsCompileTime = Objects.requireNonNull(val);
      return identity();
    }

    /**
     * Set the value for supports jsr330.
     * 
     * @param val  the builder's new attribute value
     * @return an updated builder instance
     */
    public B supportsJsr330(
            boolean val) {
      this.supportsJsr330 = Objects.requireNonNull(val);
      return identity();
    }

    /**
     * Set the value for supports jsr330 statics.
     * 
     * @param val  the builder's new attribute value
     * @return an updated builder instance
     */
    public B supportsJsr330Statics(
            boolean val) {
      this.supportsJsr330Statics = Objects.requireNonNull(val);
      return identity();
    }

    /**
     * Set the value for supports jsr330 privates.
     * 
     * @param val  the builder's new attribute value
     * @return an updated builder instance
     */
    public B supportsJsr330Privates(
            boolean val) {
      this.supportsJsr330Privates = Objects.requireNonNull(val);
      return identity();
    }

    /**
     * Set the value for supports contextual lookup.
     * 
     * @param val  the builder's new attribute value
     * @return an updated builder instance
     */
    public B supportsContextualLookup(
            boolean val) {
      this.supportsContextualLookup = Objects.requireNonNull(val);
      return identity();
    }

    /**
     * Call this to copy the values from a pre-existing instance of {@link io.helidon.pico.api.PicoServicesConfig} into the builder.
     * 
     * @param val  the instance to copy values from
     * @return an updated builder instance
     */
    public B accept(
            T val) {
      // Rejects a null source before copying anything.
      Objects.requireNonNull(val);
      __acceptThis(val);
      return identity();
    }

    /**
     * Copies through the public setters, so their null checks apply; a source whose providerName
     * or providerVersion returns null makes this throw NullPointerException partway through, after
     * the earlier attributes have already been overwritten.
     */
    private void __acceptThis(
            T val) {
      Objects.requireNonNull(val);
      // Setters run in metadata-table order, so on failure the attributes listed before the
      // failing one already hold the source's values.
      providerName(val.providerName());
      providerVersion(val.providerVersion());
      supportsDynamic(val.supportsDynamic());
      supportsReflection(val.supportsReflection());
      supportsCompileTime(val.supportsCompileTime());
      supportsJsr330(val.supportsJsr330());
      supportsJsr330Statics(val.supportsJsr330Statics());
      supportsJsr330Privates(val.supportsJsr330Privates());
      supportsContextualLookup(val.supportsContextualLookup());
    }

    /**
     * Mirrors the built object's visitAttributes, but the getter references read the builder's
     * current, still-changeable values; the descriptors come from the outer class's shared table,
     * so both sides report the same metadata.
     */
    public <T> void visitAttributes(
            AttributeVisitor<T> visitor,
            T userDefinedCtx) {
      visitor.visit("providerName", this::providerName, AbstractPicoServicesConfig.__META_PROPS.get("providerName"), userDefinedCtx, java.lang.String.class /* type */);
      visitor.visit("providerVersion", this::providerVersion, AbstractPicoServicesConfig.__META_PROPS.get("providerVersion"), userDefinedCtx, java.lang.String.class /* type */);
      visitor.visit("supportsDynamic", this::supportsDynamic, AbstractPicoServicesConfig.__META_PROPS.get("supportsDynamic"), userDefinedCtx, boolean.class /* type */);
      visitor.visit("supportsReflection", this::supportsReflection, AbstractPicoServicesConfig.__META_PROPS.get("supportsReflection"), userDefinedCtx, boolean.class /* type */);
      visitor.visit("supportsCompileTime", this::supportsCompileTime, AbstractPicoServicesConfig.__META_PROPS.get("supportsCompileTime"), userDefinedCtx, boolean.class /* type */);
      visitor.visit("supportsJsr330", this::supportsJsr330, AbstractPicoServicesConfig.__META_PROPS.get("supportsJsr330"), userDefinedCtx, boolean.class /* type */);
      visitor.visit("supportsJsr330Statics", this::supportsJsr330Statics, AbstractPicoServicesConfig.__META_PROPS.get("supportsJsr330Statics"), userDefinedCtx, boolean.class /* type */);
      visitor.visit("supportsJsr330Privates", this::supportsJsr330Privates, AbstractPicoServicesConfig.__META_PROPS.get("supportsJsr330Privates"), userDefinedCtx, boolean.class /* type */);
      visitor.visit("supportsContextualLookup", this::supportsContextualLookup, AbstractPicoServicesConfig.__META_PROPS.get("supportsContextualLookup"), userDefinedCtx, boolean.class /* type */);
    }

  }

}
