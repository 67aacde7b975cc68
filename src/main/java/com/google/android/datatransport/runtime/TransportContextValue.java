/*
 * Holds a transport context value: a backend name, optional extras bytes and a priority, returned
 * through the TransportContext getters. The nested Builder collects the fields, rejecting a null
 * name or priority in its setters, and build checks that both were set before creating the value.
 * Equality and hashing compare extras by array content rather than by identity, so contexts made
 * from equal byte arrays match and hash alike.
 */
package com.google.android.datatransport.runtime;

import com.google.android.datatransport.Priority;

import java.util.Arrays;

public final class TransportContextValue extends TransportContext {

  public final String backendName;

  /**
   * May be null, because setExtras accepts null. Arrays.equals and Arrays.hashCode handle a null
   * array, so equals and hashCode still work when it is null.
   */
  public final byte[] extras;

  public final Priority priority;

  /**
   * Arguments are stored without null checks. equals and hashCode dereference backendName and
   * priority, and the builder only builds with both non-null.
   */
  public TransportContextValue(
      String backendName,
      byte[] extras,
      Priority priority) {
    this.backendName = backendName;
    this.extras = extras;
    this.priority = priority;
  }

  @Override
  public String getBackendName() {
    return backendName;
  }

  @Override
  public byte[] getExtras() {
    return extras;
  }

  @Override
  public Priority getPriority() {
    return priority;
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    // Equal to any TransportContext with matching values. For another TransportContextValue, the
    // array is read directly instead of through the getter.
    if (o instanceof TransportContext) {
      TransportContext that = (TransportContext) o;
      return (this.backendName.equals(that.getBackendName()))
           && (Arrays.equals(this.extras, (that instanceof TransportContextValue)
               ? ((TransportContextValue) that).extras : that.getExtras()))
           && (this.priority.equals(that.getPriority()));
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Each field is folded in by multiplying by 1000003 and then XORing in the field's hash, so
    // reordering the steps changes every result. The extras hash is content-based, like equals, so
    // equal contexts get equal hashes.
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= backendName.hashCode();
    h$ *= 1000003;
    h$ ^= Arrays.hashCode(extras);
    h$ *= 1000003;
    h$ ^= priority.hashCode();
    return h$;
  }

  public static final class Builder extends TransportContext.Builder {
    public String backendName;
    public byte[] extras;
    public Priority priority;
    @Override
    public TransportContext.Builder setBackendName(String backendName) {
      if (backendName == null) {
        throw new NullPointerException("Null backendName");
      }
      this.backendName = backendName;
      return this;
    }
    @Override
    public TransportContext.Builder setPriority(Priority priority) {
      if (priority == null) {
        throw new NullPointerException("Null priority");
      }
      this.priority = priority;
      return this;
    }
    @Override
    public TransportContext.Builder setExtras(byte[] extras) {
      // No null check here, because extras is optional and build does not require it.
      this.extras = extras;
      return this;
    }
    @Override
    public TransportContext build() {
      // Gathers the name of each unset required field so that one exception reports all of them.
      // Each name starts with a space, so when neither field is set the message reads "Missing
      // required properties: backendName priority".
      String missing = "";
      if (this.backendName == null) {
        missing += " backendName";
      }
      if (this.priority == null) {
        missing += " priority";
      }
      if (!missing.isEmpty()) {
        throw new IllegalStateException("Missing required properties:" + missing);
      }
      return new TransportContextValue(
          this.backendName,
          this.extras,
          this.priority);
    }
  }

}
