/*
 * Checks that QueryParams prints empty as "" and otherwise form-encodes pairs in insertion order,
 * spaces as plus, reserved and non-ASCII bytes percent-escaped.
 */
package model;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class NetQueryParamsTest {
  @Test
  public void encodesPairsInOrder() {
    QueryParams params = new QueryParams();
    assertEquals("", params.toString());
    params.add("make name", "Rolls & Royce");
    params.add("q", "é+=");
    assertEquals("make+name=Rolls+%26+Royce&q=%C3%A9%2B%3D", params.toString());
  }
}
