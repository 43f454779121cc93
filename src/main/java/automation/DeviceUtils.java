package automation;

import android.content.Context;
import android.content.Intent;

import com.galrenex.business.automate.log.AutoLogActivity;

/** Opens an automation's run log (from a smart message of the message centre). */
public final class DeviceUtils {

    private static final DeviceUtils INSTANCE = new DeviceUtils();

    private DeviceUtils() {
    }

    public static DeviceUtils getInstance() {
        return INSTANCE;
    }

    /** The log's id goes to the log screen as "logId". */
    public void openAutomationLog(Context context, long logId) {
        Intent intent = new Intent(context, AutoLogActivity.class);
        intent.putExtra("logId", logId);
        context.startActivity(intent);
    }
}
