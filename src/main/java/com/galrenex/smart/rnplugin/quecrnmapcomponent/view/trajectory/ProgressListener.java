/*
 * Receives playback progress as a fraction of the trajectory's total length.
 */
package com.galrenex.smart.rnplugin.quecrnmapcomponent.view.trajectory;

interface ProgressListener {
    void onProgress(double percent);
}
