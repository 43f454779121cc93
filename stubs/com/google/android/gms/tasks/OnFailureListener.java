/* Stand-in for Google Play services (tasks, common, places), not served at a version usable here: the members the
 * app calls. Place search answers from standin.PlaceBook only. */
package com.google.android.gms.tasks;

public interface OnFailureListener {
    void onFailure(Exception e);
}
