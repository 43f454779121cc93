package appstate;

/**
 * Told when the app comes back to the foreground.
 */
public abstract class AppStateListener {
    public void onAppForeground() {
    }
}
