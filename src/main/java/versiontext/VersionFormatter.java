package versiontext;

import android.content.Context;

import com.galrenex.business.ota.upgrade.R;
import com.galrenex.sdk.ota.upgrade.entry.QuecOtaInfo;

import java.util.List;

/** A device's firmware versions as text: "Module: 1.0" and "MCU: 2.0", one component a line. */
public final class VersionFormatter {
    private VersionFormatter() {
    }

    /** With oneLine, the components are joined on one line. */
    public static String format(Context context, List<QuecOtaInfo.ComVer> versions, boolean oneLine) {
        StringBuilder text = new StringBuilder();
        if (versions == null) {
            return "";
        }
        for (QuecOtaInfo.ComVer version : versions) {
            if (text.length() > 0) {
                text.append(oneLine ? ", " : "\n");
            }
            text.append(context.getString(version.getComType() == 0 ? R.string.quec_ota_module : R.string.quec_ota_mcu))
                    .append(": ").append(version.getTver());
        }
        return text.toString();
    }
}
