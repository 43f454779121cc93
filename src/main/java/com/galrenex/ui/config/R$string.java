/*
 * Holds a fixed table of 1321 named int constants and nothing else: there are no methods, no
 * mutable state and no instances, because the class is final and its only constructor is private.
 * Callers read a value by field name. Each field is a static final int with a literal initializer,
 * so javac copies the number into every class that reads it; an edited value reaches a caller only
 * after that caller is recompiled. Names run in alphabetical order and the values rise with them,
 * with holes between some neighbours, so no value can be worked out from a field's position or
 * name suffix.
 */
package com.galrenex.ui.config;

/** @noinspection all*/
public final class R$string {
  /**
   * Stands apart from the rest of the table: the next constant, quec_about, is 2131821438, which
   * is 835 higher. Every other value in the class falls between 2131821438 and 2131823481.
   */
  public static final int app_name = 2131820603;

  /**
   * Starts the quec_ block. From here to the end, alphabetical order by name and ascending numeric
   * order agree. A caller that binary-searches the values, or sorts the names, sees the same
   * sequence either way.
   */
  public static final int quec_about = 2131821438;

  public static final int quec_about_company = 2131821439;

  public static final int quec_account = 2131821440;

  /**
   * The values jump from 2131821440 to 2131821444 here. Neighbouring names therefore do not
   * promise neighbouring values, and no code should compute one constant by adding an offset to
   * another.
   */
  public static final int quec_add_all = 2131821444;

  public static final int quec_add_device_need_ble = 2131821445;

  public static final int quec_add_device_wifiInfo_error = 2131821446;

  public static final int quec_add_group = 2131821447;

  public static final int quec_add_success = 2131821448;

  public static final int quec_agree = 2131821449;

  public static final int quec_al_push_notification_channel_description = 2131821450;

  public static final int quec_al_push_notification_channel_id = 2131821451;

  public static final int quec_al_push_notification_channel_name = 2131821452;

  public static final int quec_alarm = 2131821453;

  /**
   * The values jump from 2131821453 (quec_alarm) to 2131821479, a hole of 25. This is one of
   * several places where alphabetic neighbours are far apart numerically.
   */
  public static final int quec_am = 2131821479;

  public static final int quec_authority = 2131821485;

  public static final int quec_back_to_home = 2131821558;

  public static final int quec_bind_device = 2131821559;

  public static final int quec_binging_add_fail = 2131821562;

  public static final int quec_binging_time_out = 2131821563;

  public static final int quec_ble_closed_failure = 2131821564;

  public static final int quec_bluetooth_not_open = 2131821566;

  /**
   * Several constants share this word in their names but hold different values: quec_cancel is
   * 2131821572, quec_device_cancel 2131821840, quec_group_cancle 2131822691, quec_key_cancel
   * 2131822772 and quec_ota_cancel 2131823016. All of them are plain ints, so the compiler accepts
   * any one where another was meant. The right one has to be picked by name.
   */
  public static final int quec_cancel = 2131821572;

  public static final int quec_change_success = 2131821573;

  public static final int quec_choice_wifi = 2131821574;

  public static final int quec_choose_add_type = 2131821575;

  public static final int quec_close = 2131821578;

  public static final int quec_code = 2131821579;

  public static final int quec_code_email_input = 2131821580;

  public static final int quec_code_input = 2131821581;

  public static final int quec_code_phone_input = 2131821582;

  public static final int quec_complete = 2131821583;

  public static final int quec_connect_retry = 2131821584;

  public static final int quec_control_batch = 2131821585;

  public static final int quec_control_enter_number_overflow = 2131821586;

  public static final int quec_control_enter_params = 2131821587;

  public static final int quec_control_items = 2131821588;

  public static final int quec_control_light_brightness = 2131821589;

  public static final int quec_control_light_color = 2131821590;

  public static final int quec_control_light_delay_off = 2131821591;

  public static final int quec_control_manual_entry = 2131821592;

  public static final int quec_control_not_precise = 2131821593;

  public static final int quec_control_pls_enter_attr_value = 2131821594;

  public static final int quec_control_selected_count = 2131821595;

  public static final int quec_control_send_commond = 2131821596;

  public static final int quec_control_send_single_struct_tip = 2131821597;

  /**
   * The values jump from 2131821597 to 2131821798 between the quec_control_ and quec_country_
   * names, the widest hole inside the quec_ block.
   */
  public static final int quec_country_list_search_placeholder = 2131821798;

  public static final int quec_country_selected = 2131821799;

  public static final int quec_current_version_unsupport_add = 2131821804;

  public static final int quec_current_version_unsupport_use = 2131821805;

  public static final int quec_day = 2131821818;

  public static final int quec_del_failure = 2131821820;

  public static final int quec_del_success = 2131821821;

  public static final int quec_delay_off_lights = 2131821822;

  public static final int quec_delete = 2131821823;

  /**
   * The quec_device_ names run from here to quec_device_wifi_psw_input_tip at 2131821941. Inside
   * that run the values still skip, for example 2131821827 straight to 2131821829 on the next
   * line.
   */
  public static final int quec_device_add = 2131821827;

  public static final int quec_device_auto_search = 2131821829;

  public static final int quec_device_bind_fail = 2131821830;

  public static final int quec_device_bind_success = 2131821831;

  public static final int quec_device_bind_timeout = 2131821832;

  public static final int quec_device_ble_disconnect_tip = 2131821833;

  public static final int quec_device_ble_not_auth = 2131821834;

  public static final int quec_device_ble_off = 2131821835;

  public static final int quec_device_bound = 2131821836;

  public static final int quec_device_can_not_use_invalid_device = 2131821839;

  public static final int quec_device_cancel = 2131821840;

  public static final int quec_device_change_net = 2131821841;

  public static final int quec_device_config_fail = 2131821842;

  public static final int quec_device_config_success = 2131821843;

  public static final int quec_device_config_tip_one = 2131821844;

  public static final int quec_device_config_tip_three = 2131821845;

  public static final int quec_device_config_tip_two = 2131821846;

  public static final int quec_device_connect_network = 2131821847;

  public static final int quec_device_connect_tip = 2131821848;

  public static final int quec_device_connet_search = 2131821849;

  public static final int quec_device_data_send_success = 2131821850;

  public static final int quec_device_data_sending = 2131821851;

  public static final int quec_device_delete = 2131821852;

  public static final int quec_device_delete_invalid_tip = 2131821853;

  public static final int quec_device_delete_now = 2131821854;

  public static final int quec_device_delete_tip = 2131821855;

  public static final int quec_device_edit_failure = 2131821859;

  public static final int quec_device_group_child_list = 2131821862;

  public static final int quec_device_group_done = 2131821863;

  public static final int quec_device_history_track = 2131821864;

  public static final int quec_device_input_name = 2131821865;

  public static final int quec_device_input_new_name = 2131821866;

  public static final int quec_device_invalid = 2131821867;

  public static final int quec_device_invalid_tip = 2131821868;

  public static final int quec_device_know = 2131821869;

  public static final int quec_device_list = 2131821870;

  public static final int quec_device_location_not_auth = 2131821874;

  public static final int quec_device_matter_share = 2131821876;

  public static final int quec_device_matter_share_other = 2131821877;

  public static final int quec_device_modify_successed = 2131821878;

  public static final int quec_device_more_setting = 2131821879;

  public static final int quec_device_move_device = 2131821880;

  public static final int quec_device_multi_bind_device = 2131821881;

  public static final int quec_device_name = 2131821882;

  public static final int quec_device_net_config = 2131821883;

  public static final int quec_device_net_config_tip = 2131821884;

  public static final int quec_device_next_step = 2131821885;

  public static final int quec_device_no_device = 2131821886;

  public static final int quec_device_no_more_information = 2131821888;

  public static final int quec_device_no_wifi = 2131821889;

  public static final int quec_device_no_wifi_tip = 2131821890;

  public static final int quec_device_nomal_role_notpermission = 2131821891;

  public static final int quec_device_not_joined_room = 2131821892;

  public static final int quec_device_not_yet = 2131821893;

  public static final int quec_device_nothing = 2131821894;

  /**
   * quec_device_offline (2131821895) and quec_device_online (2131821896) are adjacent. Code that
   * toggles between them must name each one; adding or subtracting 1 only happens to work for this
   * pair.
   */
  public static final int quec_device_offline = 2131821895;

  public static final int quec_device_online = 2131821896;

  public static final int quec_device_online_time = 2131821897;

  public static final int quec_device_pls_modify = 2131821900;

  public static final int quec_device_qrcode_error = 2131821901;

  public static final int quec_device_reconfig = 2131821904;

  public static final int quec_device_refresh = 2131821905;

  public static final int quec_device_remove_binding = 2131821906;

  public static final int quec_device_rename = 2131821907;

  public static final int quec_device_rename_illegal = 2131821908;

  public static final int quec_device_rescan = 2131821909;

  public static final int quec_device_search = 2131821913;

  public static final int quec_device_search_device_placeholder = 2131821914;

  public static final int quec_device_search_empty_tip = 2131821915;

  public static final int quec_device_searching = 2131821916;

  public static final int quec_device_set_name = 2131821917;

  public static final int quec_device_share = 2131821918;

  public static final int quec_device_share_code_empty = 2131821919;

  public static final int quec_device_share_delete_alert = 2131821920;

  public static final int quec_device_share_manage = 2131821921;

  public static final int quec_device_share_msg = 2131821923;

  public static final int quec_device_share_permis = 2131821924;

  public static final int quec_device_share_to_other = 2131821925;

  public static final int quec_device_shared_device = 2131821926;

  public static final int quec_device_shared_list_empty_tip = 2131821927;

  public static final int quec_device_sn = 2131821928;

  public static final int quec_device_succeed_add = 2131821929;

  public static final int quec_device_succeed_delete = 2131821930;

  public static final int quec_device_succeed_modify = 2131821931;

  public static final int quec_device_succeed_remove = 2131821932;

  public static final int quec_device_sure = 2131821933;

  public static final int quec_device_to_add = 2131821934;

  public static final int quec_device_to_connect = 2131821935;

  public static final int quec_device_to_open = 2131821936;

  public static final int quec_device_to_set = 2131821937;

  public static final int quec_device_warm_tip = 2131821939;

  public static final int quec_device_wifi_input_tip = 2131821940;

  public static final int quec_device_wifi_psw_input_tip = 2131821941;

  public static final int quec_disagree = 2131821942;

  public static final int quec_edit = 2131821949;

  public static final int quec_edit_group = 2131821950;

  public static final int quec_env = 2131821954;

  /**
   * Error-code constants are keyed by a numeric suffix, but the suffix cannot be turned into the
   * value with one fixed offset. From 5000 to 5005 the value is suffix plus 2131816956, so 5003
   * maps to 2131816956 + 5003 = 2131821959, which matches the field.
   */
  public static final int quec_error_code_5000 = 2131821956;

  public static final int quec_error_code_5001 = 2131821957;

  public static final int quec_error_code_5002 = 2131821958;

  public static final int quec_error_code_5003 = 2131821959;

  public static final int quec_error_code_5004 = 2131821960;

  public static final int quec_error_code_5005 = 2131821961;

  /**
   * The 5006 and 5007 suffixes do not exist, yet the values stay consecutive. So 5008 takes
   * 2131821962, only one above 5005's 2131821961, and the offset drops to 2131816954.
   */
  public static final int quec_error_code_5008 = 2131821962;

  public static final int quec_error_code_5009 = 2131821963;

  /**
   * The 5010 suffix is absent, so the offset drops again, to 2131816953. For example, 5011 maps to
   * 2131816953 + 5011 = 2131821964. The same offset holds up to 5033 at 2131821986.
   */
  public static final int quec_error_code_5011 = 2131821964;

  public static final int quec_error_code_5012 = 2131821965;

  public static final int quec_error_code_5013 = 2131821966;

  public static final int quec_error_code_5014 = 2131821967;

  public static final int quec_error_code_5015 = 2131821968;

  public static final int quec_error_code_5016 = 2131821969;

  public static final int quec_error_code_5017 = 2131821970;

  public static final int quec_error_code_5018 = 2131821971;

  public static final int quec_error_code_5019 = 2131821972;

  public static final int quec_error_code_5020 = 2131821973;

  public static final int quec_error_code_5021 = 2131821974;

  public static final int quec_error_code_5022 = 2131821975;

  public static final int quec_error_code_5023 = 2131821976;

  public static final int quec_error_code_5024 = 2131821977;

  public static final int quec_error_code_5025 = 2131821978;

  public static final int quec_error_code_5026 = 2131821979;

  public static final int quec_error_code_5027 = 2131821980;

  public static final int quec_error_code_5028 = 2131821981;

  public static final int quec_error_code_5029 = 2131821982;

  public static final int quec_error_code_5030 = 2131821983;

  public static final int quec_error_code_5031 = 2131821984;

  public static final int quec_error_code_5032 = 2131821985;

  public static final int quec_error_code_5033 = 2131821986;

  /**
   * The 5034 suffix is absent, so from 5035 to 5188 the value is suffix plus 2131816952. For
   * example, 5100 maps to 2131816952 + 5100 = 2131822052, and 5188 maps to 2131822140, both
   * matching their fields.
   */
  public static final int quec_error_code_5035 = 2131821987;

  public static final int quec_error_code_5036 = 2131821988;

  public static final int quec_error_code_5037 = 2131821989;

  public static final int quec_error_code_5038 = 2131821990;

  public static final int quec_error_code_5039 = 2131821991;

  public static final int quec_error_code_5040 = 2131821992;

  public static final int quec_error_code_5041 = 2131821993;

  public static final int quec_error_code_5042 = 2131821994;

  public static final int quec_error_code_5043 = 2131821995;

  public static final int quec_error_code_5044 = 2131821996;

  public static final int quec_error_code_5045 = 2131821997;

  public static final int quec_error_code_5046 = 2131821998;

  public static final int quec_error_code_5047 = 2131821999;

  public static final int quec_error_code_5048 = 2131822000;

  public static final int quec_error_code_5049 = 2131822001;

  public static final int quec_error_code_5050 = 2131822002;

  public static final int quec_error_code_5051 = 2131822003;

  public static final int quec_error_code_5052 = 2131822004;

  public static final int quec_error_code_5053 = 2131822005;

  public static final int quec_error_code_5054 = 2131822006;

  public static final int quec_error_code_5055 = 2131822007;

  public static final int quec_error_code_5056 = 2131822008;

  public static final int quec_error_code_5057 = 2131822009;

  public static final int quec_error_code_5058 = 2131822010;

  public static final int quec_error_code_5059 = 2131822011;

  public static final int quec_error_code_5060 = 2131822012;

  public static final int quec_error_code_5061 = 2131822013;

  public static final int quec_error_code_5062 = 2131822014;

  public static final int quec_error_code_5063 = 2131822015;

  public static final int quec_error_code_5064 = 2131822016;

  public static final int quec_error_code_5065 = 2131822017;

  public static final int quec_error_code_5066 = 2131822018;

  public static final int quec_error_code_5067 = 2131822019;

  public static final int quec_error_code_5068 = 2131822020;

  public static final int quec_error_code_5069 = 2131822021;

  public static final int quec_error_code_5070 = 2131822022;

  public static final int quec_error_code_5071 = 2131822023;

  public static final int quec_error_code_5072 = 2131822024;

  public static final int quec_error_code_5073 = 2131822025;

  public static final int quec_error_code_5074 = 2131822026;

  public static final int quec_error_code_5075 = 2131822027;

  public static final int quec_error_code_5076 = 2131822028;

  public static final int quec_error_code_5077 = 2131822029;

  public static final int quec_error_code_5078 = 2131822030;

  public static final int quec_error_code_5079 = 2131822031;

  public static final int quec_error_code_5080 = 2131822032;

  public static final int quec_error_code_5081 = 2131822033;

  public static final int quec_error_code_5082 = 2131822034;

  public static final int quec_error_code_5083 = 2131822035;

  public static final int quec_error_code_5084 = 2131822036;

  public static final int quec_error_code_5085 = 2131822037;

  public static final int quec_error_code_5086 = 2131822038;

  public static final int quec_error_code_5087 = 2131822039;

  public static final int quec_error_code_5088 = 2131822040;

  public static final int quec_error_code_5089 = 2131822041;

  public static final int quec_error_code_5090 = 2131822042;

  public static final int quec_error_code_5091 = 2131822043;

  public static final int quec_error_code_5092 = 2131822044;

  public static final int quec_error_code_5093 = 2131822045;

  public static final int quec_error_code_5094 = 2131822046;

  public static final int quec_error_code_5095 = 2131822047;

  public static final int quec_error_code_5096 = 2131822048;

  public static final int quec_error_code_5097 = 2131822049;

  public static final int quec_error_code_5098 = 2131822050;

  public static final int quec_error_code_5099 = 2131822051;

  /**
   * The 2131816952 offset that began at 5035 still holds. Here 5100 + 2131816952 = 2131822052.
   */
  public static final int quec_error_code_5100 = 2131822052;

  public static final int quec_error_code_5101 = 2131822053;

  public static final int quec_error_code_5102 = 2131822054;

  public static final int quec_error_code_5103 = 2131822055;

  public static final int quec_error_code_5104 = 2131822056;

  public static final int quec_error_code_5105 = 2131822057;

  public static final int quec_error_code_5106 = 2131822058;

  public static final int quec_error_code_5107 = 2131822059;

  public static final int quec_error_code_5108 = 2131822060;

  public static final int quec_error_code_5109 = 2131822061;

  public static final int quec_error_code_5110 = 2131822062;

  public static final int quec_error_code_5111 = 2131822063;

  public static final int quec_error_code_5112 = 2131822064;

  public static final int quec_error_code_5113 = 2131822065;

  public static final int quec_error_code_5114 = 2131822066;

  public static final int quec_error_code_5115 = 2131822067;

  public static final int quec_error_code_5116 = 2131822068;

  public static final int quec_error_code_5117 = 2131822069;

  public static final int quec_error_code_5118 = 2131822070;

  public static final int quec_error_code_5119 = 2131822071;

  public static final int quec_error_code_5120 = 2131822072;

  public static final int quec_error_code_5121 = 2131822073;

  public static final int quec_error_code_5122 = 2131822074;

  public static final int quec_error_code_5123 = 2131822075;

  public static final int quec_error_code_5124 = 2131822076;

  public static final int quec_error_code_5125 = 2131822077;

  public static final int quec_error_code_5126 = 2131822078;

  public static final int quec_error_code_5127 = 2131822079;

  public static final int quec_error_code_5128 = 2131822080;

  public static final int quec_error_code_5129 = 2131822081;

  public static final int quec_error_code_5130 = 2131822082;

  public static final int quec_error_code_5131 = 2131822083;

  public static final int quec_error_code_5132 = 2131822084;

  public static final int quec_error_code_5133 = 2131822085;

  public static final int quec_error_code_5134 = 2131822086;

  public static final int quec_error_code_5135 = 2131822087;

  public static final int quec_error_code_5136 = 2131822088;

  public static final int quec_error_code_5137 = 2131822089;

  public static final int quec_error_code_5138 = 2131822090;

  public static final int quec_error_code_5139 = 2131822091;

  public static final int quec_error_code_5140 = 2131822092;

  public static final int quec_error_code_5141 = 2131822093;

  public static final int quec_error_code_5142 = 2131822094;

  public static final int quec_error_code_5143 = 2131822095;

  public static final int quec_error_code_5144 = 2131822096;

  public static final int quec_error_code_5145 = 2131822097;

  public static final int quec_error_code_5146 = 2131822098;

  public static final int quec_error_code_5147 = 2131822099;

  public static final int quec_error_code_5148 = 2131822100;

  public static final int quec_error_code_5149 = 2131822101;

  public static final int quec_error_code_5150 = 2131822102;

  public static final int quec_error_code_5151 = 2131822103;

  public static final int quec_error_code_5152 = 2131822104;

  public static final int quec_error_code_5153 = 2131822105;

  public static final int quec_error_code_5154 = 2131822106;

  public static final int quec_error_code_5155 = 2131822107;

  public static final int quec_error_code_5156 = 2131822108;

  public static final int quec_error_code_5157 = 2131822109;

  public static final int quec_error_code_5158 = 2131822110;

  public static final int quec_error_code_5159 = 2131822111;

  public static final int quec_error_code_5160 = 2131822112;

  public static final int quec_error_code_5161 = 2131822113;

  public static final int quec_error_code_5162 = 2131822114;

  public static final int quec_error_code_5163 = 2131822115;

  public static final int quec_error_code_5164 = 2131822116;

  public static final int quec_error_code_5165 = 2131822117;

  public static final int quec_error_code_5166 = 2131822118;

  public static final int quec_error_code_5167 = 2131822119;

  public static final int quec_error_code_5168 = 2131822120;

  public static final int quec_error_code_5169 = 2131822121;

  public static final int quec_error_code_5170 = 2131822122;

  public static final int quec_error_code_5171 = 2131822123;

  public static final int quec_error_code_5172 = 2131822124;

  public static final int quec_error_code_5173 = 2131822125;

  public static final int quec_error_code_5174 = 2131822126;

  public static final int quec_error_code_5175 = 2131822127;

  public static final int quec_error_code_5176 = 2131822128;

  public static final int quec_error_code_5177 = 2131822129;

  public static final int quec_error_code_5178 = 2131822130;

  public static final int quec_error_code_5179 = 2131822131;

  public static final int quec_error_code_5180 = 2131822132;

  public static final int quec_error_code_5181 = 2131822133;

  public static final int quec_error_code_5182 = 2131822134;

  public static final int quec_error_code_5183 = 2131822135;

  public static final int quec_error_code_5184 = 2131822136;

  public static final int quec_error_code_5185 = 2131822137;

  public static final int quec_error_code_5186 = 2131822138;

  public static final int quec_error_code_5187 = 2131822139;

  public static final int quec_error_code_5188 = 2131822140;

  /**
   * The 5189 suffix is absent while the values stay consecutive (5188 is 2131822140, 5190 is
   * 2131822141). From here to 5229 the offset is 2131816951, so 5229 maps to 2131822180.
   */
  public static final int quec_error_code_5190 = 2131822141;

  public static final int quec_error_code_5191 = 2131822142;

  public static final int quec_error_code_5192 = 2131822143;

  public static final int quec_error_code_5193 = 2131822144;

  public static final int quec_error_code_5194 = 2131822145;

  public static final int quec_error_code_5195 = 2131822146;

  public static final int quec_error_code_5196 = 2131822147;

  public static final int quec_error_code_5197 = 2131822148;

  public static final int quec_error_code_5198 = 2131822149;

  public static final int quec_error_code_5199 = 2131822150;

  public static final int quec_error_code_5200 = 2131822151;

  public static final int quec_error_code_5201 = 2131822152;

  public static final int quec_error_code_5202 = 2131822153;

  public static final int quec_error_code_5203 = 2131822154;

  public static final int quec_error_code_5204 = 2131822155;

  public static final int quec_error_code_5205 = 2131822156;

  public static final int quec_error_code_5206 = 2131822157;

  public static final int quec_error_code_5207 = 2131822158;

  public static final int quec_error_code_5208 = 2131822159;

  public static final int quec_error_code_5209 = 2131822160;

  public static final int quec_error_code_5210 = 2131822161;

  public static final int quec_error_code_5211 = 2131822162;

  public static final int quec_error_code_5212 = 2131822163;

  public static final int quec_error_code_5213 = 2131822164;

  public static final int quec_error_code_5214 = 2131822165;

  public static final int quec_error_code_5215 = 2131822166;

  public static final int quec_error_code_5216 = 2131822167;

  public static final int quec_error_code_5217 = 2131822168;

  public static final int quec_error_code_5218 = 2131822169;

  public static final int quec_error_code_5219 = 2131822170;

  public static final int quec_error_code_5220 = 2131822171;

  public static final int quec_error_code_5221 = 2131822172;

  public static final int quec_error_code_5222 = 2131822173;

  public static final int quec_error_code_5223 = 2131822174;

  public static final int quec_error_code_5224 = 2131822175;

  public static final int quec_error_code_5225 = 2131822176;

  public static final int quec_error_code_5226 = 2131822177;

  public static final int quec_error_code_5227 = 2131822178;

  public static final int quec_error_code_5228 = 2131822179;

  public static final int quec_error_code_5229 = 2131822180;

  /**
   * The suffix leaps from 5229 to 5300, but the value rises by only one, from 2131822180 to
   * 2131822181. From here through 5676 the value is suffix plus 2131816881, so 5500 maps to
   * 2131822381 and 5676 maps to 2131822557.
   */
  public static final int quec_error_code_5300 = 2131822181;

  public static final int quec_error_code_5301 = 2131822182;

  public static final int quec_error_code_5302 = 2131822183;

  public static final int quec_error_code_5303 = 2131822184;

  public static final int quec_error_code_5304 = 2131822185;

  public static final int quec_error_code_5305 = 2131822186;

  public static final int quec_error_code_5306 = 2131822187;

  public static final int quec_error_code_5307 = 2131822188;

  public static final int quec_error_code_5308 = 2131822189;

  public static final int quec_error_code_5309 = 2131822190;

  public static final int quec_error_code_5310 = 2131822191;

  public static final int quec_error_code_5311 = 2131822192;

  public static final int quec_error_code_5312 = 2131822193;

  public static final int quec_error_code_5313 = 2131822194;

  public static final int quec_error_code_5314 = 2131822195;

  public static final int quec_error_code_5315 = 2131822196;

  public static final int quec_error_code_5316 = 2131822197;

  public static final int quec_error_code_5317 = 2131822198;

  public static final int quec_error_code_5318 = 2131822199;

  public static final int quec_error_code_5319 = 2131822200;

  public static final int quec_error_code_5320 = 2131822201;

  public static final int quec_error_code_5321 = 2131822202;

  public static final int quec_error_code_5322 = 2131822203;

  public static final int quec_error_code_5323 = 2131822204;

  public static final int quec_error_code_5324 = 2131822205;

  public static final int quec_error_code_5325 = 2131822206;

  public static final int quec_error_code_5326 = 2131822207;

  public static final int quec_error_code_5327 = 2131822208;

  public static final int quec_error_code_5328 = 2131822209;

  public static final int quec_error_code_5329 = 2131822210;

  public static final int quec_error_code_5330 = 2131822211;

  public static final int quec_error_code_5331 = 2131822212;

  public static final int quec_error_code_5332 = 2131822213;

  public static final int quec_error_code_5333 = 2131822214;

  public static final int quec_error_code_5334 = 2131822215;

  public static final int quec_error_code_5335 = 2131822216;

  public static final int quec_error_code_5336 = 2131822217;

  public static final int quec_error_code_5337 = 2131822218;

  public static final int quec_error_code_5338 = 2131822219;

  public static final int quec_error_code_5339 = 2131822220;

  public static final int quec_error_code_5340 = 2131822221;

  public static final int quec_error_code_5341 = 2131822222;

  public static final int quec_error_code_5342 = 2131822223;

  public static final int quec_error_code_5343 = 2131822224;

  public static final int quec_error_code_5344 = 2131822225;

  public static final int quec_error_code_5345 = 2131822226;

  public static final int quec_error_code_5346 = 2131822227;

  public static final int quec_error_code_5347 = 2131822228;

  public static final int quec_error_code_5348 = 2131822229;

  public static final int quec_error_code_5349 = 2131822230;

  public static final int quec_error_code_5350 = 2131822231;

  public static final int quec_error_code_5351 = 2131822232;

  public static final int quec_error_code_5352 = 2131822233;

  public static final int quec_error_code_5353 = 2131822234;

  public static final int quec_error_code_5354 = 2131822235;

  public static final int quec_error_code_5355 = 2131822236;

  public static final int quec_error_code_5356 = 2131822237;

  public static final int quec_error_code_5357 = 2131822238;

  public static final int quec_error_code_5358 = 2131822239;

  public static final int quec_error_code_5359 = 2131822240;

  public static final int quec_error_code_5360 = 2131822241;

  public static final int quec_error_code_5361 = 2131822242;

  public static final int quec_error_code_5362 = 2131822243;

  public static final int quec_error_code_5363 = 2131822244;

  public static final int quec_error_code_5364 = 2131822245;

  public static final int quec_error_code_5365 = 2131822246;

  public static final int quec_error_code_5366 = 2131822247;

  public static final int quec_error_code_5367 = 2131822248;

  public static final int quec_error_code_5368 = 2131822249;

  public static final int quec_error_code_5369 = 2131822250;

  public static final int quec_error_code_5370 = 2131822251;

  public static final int quec_error_code_5371 = 2131822252;

  public static final int quec_error_code_5372 = 2131822253;

  public static final int quec_error_code_5373 = 2131822254;

  public static final int quec_error_code_5374 = 2131822255;

  public static final int quec_error_code_5375 = 2131822256;

  public static final int quec_error_code_5376 = 2131822257;

  public static final int quec_error_code_5377 = 2131822258;

  public static final int quec_error_code_5378 = 2131822259;

  public static final int quec_error_code_5379 = 2131822260;

  public static final int quec_error_code_5380 = 2131822261;

  public static final int quec_error_code_5381 = 2131822262;

  public static final int quec_error_code_5382 = 2131822263;

  public static final int quec_error_code_5383 = 2131822264;

  public static final int quec_error_code_5384 = 2131822265;

  public static final int quec_error_code_5385 = 2131822266;

  public static final int quec_error_code_5386 = 2131822267;

  public static final int quec_error_code_5387 = 2131822268;

  public static final int quec_error_code_5388 = 2131822269;

  public static final int quec_error_code_5389 = 2131822270;

  public static final int quec_error_code_5390 = 2131822271;

  public static final int quec_error_code_5391 = 2131822272;

  public static final int quec_error_code_5392 = 2131822273;

  public static final int quec_error_code_5393 = 2131822274;

  public static final int quec_error_code_5394 = 2131822275;

  public static final int quec_error_code_5395 = 2131822276;

  public static final int quec_error_code_5396 = 2131822277;

  public static final int quec_error_code_5397 = 2131822278;

  public static final int quec_error_code_5398 = 2131822279;

  public static final int quec_error_code_5399 = 2131822280;

  public static final int quec_error_code_5400 = 2131822281;

  public static final int quec_error_code_5401 = 2131822282;

  public static final int quec_error_code_5402 = 2131822283;

  public static final int quec_error_code_5403 = 2131822284;

  public static final int quec_error_code_5404 = 2131822285;

  public static final int quec_error_code_5405 = 2131822286;

  public static final int quec_error_code_5406 = 2131822287;

  public static final int quec_error_code_5407 = 2131822288;

  public static final int quec_error_code_5408 = 2131822289;

  public static final int quec_error_code_5409 = 2131822290;

  public static final int quec_error_code_5410 = 2131822291;

  public static final int quec_error_code_5411 = 2131822292;

  public static final int quec_error_code_5412 = 2131822293;

  public static final int quec_error_code_5413 = 2131822294;

  public static final int quec_error_code_5414 = 2131822295;

  public static final int quec_error_code_5415 = 2131822296;

  public static final int quec_error_code_5416 = 2131822297;

  public static final int quec_error_code_5417 = 2131822298;

  public static final int quec_error_code_5418 = 2131822299;

  public static final int quec_error_code_5419 = 2131822300;

  public static final int quec_error_code_5420 = 2131822301;

  public static final int quec_error_code_5421 = 2131822302;

  public static final int quec_error_code_5422 = 2131822303;

  public static final int quec_error_code_5423 = 2131822304;

  public static final int quec_error_code_5424 = 2131822305;

  public static final int quec_error_code_5425 = 2131822306;

  public static final int quec_error_code_5426 = 2131822307;

  public static final int quec_error_code_5427 = 2131822308;

  public static final int quec_error_code_5428 = 2131822309;

  public static final int quec_error_code_5429 = 2131822310;

  public static final int quec_error_code_5430 = 2131822311;

  public static final int quec_error_code_5431 = 2131822312;

  public static final int quec_error_code_5432 = 2131822313;

  public static final int quec_error_code_5433 = 2131822314;

  public static final int quec_error_code_5434 = 2131822315;

  public static final int quec_error_code_5435 = 2131822316;

  public static final int quec_error_code_5436 = 2131822317;

  public static final int quec_error_code_5437 = 2131822318;

  public static final int quec_error_code_5438 = 2131822319;

  public static final int quec_error_code_5439 = 2131822320;

  public static final int quec_error_code_5440 = 2131822321;

  public static final int quec_error_code_5441 = 2131822322;

  public static final int quec_error_code_5442 = 2131822323;

  public static final int quec_error_code_5443 = 2131822324;

  public static final int quec_error_code_5444 = 2131822325;

  public static final int quec_error_code_5445 = 2131822326;

  public static final int quec_error_code_5446 = 2131822327;

  public static final int quec_error_code_5447 = 2131822328;

  public static final int quec_error_code_5448 = 2131822329;

  public static final int quec_error_code_5449 = 2131822330;

  public static final int quec_error_code_5450 = 2131822331;

  public static final int quec_error_code_5451 = 2131822332;

  public static final int quec_error_code_5452 = 2131822333;

  public static final int quec_error_code_5453 = 2131822334;

  public static final int quec_error_code_5454 = 2131822335;

  public static final int quec_error_code_5455 = 2131822336;

  public static final int quec_error_code_5456 = 2131822337;

  public static final int quec_error_code_5457 = 2131822338;

  public static final int quec_error_code_5458 = 2131822339;

  public static final int quec_error_code_5459 = 2131822340;

  public static final int quec_error_code_5460 = 2131822341;

  public static final int quec_error_code_5461 = 2131822342;

  public static final int quec_error_code_5462 = 2131822343;

  public static final int quec_error_code_5463 = 2131822344;

  public static final int quec_error_code_5464 = 2131822345;

  public static final int quec_error_code_5465 = 2131822346;

  public static final int quec_error_code_5466 = 2131822347;

  public static final int quec_error_code_5467 = 2131822348;

  public static final int quec_error_code_5468 = 2131822349;

  public static final int quec_error_code_5469 = 2131822350;

  public static final int quec_error_code_5470 = 2131822351;

  public static final int quec_error_code_5471 = 2131822352;

  public static final int quec_error_code_5472 = 2131822353;

  public static final int quec_error_code_5473 = 2131822354;

  public static final int quec_error_code_5474 = 2131822355;

  public static final int quec_error_code_5475 = 2131822356;

  public static final int quec_error_code_5476 = 2131822357;

  public static final int quec_error_code_5477 = 2131822358;

  public static final int quec_error_code_5478 = 2131822359;

  public static final int quec_error_code_5479 = 2131822360;

  public static final int quec_error_code_5480 = 2131822361;

  public static final int quec_error_code_5481 = 2131822362;

  public static final int quec_error_code_5482 = 2131822363;

  public static final int quec_error_code_5483 = 2131822364;

  public static final int quec_error_code_5484 = 2131822365;

  public static final int quec_error_code_5485 = 2131822366;

  public static final int quec_error_code_5486 = 2131822367;

  public static final int quec_error_code_5487 = 2131822368;

  public static final int quec_error_code_5488 = 2131822369;

  public static final int quec_error_code_5489 = 2131822370;

  public static final int quec_error_code_5490 = 2131822371;

  public static final int quec_error_code_5491 = 2131822372;

  public static final int quec_error_code_5492 = 2131822373;

  public static final int quec_error_code_5493 = 2131822374;

  public static final int quec_error_code_5494 = 2131822375;

  public static final int quec_error_code_5495 = 2131822376;

  public static final int quec_error_code_5496 = 2131822377;

  public static final int quec_error_code_5497 = 2131822378;

  public static final int quec_error_code_5498 = 2131822379;

  public static final int quec_error_code_5499 = 2131822380;

  /**
   * The 2131816881 offset that began at 5300 still holds. Here 5500 + 2131816881 = 2131822381.
   */
  public static final int quec_error_code_5500 = 2131822381;

  public static final int quec_error_code_5501 = 2131822382;

  public static final int quec_error_code_5502 = 2131822383;

  public static final int quec_error_code_5503 = 2131822384;

  public static final int quec_error_code_5504 = 2131822385;

  public static final int quec_error_code_5505 = 2131822386;

  public static final int quec_error_code_5506 = 2131822387;

  public static final int quec_error_code_5507 = 2131822388;

  public static final int quec_error_code_5508 = 2131822389;

  public static final int quec_error_code_5509 = 2131822390;

  public static final int quec_error_code_5510 = 2131822391;

  public static final int quec_error_code_5511 = 2131822392;

  public static final int quec_error_code_5512 = 2131822393;

  public static final int quec_error_code_5513 = 2131822394;

  public static final int quec_error_code_5514 = 2131822395;

  public static final int quec_error_code_5515 = 2131822396;

  public static final int quec_error_code_5516 = 2131822397;

  public static final int quec_error_code_5517 = 2131822398;

  public static final int quec_error_code_5518 = 2131822399;

  public static final int quec_error_code_5519 = 2131822400;

  public static final int quec_error_code_5520 = 2131822401;

  public static final int quec_error_code_5521 = 2131822402;

  public static final int quec_error_code_5522 = 2131822403;

  public static final int quec_error_code_5523 = 2131822404;

  public static final int quec_error_code_5524 = 2131822405;

  public static final int quec_error_code_5525 = 2131822406;

  public static final int quec_error_code_5526 = 2131822407;

  public static final int quec_error_code_5527 = 2131822408;

  public static final int quec_error_code_5528 = 2131822409;

  public static final int quec_error_code_5529 = 2131822410;

  public static final int quec_error_code_5530 = 2131822411;

  public static final int quec_error_code_5531 = 2131822412;

  public static final int quec_error_code_5532 = 2131822413;

  public static final int quec_error_code_5533 = 2131822414;

  public static final int quec_error_code_5534 = 2131822415;

  public static final int quec_error_code_5535 = 2131822416;

  public static final int quec_error_code_5536 = 2131822417;

  public static final int quec_error_code_5537 = 2131822418;

  public static final int quec_error_code_5538 = 2131822419;

  public static final int quec_error_code_5539 = 2131822420;

  public static final int quec_error_code_5540 = 2131822421;

  public static final int quec_error_code_5541 = 2131822422;

  public static final int quec_error_code_5542 = 2131822423;

  public static final int quec_error_code_5543 = 2131822424;

  public static final int quec_error_code_5544 = 2131822425;

  public static final int quec_error_code_5545 = 2131822426;

  public static final int quec_error_code_5546 = 2131822427;

  public static final int quec_error_code_5547 = 2131822428;

  public static final int quec_error_code_5548 = 2131822429;

  public static final int quec_error_code_5549 = 2131822430;

  public static final int quec_error_code_5550 = 2131822431;

  public static final int quec_error_code_5551 = 2131822432;

  public static final int quec_error_code_5552 = 2131822433;

  public static final int quec_error_code_5553 = 2131822434;

  public static final int quec_error_code_5554 = 2131822435;

  public static final int quec_error_code_5555 = 2131822436;

  public static final int quec_error_code_5556 = 2131822437;

  public static final int quec_error_code_5557 = 2131822438;

  public static final int quec_error_code_5558 = 2131822439;

  public static final int quec_error_code_5559 = 2131822440;

  public static final int quec_error_code_5560 = 2131822441;

  public static final int quec_error_code_5561 = 2131822442;

  public static final int quec_error_code_5562 = 2131822443;

  public static final int quec_error_code_5563 = 2131822444;

  public static final int quec_error_code_5564 = 2131822445;

  public static final int quec_error_code_5565 = 2131822446;

  public static final int quec_error_code_5566 = 2131822447;

  public static final int quec_error_code_5567 = 2131822448;

  public static final int quec_error_code_5568 = 2131822449;

  public static final int quec_error_code_5569 = 2131822450;

  public static final int quec_error_code_5570 = 2131822451;

  public static final int quec_error_code_5571 = 2131822452;

  public static final int quec_error_code_5572 = 2131822453;

  public static final int quec_error_code_5573 = 2131822454;

  public static final int quec_error_code_5574 = 2131822455;

  public static final int quec_error_code_5575 = 2131822456;

  public static final int quec_error_code_5576 = 2131822457;

  public static final int quec_error_code_5577 = 2131822458;

  public static final int quec_error_code_5578 = 2131822459;

  public static final int quec_error_code_5579 = 2131822460;

  public static final int quec_error_code_5580 = 2131822461;

  public static final int quec_error_code_5581 = 2131822462;

  public static final int quec_error_code_5582 = 2131822463;

  public static final int quec_error_code_5583 = 2131822464;

  public static final int quec_error_code_5584 = 2131822465;

  public static final int quec_error_code_5585 = 2131822466;

  public static final int quec_error_code_5586 = 2131822467;

  public static final int quec_error_code_5587 = 2131822468;

  public static final int quec_error_code_5588 = 2131822469;

  public static final int quec_error_code_5589 = 2131822470;

  public static final int quec_error_code_5590 = 2131822471;

  public static final int quec_error_code_5591 = 2131822472;

  public static final int quec_error_code_5592 = 2131822473;

  public static final int quec_error_code_5593 = 2131822474;

  public static final int quec_error_code_5594 = 2131822475;

  public static final int quec_error_code_5595 = 2131822476;

  public static final int quec_error_code_5596 = 2131822477;

  public static final int quec_error_code_5597 = 2131822478;

  public static final int quec_error_code_5598 = 2131822479;

  public static final int quec_error_code_5599 = 2131822480;

  public static final int quec_error_code_5600 = 2131822481;

  public static final int quec_error_code_5601 = 2131822482;

  public static final int quec_error_code_5602 = 2131822483;

  public static final int quec_error_code_5603 = 2131822484;

  public static final int quec_error_code_5604 = 2131822485;

  public static final int quec_error_code_5605 = 2131822486;

  public static final int quec_error_code_5606 = 2131822487;

  public static final int quec_error_code_5607 = 2131822488;

  public static final int quec_error_code_5608 = 2131822489;

  public static final int quec_error_code_5609 = 2131822490;

  public static final int quec_error_code_5610 = 2131822491;

  public static final int quec_error_code_5611 = 2131822492;

  public static final int quec_error_code_5612 = 2131822493;

  public static final int quec_error_code_5613 = 2131822494;

  public static final int quec_error_code_5614 = 2131822495;

  public static final int quec_error_code_5615 = 2131822496;

  public static final int quec_error_code_5616 = 2131822497;

  public static final int quec_error_code_5617 = 2131822498;

  public static final int quec_error_code_5618 = 2131822499;

  public static final int quec_error_code_5619 = 2131822500;

  public static final int quec_error_code_5620 = 2131822501;

  public static final int quec_error_code_5621 = 2131822502;

  public static final int quec_error_code_5622 = 2131822503;

  public static final int quec_error_code_5623 = 2131822504;

  public static final int quec_error_code_5624 = 2131822505;

  public static final int quec_error_code_5625 = 2131822506;

  public static final int quec_error_code_5626 = 2131822507;

  public static final int quec_error_code_5627 = 2131822508;

  public static final int quec_error_code_5628 = 2131822509;

  public static final int quec_error_code_5629 = 2131822510;

  public static final int quec_error_code_5630 = 2131822511;

  public static final int quec_error_code_5631 = 2131822512;

  public static final int quec_error_code_5632 = 2131822513;

  public static final int quec_error_code_5633 = 2131822514;

  public static final int quec_error_code_5634 = 2131822515;

  public static final int quec_error_code_5635 = 2131822516;

  public static final int quec_error_code_5636 = 2131822517;

  public static final int quec_error_code_5637 = 2131822518;

  public static final int quec_error_code_5638 = 2131822519;

  public static final int quec_error_code_5639 = 2131822520;

  public static final int quec_error_code_5640 = 2131822521;

  public static final int quec_error_code_5641 = 2131822522;

  public static final int quec_error_code_5642 = 2131822523;

  public static final int quec_error_code_5643 = 2131822524;

  public static final int quec_error_code_5644 = 2131822525;

  public static final int quec_error_code_5645 = 2131822526;

  public static final int quec_error_code_5646 = 2131822527;

  public static final int quec_error_code_5647 = 2131822528;

  public static final int quec_error_code_5648 = 2131822529;

  public static final int quec_error_code_5649 = 2131822530;

  public static final int quec_error_code_5650 = 2131822531;

  public static final int quec_error_code_5651 = 2131822532;

  public static final int quec_error_code_5652 = 2131822533;

  public static final int quec_error_code_5653 = 2131822534;

  public static final int quec_error_code_5654 = 2131822535;

  public static final int quec_error_code_5655 = 2131822536;

  public static final int quec_error_code_5656 = 2131822537;

  public static final int quec_error_code_5657 = 2131822538;

  public static final int quec_error_code_5658 = 2131822539;

  public static final int quec_error_code_5659 = 2131822540;

  public static final int quec_error_code_5660 = 2131822541;

  public static final int quec_error_code_5661 = 2131822542;

  public static final int quec_error_code_5662 = 2131822543;

  public static final int quec_error_code_5663 = 2131822544;

  public static final int quec_error_code_5664 = 2131822545;

  public static final int quec_error_code_5665 = 2131822546;

  public static final int quec_error_code_5666 = 2131822547;

  public static final int quec_error_code_5667 = 2131822548;

  public static final int quec_error_code_5668 = 2131822549;

  public static final int quec_error_code_5669 = 2131822550;

  public static final int quec_error_code_5670 = 2131822551;

  public static final int quec_error_code_5671 = 2131822552;

  public static final int quec_error_code_5672 = 2131822553;

  public static final int quec_error_code_5673 = 2131822554;

  public static final int quec_error_code_5674 = 2131822555;

  public static final int quec_error_code_5675 = 2131822556;

  public static final int quec_error_code_5676 = 2131822557;

  /**
   * After 5676 the suffixes become sparse (5864, 5979, 5984, 5985, 5986, 5991, 6003) and no offset
   * fits them. For example, 5864 is 2131822558 but 5979 is 2131822560. These values have to be
   * read from their fields.
   */
  public static final int quec_error_code_5864 = 2131822558;

  /**
   * The value 2131822559 between quec_error_code_5864 and this field belongs to no name in this
   * class. A lookup over these constants will never return it.
   */
  public static final int quec_error_code_5979 = 2131822560;

  public static final int quec_error_code_5984 = 2131822561;

  public static final int quec_error_code_5985 = 2131822562;

  public static final int quec_error_code_5986 = 2131822563;

  public static final int quec_error_code_5991 = 2131822564;

  /**
   * Last of the numbered error codes. A caller that builds the field name from a numeric code at
   * run time has to handle suffixes with no field; 5006, 5010, 5034, 5189 and everything from 5230
   * to 5299 are examples.
   */
  public static final int quec_error_code_6003 = 2131822565;

  /**
   * Holds 2131822567, two above quec_error_code_6003 at 2131822565, so it is not the next number
   * after the coded entries. It is the only error constant without a numeric suffix, which makes
   * it the one a caller can use when no coded field matches.
   */
  public static final int quec_error_code_default = 2131822567;

  public static final int quec_exit = 2131822575;

  /**
   * The quec_family_ names run from here to quec_family_wait_add at 2131822657. The values are
   * consecutive except where quec_family_no_data (2131822619) jumps to quec_family_open_success
   * (2131822623).
   */
  public static final int quec_family = 2131822581;

  public static final int quec_family_access_location = 2131822582;

  public static final int quec_family_add_alert_msg = 2131822583;

  public static final int quec_family_add_alert_title = 2131822584;

  public static final int quec_family_add_member = 2131822585;

  public static final int quec_family_add_member_more = 2131822586;

  public static final int quec_family_add_member_title = 2131822587;

  public static final int quec_family_add_new = 2131822588;

  public static final int quec_family_add_new_more = 2131822589;

  public static final int quec_family_add_success = 2131822590;

  public static final int quec_family_address = 2131822591;

  public static final int quec_family_auto_switch = 2131822592;

  public static final int quec_family_auto_switch_dec = 2131822593;

  public static final int quec_family_change_family_name = 2131822594;

  public static final int quec_family_change_member_name = 2131822595;

  public static final int quec_family_close_success = 2131822596;

  public static final int quec_family_common_use = 2131822597;

  public static final int quec_family_common_use_add = 2131822598;

  public static final int quec_family_common_use_remove = 2131822599;

  public static final int quec_family_device_in_room_alert = 2131822600;

  public static final int quec_family_device_input_name = 2131822601;

  public static final int quec_family_device_new_name_placeholder = 2131822602;

  public static final int quec_family_device_offline_alert = 2131822603;

  /**
   * This field and quec_family_device_selected_count on the next line are separate constants
   * (2131822604 and 2131822605). Code that reads one never sees the other's value, so each caller
   * must name the one it means.
   */
  public static final int quec_family_device_seleceted_count = 2131822604;

  public static final int quec_family_device_selected_count = 2131822605;

  public static final int quec_family_empty_room_tip = 2131822606;

  public static final int quec_family_input_account = 2131822607;

  public static final int quec_family_input_member_name = 2131822608;

  public static final int quec_family_invalid_device = 2131822609;

  public static final int quec_family_leave = 2131822610;

  public static final int quec_family_leave_alert = 2131822611;

  public static final int quec_family_leave_alert_desc = 2131822612;

  public static final int quec_family_manager = 2131822613;

  public static final int quec_family_member = 2131822614;

  public static final int quec_family_move = 2131822615;

  public static final int quec_family_move_success = 2131822616;

  public static final int quec_family_move_to_new_room = 2131822617;

  public static final int quec_family_name = 2131822618;

  public static final int quec_family_no_data = 2131822619;

  public static final int quec_family_open_success = 2131822623;

  public static final int quec_family_pattern = 2131822624;

  public static final int quec_family_pattern_close = 2131822625;

  public static final int quec_family_pattern_close_desc = 2131822626;

  public static final int quec_family_please_input_home_location = 2131822627;

  public static final int quec_family_pls_select_room = 2131822628;

  public static final int quec_family_remove = 2131822629;

  public static final int quec_family_remove_alert = 2131822630;

  public static final int quec_family_remove_alert_desc = 2131822631;

  public static final int quec_family_remove_member = 2131822632;

  public static final int quec_family_remove_member_tip = 2131822633;

  public static final int quec_family_rename_room = 2131822634;

  public static final int quec_family_role_manager = 2131822635;

  public static final int quec_family_role_manager_desc = 2131822636;

  public static final int quec_family_role_normal = 2131822637;

  public static final int quec_family_role_normal_desc = 2131822638;

  public static final int quec_family_role_owner = 2131822639;

  public static final int quec_family_role_select_title = 2131822640;

  public static final int quec_family_role_unable_add_device = 2131822641;

  public static final int quec_family_role_unable_add_group = 2131822642;

  public static final int quec_family_room = 2131822643;

  public static final int quec_family_room_add = 2131822644;

  public static final int quec_family_room_add_more = 2131822645;

  public static final int quec_family_room_count_desc = 2131822646;

  public static final int quec_family_room_name = 2131822647;

  public static final int quec_family_room_name_alert = 2131822648;

  public static final int quec_family_room_name_alert_holder = 2131822649;

  public static final int quec_family_search_empty_tip = 2131822650;

  public static final int quec_family_set_address = 2131822651;

  public static final int quec_family_share = 2131822652;

  public static final int quec_family_succeed_modify = 2131822653;

  public static final int quec_family_succeed_remove = 2131822654;

  public static final int quec_family_to_add = 2131822655;

  public static final int quec_family_user_obtains_location_wifi = 2131822656;

  public static final int quec_family_wait_add = 2131822657;

  public static final int quec_fault = 2131822658;

  public static final int quec_feedback = 2131822660;

  public static final int quec_feedback_des = 2131822661;

  public static final int quec_feedback_des_placeholder = 2131822662;

  public static final int quec_feedback_enter_num = 2131822663;

  public static final int quec_feedback_image_error = 2131822664;

  public static final int quec_feedback_submit = 2131822665;

  public static final int quec_feedback_title = 2131822667;

  public static final int quec_feedback_title_placeholder = 2131822668;

  public static final int quec_find_new_version = 2131822669;

  public static final int quec_finish = 2131822670;

  public static final int quec_format_num = 2131822671;

  public static final int quec_general = 2131822673;

  public static final int quec_gg_push_default_notification_channel_id = 2131822674;

  public static final int quec_go_control = 2131822676;

  public static final int quec_go_login = 2131822677;

  public static final int quec_good = 2131822678;

  /**
   * The quec_group_ values are sparse: for example, 2131822687 jumps to 2131822691 and 2131822744
   * ends the run. Neighbouring group names therefore differ by varying amounts.
   */
  public static final int quec_group_add_now = 2131822687;

  public static final int quec_group_cancle = 2131822691;

  public static final int quec_group_confirm = 2131822692;

  public static final int quec_group_delete = 2131822699;

  public static final int quec_group_delete_now = 2131822700;

  public static final int quec_group_delete_tip = 2131822701;

  public static final int quec_group_device_add = 2131822706;

  public static final int quec_group_edit = 2131822709;

  public static final int quec_group_empty_prompt = 2131822712;

  public static final int quec_group_empty_tip = 2131822713;

  public static final int quec_group_menu_title = 2131822719;

  public static final int quec_group_name = 2131822721;

  public static final int quec_group_name_input_tip = 2131822724;

  public static final int quec_group_no_data = 2131822728;

  public static final int quec_group_no_device = 2131822729;

  public static final int quec_group_page_title = 2131822737;

  public static final int quec_group_pop_add_title = 2131822738;

  public static final int quec_group_select_tip = 2131822739;

  public static final int quec_group_to_add_device = 2131822743;

  public static final int quec_group_to_create = 2131822744;

  public static final int quec_home_device_devicelist_title = 2131822746;

  public static final int quec_home_device_status_online = 2131822748;

  public static final int quec_home_family_guide_subtitle = 2131822749;

  public static final int quec_home_family_guide_title = 2131822750;

  public static final int quec_home_family_guide_web_title = 2131822751;

  public static final int quec_home_introduct_guide_subtitle = 2131822752;

  public static final int quec_home_introduct_guide_title = 2131822753;

  public static final int quec_home_introduct_guide_web_title = 2131822754;

  public static final int quec_home_manager = 2131822755;

  public static final int quec_home_near = 2131822756;

  public static final int quec_home_newcome_guide_title = 2131822757;

  public static final int quec_home_page_empty_room_tip = 2131822758;

  public static final int quec_home_page_pls_select_room = 2131822759;

  public static final int quec_home_page_to_add = 2131822760;

  public static final int quec_home_room_all = 2131822761;

  public static final int quec_home_scan = 2131822762;

  public static final int quec_hour = 2131822763;

  public static final int quec_important_tip = 2131822765;

  public static final int quec_input = 2131822766;

  public static final int quec_join = 2131822769;

  public static final int quec_key_cancel = 2131822772;

  /**
   * quec_key_confirm (2131822773), quec_group_confirm (2131822692) and quec_ota_conform
   * (2131823019) are distinct ints. Swapping one for another compiles without any warning.
   */
  public static final int quec_key_confirm = 2131822773;

  public static final int quec_key_day = 2131822774;

  public static final int quec_key_edit = 2131822775;

  public static final int quec_key_hour = 2131822776;

  public static final int quec_key_hour_unit = 2131822777;

  public static final int quec_key_i_know = 2131822778;

  public static final int quec_key_minute = 2131822779;

  public static final int quec_key_minute_unitm = 2131822780;

  public static final int quec_key_month = 2131822781;

  public static final int quec_key_percent = 2131822782;

  public static final int quec_key_reminder = 2131822783;

  public static final int quec_key_second = 2131822784;

  public static final int quec_key_second_unit = 2131822785;

  public static final int quec_key_setting = 2131822786;

  public static final int quec_key_setting_fail = 2131822787;

  public static final int quec_key_setting_success = 2131822788;

  public static final int quec_key_submit = 2131822789;

  public static final int quec_key_temperature_unit = 2131822790;

  public static final int quec_key_year = 2131822791;

  public static final int quec_later = 2131822793;

  public static final int quec_leave = 2131822794;

  public static final int quec_light_brightness = 2131822796;

  public static final int quec_light_color = 2131822797;

  public static final int quec_load_panel_error_retry = 2131822798;

  public static final int quec_location_permission_tip = 2131822799;

  /**
   * The quec_login_ names run from here to quec_login_welcome_register at 2131822889, the longest
   * prefix run after the error codes. Their values skip in several places, for example 2131822822
   * to 2131822828.
   */
  public static final int quec_login = 2131822801;

  public static final int quec_login_account = 2131822802;

  public static final int quec_login_add = 2131822805;

  public static final int quec_login_agree = 2131822806;

  public static final int quec_login_agree_goon = 2131822807;

  public static final int quec_login_austria = 2131822808;

  public static final int quec_login_china = 2131822809;

  public static final int quec_login_code = 2131822810;

  public static final int quec_login_code_email_success = 2131822811;

  public static final int quec_login_code_get = 2131822812;

  public static final int quec_login_code_get_again = 2131822813;

  public static final int quec_login_code_get_again_by_time = 2131822814;

  public static final int quec_login_code_phone_success = 2131822815;

  public static final int quec_login_code_phone_success_login = 2131822816;

  public static final int quec_login_code_receive = 2131822817;

  public static final int quec_login_code_resend = 2131822818;

  public static final int quec_login_email = 2131822821;

  public static final int quec_login_email_error = 2131822822;

  public static final int quec_login_error_last_chance = 2131822828;

  public static final int quec_login_error_sim_status = 2131822829;

  public static final int quec_login_forget = 2131822830;

  public static final int quec_login_go_register = 2131822832;

  public static final int quec_login_go_to_register = 2131822833;

  public static final int quec_login_is_phone_register = 2131822834;

  public static final int quec_login_no_cellular_intenet = 2131822843;

  /**
   * quec_login_no_network, quec_login_nonet (2131822848) and quec_no_network (2131822976) are
   * three separate values. A check such as id == quec_no_network matches only the last of them.
   */
  public static final int quec_login_no_network = 2131822844;

  public static final int quec_login_no_register = 2131822845;

  public static final int quec_login_no_sim = 2131822846;

  public static final int quec_login_noaccount = 2131822847;

  public static final int quec_login_nonet = 2131822848;

  public static final int quec_login_other = 2131822850;

  public static final int quec_login_password_reset = 2131822852;

  public static final int quec_login_password_set = 2131822853;

  public static final int quec_login_password_times_limit = 2131822854;

  public static final int quec_login_phone = 2131822855;

  public static final int quec_login_phone_email = 2131822856;

  public static final int quec_login_phone_email_en = 2131822857;

  public static final int quec_login_phone_error = 2131822858;

  public static final int quec_login_privacy = 2131822860;

  public static final int quec_login_privacy_info_confirm = 2131822861;

  public static final int quec_login_privacy_info_title = 2131822862;

  public static final int quec_login_psd = 2131822863;

  public static final int quec_login_register = 2131822864;

  public static final int quec_login_register_input_describe = 2131822865;

  public static final int quec_login_register_success = 2131822866;

  public static final int quec_login_reminder_account_existence = 2131822867;

  public static final int quec_login_reset = 2131822868;

  public static final int quec_login_retrieve_password = 2131822869;

  public static final int quec_login_selected = 2131822870;

  public static final int quec_login_send_code = 2131822871;

  public static final int quec_login_set_password_tip = 2131822872;

  public static final int quec_login_sms = 2131822873;

  public static final int quec_login_sub_log = 2131822874;

  public static final int quec_login_sub_register = 2131822875;

  public static final int quec_login_sub_register_eu = 2131822876;

  public static final int quec_login_sub_register_international = 2131822877;

  public static final int quec_login_success = 2131822878;

  public static final int quec_login_sure = 2131822879;

  public static final int quec_login_sure_new_password = 2131822880;

  public static final int quec_login_sure_password_two = 2131822881;

  public static final int quec_login_user_privacy = 2131822886;

  /**
   * quec_login_weclome (2131822887) and quec_login_welcome (2131822888) are two distinct constants
   * with adjacent values. Because they are compile-time ints, a caller bound to one keeps that
   * number until it is recompiled against a changed table.
   */
  public static final int quec_login_weclome = 2131822887;

  public static final int quec_login_welcome = 2131822888;

  public static final int quec_login_welcome_register = 2131822889;

  public static final int quec_logout_7day = 2131822890;

  public static final int quec_logout_7day_clear = 2131822891;

  public static final int quec_logout_agree = 2131822892;

  public static final int quec_logout_agree_conform = 2131822893;

  public static final int quec_logout_agree_des = 2131822894;

  public static final int quec_logout_agree_title = 2131822895;

  public static final int quec_logout_clear = 2131822896;

  public static final int quec_logout_clear_force = 2131822897;

  public static final int quec_logout_goon = 2131822898;

  public static final int quec_logout_now = 2131822899;

  public static final int quec_logout_title = 2131822900;

  public static final int quec_logout_warning = 2131822901;

  public static final int quec_manager_room = 2131822904;

  public static final int quec_matter_code_illegality = 2131822907;

  public static final int quec_matter_device_attestation = 2131822912;

  public static final int quec_matter_device_name = 2131822913;

  public static final int quec_matter_device_nearby_wifi = 2131822914;

  public static final int quec_matter_fail_content = 2131822915;

  public static final int quec_matter_fail_title = 2131822916;

  public static final int quec_matter_pairing_connect_device = 2131822917;

  public static final int quec_matter_pairing_discover_device = 2131822918;

  public static final int quec_matter_pairing_failure_retry = 2131822919;

  public static final int quec_matter_sure_device_retry = 2131822921;

  public static final int quec_matter_sure_open_localnet = 2131822922;

  public static final int quec_matter_user_domain_illegality = 2131822923;

  public static final int quec_matter_write_acl_failure = 2131822924;

  public static final int quec_message_alarm = 2131822927;

  public static final int quec_message_all_readed = 2131822928;

  public static final int quec_message_close = 2131822929;

  public static final int quec_message_empty = 2131822931;

  public static final int quec_message_fault = 2131822932;

  public static final int quec_message_go_open = 2131822933;

  public static final int quec_message_mark = 2131822935;

  public static final int quec_message_mark_read = 2131822936;

  public static final int quec_message_mark_success = 2131822937;

  public static final int quec_message_no_device = 2131822938;

  public static final int quec_message_notice = 2131822939;

  public static final int quec_message_open = 2131822940;

  public static final int quec_message_open_notice_tip = 2131822941;

  public static final int quec_message_receive_msg = 2131822942;

  public static final int quec_message_receive_text = 2131822943;

  public static final int quec_message_setting = 2131822944;

  public static final int quec_message_warning = 2131822946;

  public static final int quec_message_warning_text = 2131822947;

  public static final int quec_minute = 2131822948;

  public static final int quec_month = 2131822950;

  public static final int quec_name = 2131822954;

  public static final int quec_name_connot_be_empty = 2131822955;

  public static final int quec_new_device = 2131822956;

  public static final int quec_no_binding_device = 2131822957;

  public static final int quec_no_device_check_reason = 2131822960;

  public static final int quec_no_device_four = 2131822962;

  public static final int quec_no_device_four_content = 2131822963;

  public static final int quec_no_device_four_matter = 2131822964;

  public static final int quec_no_device_four_matter_content = 2131822965;

  public static final int quec_no_device_one = 2131822966;

  public static final int quec_no_device_one_content = 2131822967;

  public static final int quec_no_device_one_content_part = 2131822968;

  public static final int quec_no_device_situation = 2131822970;

  public static final int quec_no_device_three = 2131822971;

  public static final int quec_no_device_three_content = 2131822972;

  public static final int quec_no_device_tip = 2131822973;

  public static final int quec_no_device_two = 2131822974;

  public static final int quec_no_device_two_content = 2131822975;

  public static final int quec_no_network = 2131822976;

  public static final int quec_no_network_tip = 2131822977;

  public static final int quec_no_pwd_tip = 2131822979;

  public static final int quec_no_this_device_permission = 2131822981;

  public static final int quec_no_wifi_permission = 2131822982;

  public static final int quec_not_my_device = 2131822987;

  public static final int quec_not_upgrade_now = 2131822990;

  public static final int quec_notify = 2131822991;

  public static final int quec_on_uploading = 2131822994;

  /**
   * The mixed-case name sorts before quec_onekey_agree because '_' orders below 'k' in character
   * order. That is why this entry sits here and why its value, 2131822996, is lower.
   */
  public static final int quec_one_click_loginQuec_login_success = 2131822996;

  public static final int quec_onekey_agree = 2131822998;

  public static final int quec_onekey_check = 2131822999;

  public static final int quec_onekey_login = 2131823000;

  public static final int quec_onekey_mobile = 2131823001;

  public static final int quec_onekey_mobile_tele = 2131823002;

  public static final int quec_onekey_mobile_uni = 2131823003;

  public static final int quec_onekey_privacy = 2131823004;

  public static final int quec_onekey_service_privacy = 2131823005;

  public static final int quec_open_get_wifi_permission = 2131823006;

  public static final int quec_open_system_ble_and_retry = 2131823007;

  public static final int quec_open_system_bluetooth = 2131823008;

  /**
   * The quec_ota_ names run from here to quec_ota_warning at 2131823043. The values skip where a
   * name is absent, for example 2131823010 to 2131823012 and 2131823023 to 2131823028.
   */
  public static final int quec_ota_add_device_fail = 2131823010;

  public static final int quec_ota_all_updated = 2131823012;

  public static final int quec_ota_auto = 2131823013;

  public static final int quec_ota_auto_support = 2131823014;

  public static final int quec_ota_begin_update = 2131823015;

  public static final int quec_ota_cancel = 2131823016;

  public static final int quec_ota_check_upgrade = 2131823018;

  public static final int quec_ota_conform = 2131823019;

  public static final int quec_ota_description = 2131823020;

  public static final int quec_ota_device = 2131823021;

  public static final int quec_ota_device_selected = 2131823022;

  public static final int quec_ota_device_version = 2131823023;

  public static final int quec_ota_info = 2131823028;

  public static final int quec_ota_lastest = 2131823029;

  public static final int quec_ota_mcu = 2131823030;

  public static final int quec_ota_module = 2131823031;

  public static final int quec_ota_no_device = 2131823032;

  public static final int quec_ota_not_open = 2131823033;

  public static final int quec_ota_remove_auto_device = 2131823034;

  public static final int quec_ota_remove_device_tips = 2131823035;

  public static final int quec_ota_update = 2131823036;

  public static final int quec_ota_update_now = 2131823037;

  public static final int quec_ota_update_title = 2131823038;

  public static final int quec_ota_updated = 2131823039;

  public static final int quec_ota_upgrading = 2131823040;

  public static final int quec_ota_version = 2131823041;

  public static final int quec_ota_wait = 2131823042;

  public static final int quec_ota_warning = 2131823043;

  public static final int quec_other_login_type = 2131823044;

  public static final int quec_panel_error_tips = 2131823077;

  public static final int quec_password_login = 2131823082;

  public static final int quec_permission_application = 2131823085;

  public static final int quec_platform = 2131823091;

  public static final int quec_please_input_wifi_info = 2131823092;

  public static final int quec_please_open_app_ble_first = 2131823093;

  public static final int quec_please_open_camera_permission = 2131823094;

  public static final int quec_pm = 2131823095;

  public static final int quec_privacy_policy_look_history = 2131823096;

  public static final int quec_private = 2131823097;

  public static final int quec_push_start = 2131823099;

  public static final int quec_quarter = 2131823100;

  public static final int quec_quit_app = 2131823101;

  public static final int quec_receive = 2131823103;

  public static final int quec_receive_push = 2131823104;

  /**
   * The four footer values (2131823106 to 2131823109) and the four header values (2131823110 to
   * 2131823113) are consecutive. Even so, callers name each field rather than stepping through
   * them, since nothing in the class fixes that order.
   */
  public static final int quec_refresh_footer_idle = 2131823106;

  public static final int quec_refresh_footer_noMoreData = 2131823107;

  public static final int quec_refresh_footer_pulling = 2131823108;

  public static final int quec_refresh_footer_refreshing = 2131823109;

  public static final int quec_refresh_header_idle = 2131823110;

  public static final int quec_refresh_header_pulling = 2131823111;

  public static final int quec_refresh_header_refreshdone = 2131823112;

  public static final int quec_refresh_header_refreshing = 2131823113;

  public static final int quec_refresh_now = 2131823115;

  public static final int quec_refuse = 2131823116;

  public static final int quec_reminder = 2131823117;

  public static final int quec_remove = 2131823118;

  public static final int quec_remove_success = 2131823119;

  public static final int quec_rename = 2131823120;

  public static final int quec_rename_illegal = 2131823121;

  public static final int quec_retry = 2131823122;

  public static final int quec_retry_open_parsing_matter = 2131823123;

  public static final int quec_retry_tip = 2131823124;

  public static final int quec_room_manager = 2131823125;

  public static final int quec_save = 2131823128;

  public static final int quec_scan_device_code = 2131823130;

  public static final int quec_scan_qrcode_tip = 2131823131;

  public static final int quec_scanned_device = 2131823132;

  /**
   * The quec_scene_ names run from here to quec_scene_title at 2131823176. The values hop in
   * places, such as 2131823144 to 2131823147 and 2131823171 to 2131823175.
   */
  public static final int quec_scene_add_nodata_tip = 2131823134;

  public static final int quec_scene_add_success = 2131823135;

  public static final int quec_scene_cancel_delete = 2131823136;

  public static final int quec_scene_cancel_edit = 2131823137;

  public static final int quec_scene_cancel_edit_make_message = 2131823138;

  public static final int quec_scene_cancel_edit_message = 2131823139;

  public static final int quec_scene_cancel_edit_save_message = 2131823140;

  public static final int quec_scene_clear_action = 2131823142;

  public static final int quec_scene_common_home = 2131823143;

  public static final int quec_scene_device_action_attr_notset = 2131823144;

  public static final int quec_scene_device_attr_alert = 2131823147;

  public static final int quec_scene_device_attr_alert_cancel = 2131823148;

  public static final int quec_scene_device_attr_message = 2131823149;

  public static final int quec_scene_edit_title = 2131823151;

  public static final int quec_scene_editing_success = 2131823153;

  public static final int quec_scene_execute_fail = 2131823154;

  public static final int quec_scene_execute_later = 2131823155;

  public static final int quec_scene_execute_part_success = 2131823156;

  public static final int quec_scene_execute_success = 2131823157;

  public static final int quec_scene_icon = 2131823158;

  public static final int quec_scene_logo_pop_title = 2131823160;

  public static final int quec_scene_menu_title = 2131823161;

  public static final int quec_scene_name_edit_placehold = 2131823162;

  public static final int quec_scene_name_pop_title = 2131823163;

  public static final int quec_scene_nickname_tip = 2131823164;

  public static final int quec_scene_not_device_select = 2131823165;

  public static final int quec_scene_not_set_action = 2131823166;

  public static final int quec_scene_pop_add_title = 2131823167;

  public static final int quec_scene_role_unable_add = 2131823168;

  public static final int quec_scene_set_device_action = 2131823169;

  public static final int quec_scene_siri_add = 2131823170;

  public static final int quec_scene_siri_title = 2131823171;

  public static final int quec_scene_test_title = 2131823175;

  public static final int quec_scene_title = 2131823176;

  public static final int quec_search_timeout = 2131823177;

  public static final int quec_search_timeout_tip = 2131823178;

  public static final int quec_second = 2131823179;

  public static final int quec_select_all = 2131823181;

  public static final int quec_select_batch_control = 2131823182;

  public static final int quec_select_control_category = 2131823183;

  public static final int quec_select_device_type = 2131823184;

  public static final int quec_selected_device = 2131823187;

  public static final int quec_send_success = 2131823188;

  public static final int quec_set_device_fail_tip = 2131823191;

  public static final int quec_set_gateway = 2131823193;

  public static final int quec_set_home_list_common = 2131823194;

  public static final int quec_setting = 2131823195;

  public static final int quec_setting_cache = 2131823197;

  public static final int quec_setting_clear = 2131823198;

  public static final int quec_setting_clear_done = 2131823199;

  /**
   * The values jump from 2131823199 (quec_setting_clear_done) to 2131823216, a hole of 16, before
   * the quec_setting_permission_ run.
   */
  public static final int quec_setting_permission = 2131823216;

  public static final int quec_setting_permission_album = 2131823217;

  public static final int quec_setting_permission_album_des = 2131823218;

  public static final int quec_setting_permission_camera = 2131823219;

  public static final int quec_setting_permission_camera_des = 2131823220;

  public static final int quec_setting_permission_closed = 2131823221;

  public static final int quec_setting_permission_location = 2131823222;

  public static final int quec_setting_permission_location_des = 2131823223;

  public static final int quec_setting_permission_open = 2131823224;

  public static final int quec_setting_permission_opened = 2131823225;

  public static final int quec_setting_privacy = 2131823227;

  public static final int quec_setting_privacy_agree = 2131823228;

  public static final int quec_setting_privacy_simple = 2131823229;

  public static final int quec_setting_service_privacy = 2131823234;

  /**
   * The quec_smart_config_ values run from 2131823244 to 2131823266 with skips such as 2131823248
   * to 2131823250. The next field then jumps to 2131823285.
   */
  public static final int quec_smart_config_add_device_success = 2131823244;

  public static final int quec_smart_config_add_success = 2131823245;

  public static final int quec_smart_config_allow_location = 2131823246;

  public static final int quec_smart_config_already_open = 2131823247;

  public static final int quec_smart_config_already_set = 2131823248;

  public static final int quec_smart_config_ble_connect_failed = 2131823250;

  public static final int quec_smart_config_change_device_name = 2131823251;

  public static final int quec_smart_config_continue = 2131823252;

  public static final int quec_smart_config_device_add_time_out = 2131823254;

  public static final int quec_smart_config_go_open = 2131823256;

  public static final int quec_smart_config_go_setting = 2131823257;

  public static final int quec_smart_config_is_adding = 2131823258;

  public static final int quec_smart_config_location_permission_explain = 2131823259;

  public static final int quec_smart_config_location_permission_title = 2131823260;

  public static final int quec_smart_config_location_permission_title2 = 2131823261;

  public static final int quec_smart_config_open_location_system = 2131823264;

  public static final int quec_smart_config_quit_tip = 2131823266;

  public static final int quec_start_page_app_name = 2131823285;

  public static final int quec_structure_body = 2131823286;

  public static final int quec_submit = 2131823287;

  public static final int quec_submit_success = 2131823288;

  /**
   * quec_sure (2131823291), quec_device_sure (2131821933) and quec_login_sure (2131822879) are
   * unrelated numbers. Only the name ties a caller to the intended one.
   */
  public static final int quec_sure = 2131823291;

  public static final int quec_tab1_title = 2131823294;

  public static final int quec_tab2_title = 2131823295;

  public static final int quec_tab2_title_scene = 2131823296;

  public static final int quec_tab3_title = 2131823297;

  public static final int quec_tel = 2131823305;

  public static final int quec_the_device_no_child_device = 2131823306;

  public static final int quec_to_today = 2131823312;

  public static final int quec_today = 2131823313;

  public static final int quec_try_again = 2131823315;

  public static final int quec_turn_on_bluetooth = 2131823317;

  public static final int quec_turn_on_bluetooth_permission = 2131823318;

  public static final int quec_turn_on_nearby_device_permission = 2131823319;

  public static final int quec_unfind_picture = 2131823324;

  public static final int quec_unselect_all = 2131823328;

  public static final int quec_update_now = 2131823329;

  public static final int quec_upgrade_all = 2131823330;

  public static final int quec_upgrade_fail = 2131823331;

  public static final int quec_upgrade_now = 2131823332;

  public static final int quec_upgrade_tip = 2131823333;

  public static final int quec_upload_failure_tip = 2131823334;

  public static final int quec_upload_log_look_history = 2131823336;

  public static final int quec_uploadfile_desp = 2131823337;

  public static final int quec_uplogs = 2131823338;

  public static final int quec_uplogs_failed = 2131823339;

  public static final int quec_uplogs_succeed = 2131823340;

  public static final int quec_uplogs_updating = 2131823341;

  /**
   * The quec_user_ names run from here to quec_user_verify_reset_password_tips at 2131823410,
   * mostly one apart. There are skips at 2131823351 to 2131823353 and 2131823360 to 2131823363.
   */
  public static final int quec_user_aboutme = 2131823342;

  public static final int quec_user_aboutus_contactus = 2131823343;

  public static final int quec_user_aboutus_score = 2131823344;

  public static final int quec_user_account = 2131823345;

  public static final int quec_user_avatar = 2131823346;

  public static final int quec_user_feedback_content = 2131823347;

  public static final int quec_user_feedback_content_placehold = 2131823348;

  public static final int quec_user_feedback_content_remind = 2131823349;

  public static final int quec_user_feedback_img_upload = 2131823350;

  public static final int quec_user_feedback_img_upload_remind = 2131823351;

  public static final int quec_user_issue = 2131823353;

  public static final int quec_user_logout = 2131823356;

  public static final int quec_user_logout_attention_content_one = 2131823357;

  public static final int quec_user_logout_attention_content_two = 2131823358;

  public static final int quec_user_logout_attention_title = 2131823359;

  public static final int quec_user_logout_cancel_instantly = 2131823360;

  public static final int quec_user_logout_goon = 2131823363;

  public static final int quec_user_logout_reason_jump = 2131823364;

  public static final int quec_user_logout_reason_title = 2131823365;

  public static final int quec_user_logout_risk_title = 2131823366;

  public static final int quec_user_logout_toast_btn_title = 2131823367;

  public static final int quec_user_logout_toast_custom_fail = 2131823368;

  public static final int quec_user_logout_toast_custom_success = 2131823369;

  public static final int quec_user_logout_toast_goon_subtitle = 2131823370;

  public static final int quec_user_logout_toast_title = 2131823372;

  public static final int quec_user_logout_toast_week_subtitle = 2131823373;

  public static final int quec_user_mall = 2131823374;

  public static final int quec_user_new_again = 2131823375;

  public static final int quec_user_new_again_placeholder = 2131823376;

  public static final int quec_user_new_pwd = 2131823377;

  public static final int quec_user_new_pwd_placeholder = 2131823378;

  public static final int quec_user_nick_title = 2131823379;

  public static final int quec_user_nickname = 2131823380;

  public static final int quec_user_nickname_input = 2131823381;

  public static final int quec_user_nickname_tip = 2131823382;

  public static final int quec_user_origin_pwd = 2131823383;

  public static final int quec_user_origin_pwd_placeholder = 2131823384;

  public static final int quec_user_password = 2131823385;

  public static final int quec_user_password_dif = 2131823386;

  public static final int quec_user_password_error = 2131823387;

  public static final int quec_user_password_lint = 2131823388;

  public static final int quec_user_password_success = 2131823389;

  public static final int quec_user_privacy_withdraw = 2131823390;

  public static final int quec_user_privacy_withdraw_agree = 2131823391;

  public static final int quec_user_profile = 2131823392;

  public static final int quec_user_profile_avatar = 2131823393;

  public static final int quec_user_profile_familyhelper_title = 2131823394;

  public static final int quec_user_profile_logout = 2131823395;

  public static final int quec_user_profile_select_avatar = 2131823396;

  public static final int quec_user_profile_switchfamily = 2131823397;

  public static final int quec_user_profile_switchfamily_title = 2131823398;

  public static final int quec_user_push = 2131823399;

  public static final int quec_user_pwd = 2131823400;

  public static final int quec_user_pwd_tip = 2131823401;

  public static final int quec_user_remind = 2131823402;

  public static final int quec_user_setting = 2131823403;

  public static final int quec_user_setting_family_mode = 2131823404;

  public static final int quec_user_signout = 2131823405;

  public static final int quec_user_signout_sure = 2131823406;

  public static final int quec_user_title = 2131823407;

  public static final int quec_user_update_pwd = 2131823408;

  public static final int quec_user_verify_reset_password = 2131823409;

  public static final int quec_user_verify_reset_password_tips = 2131823410;

  /**
   * The values jump from 2131823410 to 2131823440 here, a hole of 30 between the quec_user_ run
   * and this entry.
   */
  public static final int quec_verify_code_has_been_sent = 2131823440;

  public static final int quec_verion = 2131823441;

  public static final int quec_warning_agree = 2131823444;

  public static final int quec_warning_and = 2131823445;

  public static final int quec_warning_content1 = 2131823446;

  public static final int quec_warning_content2 = 2131823447;

  public static final int quec_warning_disagree = 2131823448;

  public static final int quec_warning_title = 2131823449;

  public static final int quec_week = 2131823451;

  /**
   * Last and largest value in the table. The quec_ constants span 2131821438 to 2131823481, a
   * range of 2043, so 1320 names leave 724 numbers in that range unused.
   */
  public static final int quec_year = 2131823481;

  /**
   * A private no-argument constructor, together with the final class, stops both instantiation and
   * subclassing from outside. The class is only ever read through its static fields.
   */
  private R$string() {}
}
