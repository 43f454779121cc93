/*
 * A plain Dialog with its own layout, whose title, message and three tap targets (quit, system
 * location, app location) the caller fills in; the layout is set in the constructor so the setters
 * can find their views.
 */
package dialog;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import com.galrenex.business.home.page.R;

/** Asks the user to turn on the system location and to grant the app the location permission. */
public class LocationGuideDialog extends Dialog {

    public LocationGuideDialog(Context context) {
        super(context);
        setContentView(R.layout.quec_home_page_location_permission_dialog);
    }

    public void setContent(String title, String message) {
        ((TextView) findViewById(R.id.title)).setText(title);
        ((TextView) findViewById(R.id.content)).setText(message);
    }

    public void setOnQuitClickListener(Runnable listener) {
        // Each tap only runs the given action; the dialog does not dismiss itself, so the action
        // has to.
        findViewById(R.id.iv_quit).setOnClickListener(v -> listener.run());
    }

    public void setOnGoSystemLocationClickListener(Runnable listener) {
        findViewById(R.id.rl_go_system_location).setOnClickListener(v -> listener.run());
    }

    public void setOnGoAppLocationClickListener(Runnable listener) {
        findViewById(R.id.rl_go_app_location).setOnClickListener(v -> listener.run());
    }
}
