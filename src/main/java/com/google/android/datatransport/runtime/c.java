package com.google.android.datatransport.runtime;

import com.google.android.datatransport.Priority;

import java.util.Arrays;

/**
 * Value class whose equality covers backend name, extras content and priority.
 */
public final class c extends TransportContext {

  public final String a;

  public final byte[] b;

  public final Priority c;

  /**
   * Arguments are stored without null checks. equals and hashCode dereference a and c, and the
   * builder only builds with both non-null.
   */
  public c(
      String backendName,
      byte[] extras,
      Priority priority) {
    this.a = backendName;
    this.b = extras;
    this.c = priority;
  }

  @Override
  public String getBackendName() {
    return a;
  }

  @Override
  public byte[] getExtras() {
    return b;
  }

  @Override
  public Priority getPriority() {
    return c;
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    // Equal to any TransportContext with matching values. For another c, the array is read
    // directly instead of through the getter.
    if (o instanceof TransportContext) {
      TransportContext that = (TransportContext) o;
      // Arrays.equals compares extras by content, and two null extras are equal.
      return (this.a.equals(that.getBackendName()))
           && (Arrays.equals(this.b, (that instanceof c) ? ((c) that).b : that.getExtras()))
           && (this.c.equals(that.getPriority()));
    }
    return false;
  }

  /**
   * Each field hash is mixed by multiply-then-xor with 1000003 in a fixed order. Arrays.hashCode
   * keeps equal contents, and null extras (hash 0), consistent with equals.
   */
  @Override
  public int hashCode() {
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= a.hashCode();
    h$ *= 1000003;
    h$ ^= Arrays.hashCode(b);
    h$ *= 1000003;
    h$ ^= c.hashCode();
    return h$;
  }

  public static final class b_2 extends TransportContext.Builder {
    public String a;
    public byte[] b;
    public Priority c;
    @Override
    public TransportContext.Builder setBackendName(String backendName) {
      if (backendName == null) {
        throw new NullPointerException("Null backendName");
      }
      this.a = backendName;
      return this;
    }
    @Override
    public TransportContext.Builder setPriority(Priority priority) {
      if (priority == null) {
        throw new NullPointerException("Null priority");
      }
      this.c = priority;
      return this;
    }
    /**
     * Extras are optional and may stay null.
     */
    @Override
    public TransportContext.Builder setExtras(byte[] extras) {
      this.b = extras;
      return this;
    }
    @Override
    public TransportContext build() {
      // Collects every missing name, so both absent gives "Missing required properties:
      // backendName priority".
      String missing = "";
      if (this.a == null) {
        missing += " backendName";
      }
      if (this.c == null) {
        missing += " priority";
      }
      if (!missing.isEmpty()) {
        throw new IllegalStateException("Missing required properties:" + missing);
      }
      return new c(
          this.a,
          this.b,
          this.c);
    }
  }

}
