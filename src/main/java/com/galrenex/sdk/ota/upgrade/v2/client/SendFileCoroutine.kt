package com.galrenex.sdk.ota.upgrade.v2.client

import app.brirovex.FileTransfer
import kotlinx.coroutines.CoroutineScope

// Runs the file transfer of the given client.
private class SendFileCoroutine(
    private val client: FileTransfer
) : suspend (CoroutineScope) -> Unit {

    /**
     * The scope is not used; only start is called on the transfer.
     */
    override suspend fun invoke(scope: CoroutineScope) {
        client.start()
    }
}
