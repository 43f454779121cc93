/*
 * Callback interface with one method that receives a selected Date.
 */
package app.callback3;

import java.util.Date;

public interface DateCallback {
    void onDateSelected(Date date);
}
