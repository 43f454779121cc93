package execute;

import android.content.Context;
import android.content.Intent;

import com.galrenex.business.scene.ui.SceneLogDetailActivity;

/** Opens the log of one scene execution (from a smart message of the message centre). */
public final class ExecuteManager {

    private static final ExecuteManager SERVICE = new ExecuteManager();

    private ExecuteManager() {
    }

    public static ExecuteManager getService() {
        return SERVICE;
    }

    /** The execution's id goes to the detail screen as "execution_id". */
    public void openExecute(Context context, String executeId) {
        Intent intent = new Intent(context, SceneLogDetailActivity.class);
        try {
            intent.putExtra("execution_id", Long.parseLong(executeId));
        } catch (NumberFormatException e) {
            return;
        }
        context.startActivity(intent);
    }
}
