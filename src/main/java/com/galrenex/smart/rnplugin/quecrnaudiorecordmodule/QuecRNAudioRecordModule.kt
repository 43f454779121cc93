/*
 * Exposes audio recording and playback to React Native JS through bridge methods, most of them
 * promise-based, keeping files in an "audio" folder under the app cache directory. Recording uses
 * either the shared PCM recorder or a new OpusRecorder per session that writes an ".opus" file,
 * and stopRecording stops both. Playback downloads a file to the fixed "downFile" path and plays
 * it with OGGPlayTask. The player's callbacks reach JS as onPlayStateUpdate events through the
 * lazily obtained emitter. The module keeps one OGG player at a time, and a reference check drops
 * downloads whose task was stopped or replaced.
 */
package com.galrenex.smart.rnplugin.quecrnaudiorecordmodule

import android.Manifest
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.provider.Settings
import androidx.annotation.RequiresApi
import androidx.annotation.RequiresPermission
import androidx.appcompat.app.AppCompatActivity
import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod
import com.facebook.react.bridge.ReadableMap
import com.facebook.react.module.annotations.ReactModule
import com.facebook.react.modules.core.DeviceEventManagerModule
import com.galrenex.smart.rnplugin.quecrnaudiorecordmodule.utils.play.OGGPlayTask
import com.galrenex.smart.rnplugin.quecrnaudiorecordmodule.utils.play.OpusFilePlayer
import config.RecordConfig
import logging.Logger
import audio.OpusRecorder
import pcm.PcmAudioRecorderUtils
import permission.PermissionUtils
import recorder.OpusRecorderTask
import java.io.File

@ReactModule(name = QuecRNAudioRecordModule.TAG)
class QuecRNAudioRecordModule(private val mContext: ReactApplicationContext) :
    ReactContextBaseJavaModule(mContext) {
    private var opusPlayTask: OpusFilePlayer? = null

    // opus格式的录音器
    private var opusRecorderTask: OpusRecorderTask? = null



    /**
     * Holds the opus recorder between startRecording and stopRecording; it is null when no opus
     * session runs.
     */
    private var opusRecordToOgg: OpusRecorder? = null


    companion object {
        const val TAG = "QuecRNAudioRecordModule"
    }

    // 录音器
    private var pcmAudioRecorderUtils: PcmAudioRecorderUtils = PcmAudioRecorderUtils()

    /**
     * Looked up on the first emit, so the JS module is only requested once a play state event is
     * sent.
     */
    private val emitter: DeviceEventManagerModule.RCTDeviceEventEmitter by lazy {
        mContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter::class.java)
    }

    /**
     * 把map放入promise
     * */
    private fun resolve(promise: Promise, map: ReadableMap) {
        // Every resolved value is wrapped under "data", so JS reads, for example,
        // result.data.check.
        val writableMap = Arguments.createMap()
        writableMap.putMap("data", map)
        promise.resolve(writableMap)
    }

    /**
     * 检查是否有权限
     */
    @ReactMethod
    fun checkPermissions(promise: Promise) {
        Logger.d(TAG, "audio recorder checkPermissions  ---")
        // The check needs the current activity; with none attached the promise is rejected with
        // code "-1".
        val activity = currentActivity as AppCompatActivity? ?: return promise.reject("-1", "activity is null")
        // Only reports whether RECORD_AUDIO is granted and never asks for it; both branches
        // resolve a map with a boolean "check".
        val map = if (PermissionUtils.hasPermission(activity, Manifest.permission.RECORD_AUDIO)) {
            Arguments.createMap().apply {
                putBoolean("check", true)
            }
        } else {
            Arguments.createMap().apply {
                putBoolean("check", false)
            }
        }
        resolve(promise, map)
    }


    /**
     * 获取录音文件的绝对路径
     * @param fileName 文件名
     * @param pcmType 2 时文件名加 .opus 后缀
     * @return 返回绝对路径
     */
    @ReactMethod
    fun getRecordAbsPath(fileName: String, pcmType: Int, promise: Promise) {
        Logger.d(TAG, "getRecordAbsPath  fileName = %s ---".format(fileName))
        val cacheDir = mContext.cacheDir
        val path = cacheDir.absolutePath + File.separator + "audio"
        val audioDir = File(path)
        // Type 2 adds ".opus" to match the file startRecording writes: "memo" becomes
        // cache/audio/memo.opus. Other types use the name unchanged.
        val recordFile: File = when (pcmType) {
            2 -> File(audioDir, "$fileName.opus")
            else -> File(audioDir, fileName)
        }
        // A missing file rejects the promise instead of returning a path.
        if (!recordFile.exists()) {
            promise.reject("-1", "文件不存在")
            return
        }

        val map = Arguments.createMap().apply {
            putString("absPath", recordFile.absolutePath)
        }
        Logger.d(TAG, "getRecordAbsPath  absPath = %s ---".format(recordFile.absolutePath))
        resolve(promise, map)
    }

    /**
     * 删除所有录音文件
     */
    @ReactMethod
    fun removeAllRecordFiles(promise: Promise) {
        Logger.d(TAG, "removeAllRecordFiles  ---")
        val cacheDir = mContext.cacheDir
        val path = cacheDir.absolutePath + File.separator + "audio"
        val audioDir = File(path)
        // Removes the whole audio folder, including the playback "downFile". It resolves
        // remove:true even if deletion fails, because the result of deleteRecursively is not
        // checked.
        if (audioDir.exists()) {
            audioDir.deleteRecursively()
        }
        val map = Arguments.createMap().apply {
            putBoolean("remove", true)
        }
        resolve(promise, map)
    }

    /**
     * 前往手机设置界面
     */
    @ReactMethod
    fun goToSystemSetting() {
        (currentActivity as AppCompatActivity? ?: return).apply {
            // Opens this app's details page in system settings so the user can grant permissions
            // by hand; nothing happens when no activity is attached.
            val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
            val uri = Uri.fromParts("package", this.packageName, null)
            intent.data = uri
            this.startActivity(intent)
        }
    }

    /**
     * 开始录音
     * @param params 录音参数
     * @param pcmType 1 为 pcm，2 为 opus
     *
     */
    @RequiresPermission(Manifest.permission.RECORD_AUDIO)
    @ReactMethod
    fun startRecording(params: ReadableMap, pcmType: Int) {
        // Params go into the shared RecordConfig first, because the opus branch reads the file
        // name from it.
        RecordConfig.getInstance()
            .updateParams(params)
        when (pcmType) {
            2 -> {
                val cacheDir = mContext.cacheDir
                val path = cacheDir.absolutePath + File.separator + "audio"
                val audioDir = File(path)
                // The folder is created on demand, since the recorder writes straight into it.
                if (!audioDir.exists()) {
                    audioDir.mkdirs()
                }
                val recordFile =
                    File(audioDir, RecordConfig.getInstance().fileName)

                // 使用类属性
                opusRecordToOgg?.stop()
                // Any earlier opus recorder is stopped before it is replaced, so starting twice
                // does not leave the first one recording.
                opusRecordToOgg = OpusRecorder()
                
                // 调用start2开始写入OGG容器
                opusRecordToOgg?.start2(recordFile.absolutePath + ".opus")
            }

            1 -> {
                // The single PCM recorder is set up with the context again on every start. A
                // pcmType other than 1 or 2 does nothing.
                pcmAudioRecorderUtils.init(mContext)
                pcmAudioRecorderUtils.start()
            }
        }
    }

    /**
     * 结束录音
     * */
    @ReactMethod
    fun stopRecording(promise: Promise) {
        // Both recorders are stopped whichever type was started, and the result is always
        // save:true.
        pcmAudioRecorderUtils.stop()
        
        // Stop Opus recording to OGG if active
        opusRecordToOgg?.stop()
        // Clearing the field makes a later stop skip the opus recorder.
        opusRecordToOgg = null
        
        val map = Arguments.createMap().apply {
            putBoolean("save", true)
        }
        resolve(promise, map)
    }

    /**
     * 开始播放
     * @param fileName 要下载并播放的文件
     * @param pcmType 1 为 pcm（未实现），2 为 opus
     * */
    @ReactMethod
    @RequiresApi(Build.VERSION_CODES.M)
    fun playAudio(fileName: String?, pcmType: Int, promise: Promise?) {
        when (pcmType) {
            1 -> {
                promise?.reject("-1", "方法未实现")
            }

            2 -> {
                // Stops current playback first, which also clears oggPlayTask, so a download still
                // pending from an earlier call fails the reference check.
                stopAudio()
                val cacheDir = mContext.cacheDir
                val path = cacheDir.absolutePath + File.separator + "audio"
                val audioDir = File(path)
                if (!audioDir.exists()) {
                    audioDir.mkdirs()
                }
                // Every download reuses the name "downFile", so an old copy is deleted before the
                // new download writes there.
                val findFile = File(audioDir, "downFile")
                if (findFile.exists()) {
                    findFile.delete()
                }
                // Store the player as a class property
                val task = OGGPlayTask()
                // Stored before the download so that stopAudio or a newer playAudio can replace
                // it; the callback compares by reference to notice that.
                oggPlayTask = task
                if (fileName != null) {
                    task.downloadOpusFile(fileName,
                        findFile.absolutePath) { result ->
                            if (oggPlayTask !== task) {
                                // The task was stopped or replaced during the download, so the old
                                // file is not played.
                                promise?.reject("-1", "播放已停止")
                            } else if (result) {
                                // The promise resolves play:true as soon as play is called; later
                                // progress reaches JS only as state events.
                                task.play( findFile.absolutePath,mContext,
                                    PlayStateCallback(this@QuecRNAudioRecordModule),
                                )
                                promise?.let { resolve(it, Arguments.createMap().apply { putBoolean("play", true) }) }
                            } else {
                                Logger.d(TAG, "下载文件失败")
                                promise?.reject("-1", "下载文件失败")
                            }
                        }
                } else {
                    // With no file name nothing is downloaded and the stored task is never
                    // started.
                    promise?.reject("-1", "文件名为空")
                }
            }
        }
    }

    /**
     * 结束播放
     * */
    @ReactMethod
    fun stopAudio() {
        // Stop the OpusFilePlayer
        opusPlayTask?.stop()
        // Both fields are cleared, so calling stopAudio again, or with nothing playing, does
        // nothing.
        opusPlayTask = null
        
        // Stop the OGGPlayTask
        oggPlayTask?.stopOpus()
        oggPlayTask = null
    }

    // Class property to store the OGGPlayTask instance
    private var oggPlayTask: OGGPlayTask? = null

    fun onPlayStateUpdate(map: ReadableMap) {
        // Sends the map to JS listeners under the event name "onPlayStateUpdate".
        emitter.emit("onPlayStateUpdate", map)
    }


    override fun getName(): String {
        // JS finds the module under this name, which matches the @ReactModule annotation.
        return TAG
    }


    /**
     * Integer codes sent in "state": playing is 1, completed is 2, stopped is 3.
     */
    sealed class PlayState(val state: Int) {
        object StoppedState : PlayState(3)
        object PlayingState : PlayState(1)
        object CompletedState : PlayState(2)
    }
}
