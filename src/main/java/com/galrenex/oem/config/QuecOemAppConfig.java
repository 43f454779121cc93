/*
 * Holds the app's fixed configuration in five static groups, created when the class loads and
 * filled by field initialisers. None of the groups has setters. The static fields are public and
 * not final, so a caller can replace a whole group, and the static getters, which read the field
 * on each call, then return the replacement. The private constructor leaves INSTANCE as the only
 * object, and it carries no state of its own.
 */
package com.galrenex.oem.config;

import com.galrenex.oem.config.common.QuecUserCenterMainModel;
import com.galrenex.oem.config.common.QuecUserCenterSubModel;
import com.galrenex.oem.config.common.Tab;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's OEM configuration, shipped with the app: basic data, business switches, third-party
 * keys, the bottom tabs and the entries of the "me" page. Reached as static fields
 * ({@code QuecOemAppConfig.business}), static getters and through {@link #INSTANCE}.
 */
public final class QuecOemAppConfig {

    /**
     * Every getter is static, so this instance offers the same data as the static fields.
     */
    public static final QuecOemAppConfig INSTANCE = new QuecOemAppConfig();

    public static Basic basic = new Basic();
    public static Business business = new Business();
    public static ThirdPlatform thirdPlatform = new ThirdPlatform();
    public static AppTab appTab = new AppTab();
    public static UserCenter userCenter = new UserCenter();

    /**
     * configId is private and never reassigned in this class, so getConfigId always returns 0.
     */
    private static long configId = 0L;

    private QuecOemAppConfig() {
    }

    public static Basic getBasic() {
        return basic;
    }

    public static Business getBusiness() {
        return business;
    }

    public static ThirdPlatform getThirdPlatform() {
        return thirdPlatform;
    }

    public static AppTab getAppTab() {
        return appTab;
    }

    public static UserCenter getUserCenter() {
        return userCenter;
    }

    public static long getConfigId() {
        return configId;
    }

    /** The app's identity. */
    public static class Basic {
        private String bundleId = "com.galrenex.smarthome";
        private String appVersion = "1.0";
        /** The service area: "china" or "overseas". */
        private String area = "overseas";

        public String getBundleId() {
            return bundleId;
        }

        public String getAppVersion() {
            return appVersion;
        }

        public String getArea() {
            return area;
        }
    }

    /** Business switches and contact data. */
    public static class Business {
        /**
         * None of these switches has a setter, so every reader gets these initial values unless
         * the whole group is replaced.
         */
        private boolean homeMode = true;
        private boolean homeList = false;
        private boolean supportMap = true;
        private boolean useDynamicTabIconColor = false;
        private String telphone = "+1-202-555-0100";
        private String mall = "https://example.com/smart-home/mall";
        /**
         * Empty strings stand for unset values here, so these getters never return null.
         */
        private String merchantNo = "";
        private String appOfficialWebsite = "";
        private String appFilingNumber = "";

        public boolean isHomeMode() {
            return homeMode;
        }

        public boolean isHomeList() {
            return homeList;
        }

        public boolean isSupportMap() {
            return supportMap;
        }

        public boolean isUseDynamicTabIconColor() {
            return useDynamicTabIconColor;
        }

        public String getTelphone() {
            return telphone;
        }

        public String getMall() {
            return mall;
        }

        public String getMerchantNo() {
            return merchantNo;
        }

        public String getAppOfficialWebsite() {
            return appOfficialWebsite;
        }

        public String getAppFilingNumber() {
            return appFilingNumber;
        }
    }

    /** Keys of third-party services; empty when the service is not used. */
    public static class ThirdPlatform {
        /**
         * All four keys are empty, so by the rule stated above none of these services is in use.
         */
        private String onekeyLoginAppIdAndroid = "";
        private String onekeyLoginAppKeyAndroid = "";
        private String gaodeMapKey = "";
        private String baiduMapKey = "";

        public String getOnekeyLoginAppIdAndroid() {
            return onekeyLoginAppIdAndroid;
        }

        public String getOnekeyLoginAppKeyAndroid() {
            return onekeyLoginAppKeyAndroid;
        }

        public String getGaodeMapKey() {
            return gaodeMapKey;
        }

        public String getBaiduMapKey() {
            return baiduMapKey;
        }
    }

    /** The bottom tabs of the main screen: home, scenes, me. */
    public static class AppTab {
        /**
         * This list is filled once by the constructor. getTabs returns the list itself, not a
         * copy, so a caller's changes show up in later reads.
         */
        private final List<Tab> tabs = new ArrayList<>();

        /**
         * The order of the adds is the tab order: home, scene, me. It matches
         * QuecOemConfigManager.getTabNameArr.
         */
        AppTab() {
            // The arguments are the title, the tab key, then the normal and selected icon names. A
            // Tab built this way keeps its panel id of -1 and an empty i18nKey.
            tabs.add(new Tab("quec_tab1_title", "home", "quec_tab1_title_normal", "quec_tab1_title_select"));
            tabs.add(new Tab("quec_tab2_title", "scene", "quec_tab2_title_scene_normal", "quec_tab2_title_scene_select"));
            tabs.add(new Tab("quec_tab3_title", "me", "quec_tab3_title_normal", "quec_tab3_title_select"));
        }

        public List<Tab> getTabs() {
            return tabs;
        }
    }

    /** The entries of the "me" page; a null entry is not shown. */
    public static class UserCenter {
        /**
         * These three group headings each hold only a title resource name.
         */
        private final QuecUserCenterMainModel service = new QuecUserCenterMainModel("quec_usercenter_service");
        private final QuecUserCenterMainModel function = new QuecUserCenterMainModel("quec_usercenter_function");
        private final QuecUserCenterMainModel other = new QuecUserCenterMainModel("quec_usercenter_other");
        /**
         * Entries built with only a title keep panel id 0 and a Params whose router name is null.
         */
        private final QuecUserCenterSubModel device = new QuecUserCenterSubModel("quec_usercenter_device");
        private final QuecUserCenterSubModel message = new QuecUserCenterSubModel("quec_usercenter_message");
        private final QuecUserCenterSubModel setting = new QuecUserCenterSubModel("quec_key_setting");
        private final QuecUserCenterSubModel aboutMe = new QuecUserCenterSubModel("quec_about");
        private final QuecUserCenterSubModel help = new QuecUserCenterSubModel("quec_usercenter_help");
        private final QuecUserCenterSubModel feedback = new QuecUserCenterSubModel("quec_feedback");
        /**
         * call and sms are null, which by this class's rule hides them. getCall and getSms
         * therefore return null, so callers must test the result.
         */
        private final QuecUserCenterSubModel call = null;
        private final QuecUserCenterSubModel sms = null;

        public QuecUserCenterMainModel getService() {
            return service;
        }

        public QuecUserCenterMainModel getFunction() {
            return function;
        }

        public QuecUserCenterMainModel getOther() {
            return other;
        }

        public QuecUserCenterSubModel getDevice() {
            return device;
        }

        public QuecUserCenterSubModel getMessage() {
            return message;
        }

        public QuecUserCenterSubModel getSetting() {
            return setting;
        }

        public QuecUserCenterSubModel getAboutMe() {
            return aboutMe;
        }

        public QuecUserCenterSubModel getHelp() {
            return help;
        }

        public QuecUserCenterSubModel getFeedback() {
            return feedback;
        }

        public QuecUserCenterSubModel getCall() {
            return call;
        }

        public QuecUserCenterSubModel getSms() {
            return sms;
        }
    }
}
