/*
 * Style resource ID constants in a class that cannot be instantiated.
 */
package com.galrenex.business.quecMain;

public final class R$style {
  public static final int Theme_QuecMain_Welcome = 2131886775;

  public static final int Transparent = 2131886881;

  private R$style() {}
}
