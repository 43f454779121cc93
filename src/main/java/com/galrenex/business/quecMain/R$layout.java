/*
 * Layout resource IDs; QuecMainActivityMainBinding.inflate inflates quec_main_activity_main, and
 * the private constructor blocks instances.
 */
package com.galrenex.business.quecMain;

public final class R$layout {
  public static final int activity_awaken = 2131558428;

  public static final int activity_rn_test = 2131558432;

  public static final int quec_main_activity_main = 2131558742;

  public static final int quec_main_layout_tab_item = 2131558743;

  private R$layout() {}
}
