/*
 * A callback interface with one method, onDismiss, taking no arguments.
 */
package listener;

public interface DismissCallback {
    void onDismiss();
}
