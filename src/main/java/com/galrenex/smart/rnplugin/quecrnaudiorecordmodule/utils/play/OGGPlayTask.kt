/*
 * Downloads an audio file over HTTP into local storage and plays local files with ExoPlayer,
 * reporting playback events through PlayerCallback. downloadOpusFile does the blocking request on
 * the IO dispatcher and hands the result back on the main thread. play and stopOpus share the
 * single player field, so at most one player instance is held at a time.
 */
package com.galrenex.smart.rnplugin.quecrnaudiorecordmodule.utils.play

import android.content.Context
import com.google.android.exoplayer2.ExoPlayer
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.ExoPlaybackException
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.SimpleExoPlayer
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import okhttp3.OkHttpClient
import okhttp3.Request
import java.io.File
import java.io.FileOutputStream

class OGGPlayTask {

    private var player: ExoPlayer? = null

    fun downloadOpusFile(url: String, savePath: String, onDone: (Boolean) -> Unit) {
        CoroutineScope(Dispatchers.IO).launch {
            var success = false
            try {
                val client = OkHttpClient()
                val request = Request.Builder().url(url).build()

                client.newCall(request).execute().use { response -> response.apply {
                    if (isSuccessful) {
                        // On an empty body the apply block returns early, so success stays false.
                        val bytes = body?.bytes() ?: return@apply

                        FileOutputStream(File(savePath)).use { output ->
                            output.write(bytes)
                        }
                        success = true
                    }
                } }
            } catch (e: Exception) {
                e.printStackTrace()
            }

            // onDone is called on the main thread, with false after a non-success response, an
            // empty body or any caught exception.
            withContext(Dispatchers.Main) {
                onDone(success)
            }
        }
    }

    fun play(filePath: String, context: Context, callback: PlayerCallback?) {
        // The previous player is released before a new one is built, so calling play again does
        // not leave an older player holding resources.
        player?.release()
        player = SimpleExoPlayer.Builder(context).build()

        player!!.addListener(object : Player.Listener {
            override fun onPlaybackStateChanged(playbackState: Int) {
                when (playbackState) {
                    Player.STATE_READY -> {
                        // READY is also reported while paused; onStart only fires when
                        // playWhenReady is true, which play() below sets.
                        if (player!!.playWhenReady) {
                            // 真正开始播放
                            callback?.onStart()
                        }
                    }
                    // ExoPlayer also moves to IDLE after an error, so onComplete can follow
                    // onError.
                    Player.STATE_IDLE, Player.STATE_ENDED -> {
                        callback?.onComplete()
                    }
                }
            }

            override fun onIsPlayingChanged(isPlaying: Boolean) {
                if (isPlaying) {
                    callback?.onReady()  // onReady 表示播放器真正进入播放状态
                }
            }

            override fun onPlayerError(error: ExoPlaybackException) {
                super.onPlayerError(error)
                callback?.onError(error.message ?: "未知错误")
            }
        })

        val mediaItem = MediaItem.fromUri("file://$filePath")
        player!!.setMediaItem(mediaItem)
        player!!.prepare()
        player!!.play()
    }

    fun stopOpus() {
        // The release runs on the main thread, and player is cleared afterwards so that a later
        // play or stopOpus does not touch a released instance.
        CoroutineScope(Dispatchers.Main).launch {
            player?.apply {
                if (isPlaying) {
                    pause()
                }
                release()
            }
            player = null
        }
    }

    interface PlayerCallback {
        fun onReady()      // 当真正开始渲染音频时调用
        /**
         * Only onStart has a default empty body, so implementers must supply the other three.
         */
        fun onStart() {}   // 当准备好并即将播放（playWhenReady=true）
        fun onComplete()
        fun onError(message: String)
    }
}
