/*
 * Maps each drawable name to a fixed int identifier, held as public static final fields and
 * declared with values that rise down the file. Callers read a field by name and pass the number
 * on wherever an int drawable identifier is expected. No methods, mutable state or call order are
 * involved. Because every field is a compile-time constant, Java copies its value into each class
 * that reads it, so a changed number here takes effect only where those classes are recompiled
 * too.
 */
package com.galrenex.sdk.matter.api;

/**
 * Declared final with only a private constructor, so R$drawable works purely as a namespace for
 * its constants and can be neither subclassed nor instantiated.
 */
public final class R$drawable {
  /**
   * Opens a run of consecutive values for all of the abc_ fields: from 0x7f0800a3 (163 in the low
   * byte) to 0x7f0800f1 (241) gives 241 - 163 + 1 = 79 numbers, one for each of the 79 fields
   * through abc_vector_test.
   */
  public static final int abc_ab_share_pack_mtrl_alpha = 0x7f0800a3;

  public static final int abc_action_bar_item_background_material = 0x7f0800a4;

  public static final int abc_btn_borderless_material = 0x7f0800a5;

  public static final int abc_btn_check_material = 0x7f0800a6;

  public static final int abc_btn_check_material_anim = 0x7f0800a7;

  public static final int abc_btn_check_to_on_mtrl_000 = 0x7f0800a8;

  public static final int abc_btn_check_to_on_mtrl_015 = 0x7f0800a9;

  public static final int abc_btn_colored_material = 0x7f0800aa;

  public static final int abc_btn_default_mtrl_shape = 0x7f0800ab;

  public static final int abc_btn_radio_material = 0x7f0800ac;

  public static final int abc_btn_radio_material_anim = 0x7f0800ad;

  public static final int abc_btn_radio_to_on_mtrl_000 = 0x7f0800ae;

  public static final int abc_btn_radio_to_on_mtrl_015 = 0x7f0800af;

  /**
   * Two names that differ only in a numeric suffix still get separate identifiers, here 0x7f0800b0
   * and 0x7f0800b1, so each suffix must be referenced by its own field.
   */
  public static final int abc_btn_switch_to_on_mtrl_00001 = 0x7f0800b0;

  public static final int abc_btn_switch_to_on_mtrl_00012 = 0x7f0800b1;

  public static final int abc_cab_background_internal_bg = 0x7f0800b2;

  public static final int abc_cab_background_top_material = 0x7f0800b3;

  public static final int abc_cab_background_top_mtrl_alpha = 0x7f0800b4;

  public static final int abc_control_background_material = 0x7f0800b5;

  public static final int abc_dialog_material_background = 0x7f0800b6;

  public static final int abc_edit_text_material = 0x7f0800b7;

  public static final int abc_ic_ab_back_material = 0x7f0800b8;

  public static final int abc_ic_arrow_drop_right_black_24dp = 0x7f0800b9;

  public static final int abc_ic_clear_material = 0x7f0800ba;

  public static final int abc_ic_commit_search_api_mtrl_alpha = 0x7f0800bb;

  public static final int abc_ic_go_search_api_material = 0x7f0800bc;

  public static final int abc_ic_menu_copy_mtrl_am_alpha = 0x7f0800bd;

  public static final int abc_ic_menu_cut_mtrl_alpha = 0x7f0800be;

  public static final int abc_ic_menu_overflow_material = 0x7f0800bf;

  public static final int abc_ic_menu_paste_mtrl_am_alpha = 0x7f0800c0;

  public static final int abc_ic_menu_selectall_mtrl_alpha = 0x7f0800c1;

  public static final int abc_ic_menu_share_mtrl_alpha = 0x7f0800c2;

  public static final int abc_ic_search_api_material = 0x7f0800c3;

  public static final int abc_ic_voice_search_api_material = 0x7f0800c4;

  public static final int abc_item_background_holo_dark = 0x7f0800c5;

  public static final int abc_item_background_holo_light = 0x7f0800c6;

  public static final int abc_list_divider_material = 0x7f0800c7;

  public static final int abc_list_divider_mtrl_alpha = 0x7f0800c8;

  public static final int abc_list_focused_holo = 0x7f0800c9;

  public static final int abc_list_longpressed_holo = 0x7f0800ca;

  public static final int abc_list_pressed_holo_dark = 0x7f0800cb;

  public static final int abc_list_pressed_holo_light = 0x7f0800cc;

  public static final int abc_list_selector_background_transition_holo_dark = 0x7f0800cd;

  public static final int abc_list_selector_background_transition_holo_light = 0x7f0800ce;

  public static final int abc_list_selector_disabled_holo_dark = 0x7f0800cf;

  public static final int abc_list_selector_disabled_holo_light = 0x7f0800d0;

  public static final int abc_list_selector_holo_dark = 0x7f0800d1;

  public static final int abc_list_selector_holo_light = 0x7f0800d2;

  public static final int abc_menu_hardkey_panel_mtrl_mult = 0x7f0800d3;

  public static final int abc_popup_background_mtrl_mult = 0x7f0800d4;

  public static final int abc_ratingbar_indicator_material = 0x7f0800d5;

  public static final int abc_ratingbar_material = 0x7f0800d6;

  public static final int abc_ratingbar_small_material = 0x7f0800d7;

  public static final int abc_scrubber_control_off_mtrl_alpha = 0x7f0800d8;

  public static final int abc_scrubber_control_to_pressed_mtrl_000 = 0x7f0800d9;

  public static final int abc_scrubber_control_to_pressed_mtrl_005 = 0x7f0800da;

  public static final int abc_scrubber_primary_mtrl_alpha = 0x7f0800db;

  public static final int abc_scrubber_track_mtrl_alpha = 0x7f0800dc;

  public static final int abc_seekbar_thumb_material = 0x7f0800dd;

  public static final int abc_seekbar_tick_mark_material = 0x7f0800de;

  public static final int abc_seekbar_track_material = 0x7f0800df;

  public static final int abc_spinner_mtrl_am_alpha = 0x7f0800e0;

  public static final int abc_spinner_textfield_background_material = 0x7f0800e1;

  public static final int abc_star_black_48dp = 0x7f0800e2;

  public static final int abc_star_half_black_48dp = 0x7f0800e3;

  public static final int abc_switch_thumb_material = 0x7f0800e4;

  public static final int abc_switch_track_mtrl_alpha = 0x7f0800e5;

  public static final int abc_tab_indicator_material = 0x7f0800e6;

  public static final int abc_tab_indicator_mtrl_alpha = 0x7f0800e7;

  public static final int abc_text_cursor_material = 0x7f0800e8;

  public static final int abc_text_select_handle_left_mtrl = 0x7f0800e9;

  public static final int abc_text_select_handle_middle_mtrl = 0x7f0800ea;

  public static final int abc_text_select_handle_right_mtrl = 0x7f0800eb;

  public static final int abc_textfield_activated_mtrl_alpha = 0x7f0800ec;

  public static final int abc_textfield_default_mtrl_alpha = 0x7f0800ed;

  public static final int abc_textfield_search_activated_mtrl_alpha = 0x7f0800ee;

  public static final int abc_textfield_search_default_mtrl_alpha = 0x7f0800ef;

  public static final int abc_textfield_search_material = 0x7f0800f0;

  /**
   * This value closes the consecutive abc_ run; anything that relies on contiguous numbering holds
   * only up to here.
   */
  public static final int abc_vector_test = 0x7f0800f1;

  /**
   * The numbering jumps from 0x7f0800f1 to 0x7f0800f8 here, so identifiers cannot be found by
   * adding an offset to a neighbour; each name must be read from its own field.
   */
  public static final int avd_hide_password = 0x7f0800f8;

  public static final int avd_show_password = 0x7f0800f9;

  /**
   * Resumes at 0x7f080102 after another jump, then runs through 0x7f080109, one value for each of
   * the eight btn_ fields.
   */
  public static final int btn_checkbox_checked_mtrl = 0x7f080102;

  public static final int btn_checkbox_checked_to_unchecked_mtrl_animation = 0x7f080103;

  public static final int btn_checkbox_unchecked_mtrl = 0x7f080104;

  public static final int btn_checkbox_unchecked_to_checked_mtrl_animation = 0x7f080105;

  public static final int btn_radio_off_mtrl = 0x7f080106;

  public static final int btn_radio_off_to_on_mtrl_animation = 0x7f080107;

  public static final int btn_radio_on_mtrl = 0x7f080108;

  public static final int btn_radio_on_to_off_mtrl_animation = 0x7f080109;

  /**
   * Another jump, to 0x7f08012a, starts five consecutive values for the design_ fields.
   */
  public static final int design_fab_background = 0x7f08012a;

  public static final int design_ic_visibility = 0x7f08012b;

  public static final int design_ic_visibility_off = 0x7f08012c;

  public static final int design_password_eye = 0x7f08012d;

  public static final int design_snackbar_background = 0x7f08012e;

  /**
   * The two values here, 0x7f08019b and 0x7f08019c, are followed by 0x7f08019f, so even
   * neighbouring lines can skip numbers.
   */
  public static final int ic_clock_black_24dp = 0x7f08019b;

  public static final int ic_keyboard_black_24dp = 0x7f08019c;

  public static final int ic_m3_chip_check = 0x7f08019f;

  public static final int ic_m3_chip_checked_circle = 0x7f0801a0;

  public static final int ic_m3_chip_close = 0x7f0801a1;

  public static final int ic_mtrl_checked_circle = 0x7f0801a2;

  public static final int ic_mtrl_chip_checked_black = 0x7f0801a3;

  public static final int ic_mtrl_chip_checked_circle = 0x7f0801a4;

  public static final int ic_mtrl_chip_close_circle = 0x7f0801a5;

  /**
   * The m3_ fields take 0x7f0801c9 through 0x7f0801d0, and material_cursor_drawable below starts
   * at 0x7f0801d2, skipping 0x7f0801d1.
   */
  public static final int m3_appbar_background = 0x7f0801c9;

  public static final int m3_popupmenu_background_overlay = 0x7f0801ca;

  public static final int m3_radiobutton_ripple = 0x7f0801cb;

  public static final int m3_selection_control_ripple = 0x7f0801cc;

  public static final int m3_tabs_background = 0x7f0801cd;

  public static final int m3_tabs_line_indicator = 0x7f0801ce;

  public static final int m3_tabs_rounded_line_indicator = 0x7f0801cf;

  public static final int m3_tabs_transparent_background = 0x7f0801d0;

  /**
   * Starts ten consecutive values for the material_ fields, 0x7f0801d2 to 0x7f0801db.
   */
  public static final int material_cursor_drawable = 0x7f0801d2;

  public static final int material_ic_calendar_black_24dp = 0x7f0801d3;

  public static final int material_ic_clear_black_24dp = 0x7f0801d4;

  public static final int material_ic_edit_black_24dp = 0x7f0801d5;

  public static final int material_ic_keyboard_arrow_left_black_24dp = 0x7f0801d6;

  public static final int material_ic_keyboard_arrow_next_black_24dp = 0x7f0801d7;

  public static final int material_ic_keyboard_arrow_previous_black_24dp = 0x7f0801d8;

  public static final int material_ic_keyboard_arrow_right_black_24dp = 0x7f0801d9;

  public static final int material_ic_menu_arrow_down_black_24dp = 0x7f0801da;

  public static final int material_ic_menu_arrow_up_black_24dp = 0x7f0801db;

  /**
   * The mtrl_ fields take 0x7f0801e2 through 0x7f0801eb, again after a jump rather than right
   * after 0x7f0801db.
   */
  public static final int mtrl_dialog_background = 0x7f0801e2;

  public static final int mtrl_dropdown_arrow = 0x7f0801e3;

  public static final int mtrl_ic_arrow_drop_down = 0x7f0801e4;

  public static final int mtrl_ic_arrow_drop_up = 0x7f0801e5;

  public static final int mtrl_ic_cancel = 0x7f0801e6;

  public static final int mtrl_ic_error = 0x7f0801e7;

  public static final int mtrl_navigation_bar_item_background = 0x7f0801e8;

  public static final int mtrl_popupmenu_background = 0x7f0801e9;

  public static final int mtrl_popupmenu_background_overlay = 0x7f0801ea;

  public static final int mtrl_tabs_default_indicator = 0x7f0801eb;

  public static final int navigation_empty_icon = 0x7f0801ee;

  /**
   * The notification_ fields and notify_panel_notification_icon_bg share one unbroken run from
   * 0x7f0801f2 to 0x7f0801fd.
   */
  public static final int notification_action_background = 0x7f0801f2;

  public static final int notification_bg = 0x7f0801f3;

  public static final int notification_bg_low = 0x7f0801f4;

  public static final int notification_bg_low_normal = 0x7f0801f5;

  public static final int notification_bg_low_pressed = 0x7f0801f6;

  public static final int notification_bg_normal = 0x7f0801f7;

  public static final int notification_bg_normal_pressed = 0x7f0801f8;

  public static final int notification_icon_background = 0x7f0801f9;

  public static final int notification_template_icon_bg = 0x7f0801fa;

  public static final int notification_template_icon_low_bg = 0x7f0801fb;

  public static final int notification_tile_bg = 0x7f0801fc;

  public static final int notify_panel_notification_icon_bg = 0x7f0801fd;

  /**
   * The permissionx_ fields take six consecutive values, 0x7f08020a to 0x7f08020f.
   */
  public static final int permissionx_default_dialog_bg = 0x7f08020a;

  public static final int permissionx_ic_alert = 0x7f08020b;

  public static final int permissionx_ic_install = 0x7f08020c;

  public static final int permissionx_ic_location = 0x7f08020d;

  public static final int permissionx_ic_setting = 0x7f08020e;

  public static final int permissionx_ic_storage = 0x7f08020f;

  /**
   * The largest jump in the file, from 0x7f08020f to 0x7f080369, shows that the spacing between
   * names gives no hint of how far apart their identifiers lie.
   */
  public static final int test_custom_background = 0x7f080369;

  /**
   * The last three values, 0x7f08036b to 0x7f08036d, follow 0x7f080369 with 0x7f08036a skipped,
   * keeping every value in R$drawable distinct and strictly ascending down the file.
   */
  public static final int toast_frame = 0x7f08036b;

  public static final int tooltip_frame_dark = 0x7f08036c;

  public static final int tooltip_frame_light = 0x7f08036d;

  /**
   * Private and empty so that no instance of R$drawable can be made; all access goes through the
   * static fields.
   */
  private R$drawable() {
  }
}
