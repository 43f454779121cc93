/*
 * String resource IDs for this module; WelcomeActivity reads most of them to build its privacy
 * dialog's message, title and buttons.
 */
package com.galrenex.business.quecMain;

public final class R$string {
  public static final int app_name = 2131820603;

  public static final int quec_agree = 2131821449;

  public static final int quec_disagree = 2131821942;

  public static final int quec_important_tip = 2131822765;

  public static final int quec_load_panel_error_retry = 2131822798;

  public static final int quec_login_privacy = 2131822860;

  public static final int quec_login_user_privacy = 2131822886;

  public static final int quec_quit_app = 2131823101;

  public static final int quec_setting_service_privacy = 2131823234;

  public static final int quec_sure = 2131823291;

  public static final int quec_tab1_title = 2131823294;

  public static final int quec_tab2_title = 2131823295;

  public static final int quec_tab2_title_scene = 2131823296;

  public static final int quec_tab3_title = 2131823297;

  public static final int quec_warning_and = 2131823445;

  /**
   * WelcomeActivity joins content1 (formatted with app_name), quec_login_user_privacy,
   * quec_warning_and, quec_login_privacy and content2 in that order into one dialog message.
   */
  public static final int quec_warning_content1 = 2131823446;

  public static final int quec_warning_content2 = 2131823447;

  private R$string() {}
}
