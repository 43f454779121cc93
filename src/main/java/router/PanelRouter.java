package router;

import android.content.Context;

import java.lang.ref.WeakReference;

/**
 * The screen that device panels are opened from (the main screen while it shows).
 */
public class PanelRouter {

    private static final PanelRouter INSTANCE = new PanelRouter();

    private WeakReference<Context> context = new WeakReference<>(null);

    public static PanelRouter getInstance() {
        return INSTANCE;
    }

    public void bindContext(Context context) {
        this.context = new WeakReference<>(context);
    }

    /** The bound screen, or null once it is gone. */
    public Context getContext() {
        return context.get();
    }
}
