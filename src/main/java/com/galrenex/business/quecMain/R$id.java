/*
 * View ID constants for this module's layouts; QuecMainActivityMainBinding.bind looks up frame and
 * ry_tab, and the class itself cannot be instantiated.
 */
package com.galrenex.business.quecMain;

public final class R$id {
  public static final int frame = 2131362381;

  public static final int img_badge = 2131362508;

  public static final int ivICon = 2131362618;

  public static final int layHome = 2131362800;

  public static final int ll_tab = 2131362917;

  public static final int ry_tab = 2131363376;

  public static final int tvContent = 2131363614;

  public static final int tvTitle = 2131363713;

  private R$id() {}
}
