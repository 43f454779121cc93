package com.galrenex.app.blesdk.v2.impl

// Reports progress to the listener, if one is set.
internal inline fun notifyProgress(
    sender: FileSender,
    progress: Double
) {
    // The listener runs synchronously on the caller's thread, so its exceptions reach the caller.
    FileSender.getProgressListener(sender)?.invoke(progress)
}
