/*
 * Mipmap image resource IDs for this module: the app icon, welcome and login images, the badge and
 * back icons, and tab icons and tab title images. The class holds only constants, and its private
 * constructor prevents instances.
 */
package com.galrenex.business.quecMain;

public final class R$mipmap {
  public static final int quec_app_icon = 2131623952;

  public static final int quec_app_welcome_page = 2131623956;

  /**
   * Tabs 1 to 3 each have a normal and a selected icon ID, listed as adjacent pairs.
   */
  public static final int quec_icon_tab1_normal = 2131624117;

  public static final int quec_icon_tab1_selected = 2131624118;

  public static final int quec_icon_tab2_normal = 2131624119;

  public static final int quec_icon_tab2_selected = 2131624120;

  public static final int quec_icon_tab3_normal = 2131624121;

  public static final int quec_icon_tab3_selected = 2131624122;

  public static final int quec_login_logo = 2131624136;

  public static final int quec_main_badge_icon = 2131624146;

  public static final int quec_main_ic_back = 2131624147;

  /**
   * Tab title images follow the same normal/select pairing, with tab 2's title stored under a
   * scene name.
   */
  public static final int quec_tab1_title_normal = 2131624355;

  public static final int quec_tab1_title_select = 2131624356;

  public static final int quec_tab2_title_scene_normal = 2131624357;

  public static final int quec_tab2_title_scene_select = 2131624358;

  public static final int quec_tab3_title_normal = 2131624359;

  public static final int quec_tab3_title_select = 2131624360;

  /**
   * Three more named tabs (device page, message box, smart analyze) also come in normal/select
   * pairs.
   */
  public static final int quec_tab_device_page_normal = 2131624361;

  public static final int quec_tab_device_page_select = 2131624362;

  public static final int quec_tab_message_box_normal = 2131624363;

  public static final int quec_tab_message_box_select = 2131624364;

  public static final int quec_tab_smart_analyze_normal = 2131624365;

  public static final int quec_tab_smart_analyze_select = 2131624366;

  private R$mipmap() {}
}
