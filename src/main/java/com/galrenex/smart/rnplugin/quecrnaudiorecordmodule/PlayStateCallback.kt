/*
 * Turns OGGPlayTask player callbacks into play state updates that the module emits to JS as
 * "onPlayStateUpdate". Each update is a map with an integer "state": onReady and onStart both
 * report playing (1), and onComplete reports completed (2).
 */
package com.galrenex.smart.rnplugin.quecrnaudiorecordmodule

import com.facebook.react.bridge.Arguments
import com.galrenex.smart.rnplugin.quecrnaudiorecordmodule.utils.play.OGGPlayTask
import logging.Logger

// Forwards playback events of OGGPlayTask to JS as play state updates.
class PlayStateCallback(private val module: QuecRNAudioRecordModule) : OGGPlayTask.PlayerCallback {
    override fun onReady() {
        val data = Arguments.createMap().apply {
            putInt("state", QuecRNAudioRecordModule.PlayState.PlayingState.state)
        }
        module.onPlayStateUpdate(data)
    }

    override fun onStart() {
        val data = Arguments.createMap().apply {
            putInt("state", QuecRNAudioRecordModule.PlayState.PlayingState.state)
        }
        module.onPlayStateUpdate(data)
    }

    override fun onComplete() {
        val data = Arguments.createMap().apply {
            putInt("state", QuecRNAudioRecordModule.PlayState.CompletedState.state)
        }
        module.onPlayStateUpdate(data)
    }

    override fun onError(message: String) {
        // Errors are only logged, so JS gets no state event when playback fails.
        Logger.d(QuecRNAudioRecordModule.TAG, "播放失败: $message")
    }
}
