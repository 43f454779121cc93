/*
 * Holds integer resource identifiers for string resources, one constant each.
 */
package com.galrenex.smart.rnplugin.quecrndevicemodule;

public final class R$string {
  public static final int app_name = 0x7f11003b;
  public static final int quec_error_code_5557 = 0x7f110766;

  private R$string() {}
}
