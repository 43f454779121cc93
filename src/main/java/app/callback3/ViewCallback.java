/*
 * Callback that receives the View passed to its onClick method.
 */
package app.callback3;

import android.view.View;

public interface ViewCallback {
    void onClick(View view);
}
