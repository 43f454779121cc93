package loginutils;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.galrenex.business.login.R;

/** The account field's helpers on the register screen. */
public final class LocationTipPopup {
    private LocationTipPopup() {
    }

    /** "Next" is enabled and the clear icon shown only while an account is typed. */
    public static void updateTip(String value, View next, View clear) {
        boolean typed = !TextUtils.isEmpty(value);
        next.setEnabled(typed);
        next.setAlpha(typed ? 1.0f : 0.45f);
        clear.setVisibility(typed ? View.VISIBLE : View.GONE);
    }

    /** An empty account is refused with a toast. */
    public static boolean isValidAccount(Context context, String account) {
        if (!TextUtils.isEmpty(account == null ? null : account.trim())) return true;
        Toast.makeText(context, R.string.quec_login_phone_email_en, Toast.LENGTH_SHORT).show();
        return false;
    }
}
