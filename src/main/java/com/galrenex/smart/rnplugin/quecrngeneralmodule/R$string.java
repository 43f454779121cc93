/*
 * Holds the integer identifier of the app_name string resource for this package.
 */
package com.galrenex.smart.rnplugin.quecrngeneralmodule;

public final class R$string {
  public static final int app_name = 0x7f11003b;

  private R$string() {}
}
