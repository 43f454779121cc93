package com.galrenex.app.blesdk.v2.impl

import kotlin.jvm.internal.Ref
import kotlinx.coroutines.channels.Channel

// Waits for the next offset from the channel and stores it in the shared reference.
internal suspend inline fun receiveOffset(
    offset: Ref.LongRef,
    channel: Channel<Long>
) {
    // Suspends until a value arrives; throws if the channel is closed, leaving offset unchanged.
    offset.element = channel.receive()
}
