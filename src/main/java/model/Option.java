/*
 * Immutable, Serializable title and value pair. Equality and hash cover both fields, so it works
 * as a map key or a list element. A null field equals only null.
 */
package model;

import java.io.Serializable;
import java.util.Objects;

/** One choice of a search option: the title shown and the value sent. Equal by both. */
public final class Option implements Serializable {
  public final String title;
  public final String value;

  public Option(String title, String value) {
    this.title = title;
    this.value = value;
  }

  @Override
  public boolean equals(Object other) {
    if (this == other) {
      return true;
    }
    if (!(other instanceof Option)) {
      return false;
    }
    Option that = (Option) other;
    return Objects.equals(title, that.title) && Objects.equals(value, that.value);
  }

  @Override
  public int hashCode() {
    return Objects.hash(title, value);
  }
}
