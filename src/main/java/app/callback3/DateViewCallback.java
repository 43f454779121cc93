/*
 * Callback that receives a selected Date together with a related View.
 */
package app.callback3;

import android.view.View;

import java.util.Date;

public interface DateViewCallback {
    void onDateViewSelected(Date date, View view);
}
