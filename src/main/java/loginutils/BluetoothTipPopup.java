package loginutils;

import android.content.Context;

import com.galrenex.basic.common.base.QuecBaseApp;
import com.galrenex.business.login.R;
import com.galrenex.business.login.model.Country;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import storage.KeyValueStore;

/** Holds the country chosen on the account screens. */
public final class BluetoothTipPopup {
    private BluetoothTipPopup() {
    }

    public static final class CountryHolder {
        private static final String KEY = "login_country";

        private CountryHolder() {
        }

        /** The countries of the picker (res array login_countries, "name|ISO|code" each). */
        public static List<Country> list(Context context) {
            List<Country> list = new ArrayList<>();
            for (String row : context.getResources().getStringArray(R.array.login_countries)) {
                String[] f = row.split("\\|");
                list.add(new Country(f[0], f[1], f[2]));
            }
            return list;
        }

        /** The saved country, else the one of the device's region, else the first of the list. */
        public static Country getCountry() {
            List<Country> list = list(QuecBaseApp.getInstance());
            String saved = KeyValueStore.getInstance().get(KEY, "");
            String region = Locale.getDefault().getCountry();
            for (Country c : list) if (c.getIsoCode().equals(saved)) return c;
            for (Country c : list) if (c.getIsoCode().equalsIgnoreCase(region)) return c;
            return list.get(0);
        }

        public static void saveCountry(Country country) {
            KeyValueStore.getInstance().put(KEY, country.getIsoCode());
        }
    }
}
