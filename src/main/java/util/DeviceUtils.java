package util;

import android.content.Context;

import com.galrenex.business.login.model.Country;

import java.util.Locale;

import loginutils.BluetoothTipPopup;

/** The login screens' device facts: language, phone login, country names and codes. */
public final class DeviceUtils {
    private DeviceUtils() {
    }

    public static boolean isChineseLocale() {
        return "zh".equals(Locale.getDefault().getLanguage());
    }

    /** Phone numbers log in by SMS code (and register by phone) only in the Chinese locale. */
    public static boolean isPhoneLoginEnabled() {
        return isChineseLocale();
    }

    /** "+86" or " 86 " -> "86". */
    public static String normalizeCountryCode(String code) {
        return code == null ? "" : code.replace("+", "").trim();
    }

    public static String getCountryName(Country country) {
        return country == null ? "" : country.getName() + " +" + country.getInternationalCode();
    }

    public static String getInternationalCodePrefix(Context context) {
        return " +" + BluetoothTipPopup.CountryHolder.getCountry().getInternationalCode() + " ";
    }
}
