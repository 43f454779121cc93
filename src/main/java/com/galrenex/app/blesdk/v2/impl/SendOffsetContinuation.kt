/*
 * Hands an offset to the channel, suspending until the channel accepts it.
 */
package com.galrenex.app.blesdk.v2.impl

import kotlinx.coroutines.channels.Channel

internal suspend inline fun sendOffset(
    channel: Channel<Long>,
    offset: Long
) {
    channel.send(offset)
}
