/*
 * Runs an over-the-air upgrade of a device's components over BLE, one component version at a time.
 * start sorts the component list and sums all file sizes. Then, for each entry, startUpgradeModule
 * downloads and hash-checks the files, connects through the device channel, streams them with a
 * FileTransfer sender, waits as long as the device asks, reconnects and checks the reported
 * version. Progress, cloud status reports and failures flow through shared fields: currentComVer,
 * the download handle, the active sender and the queued-report counter. stop clears these and
 * reports a cancel while the state is still upgrading, so success is set before the final stop.
 */
package com.galrenex.sdk.ota.upgrade.v2.client

import app.brirovex.FileTransfer
import app.brirovex.FileTransfer.TransferSpeed
import app.brirovex.TransferError
import app.brirovex.TtlvCommander
import callback.DownloadCallback
import com.galrenex.app.blesdk.v2.impl.QuecBleSdkImpl
import com.galrenex.app.quecnetwork.v2.QuecNetworkClient
import com.galrenex.basic.common.base.QuecBaseApp
import com.galrenex.basic.common.entity.QuecBaseModel
import com.galrenex.basic.common.scope.QuecScope
import com.galrenex.basic.common.utils.FileUtils
import com.galrenex.basic.common.utils.ThreadUtils
import com.galrenex.sdk.iot.channel.kit.constaint.ChannelType
import com.galrenex.sdk.ota.upgrade.entry.QuecOtaInfo
import com.galrenex.sdk.ota.upgrade.manager.QuecBleOtaManager
import com.galrenex.sdk.ota.upgrade.v2.QuecOtaManager
import com.galrenex.sdk.ota.upgrade.v2.UpgradingRegistry
import app.session.ServerConfig
import BelmeBex.DeviceChannel
import BelmeBex.DeviceClient
import app.ext.ExtFacade
import failure.OtaFailure.ErrorType
import app.network.HttpMethod
import operation.DeviceStatus
import operation.OperType
import http.RequestParams
import otastate.UpgradeStatus
import otastate.UpgradeStatus.UpgradeState
import filemodel.FileDescriptor
import common.RequestHandle
import ttlv.TtlvUtils
import ota.update.ServiceError
import ota.update.UpdateCode
import ota.update.UpdateError

import java.io.File
import java.util.Locale
import java.util.concurrent.CancellationException

import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlin.math.floor
import kotlin.math.min
import kotlin.math.round

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext

class QuecBleOtaClientEx : AbstractOtaClient() {
  /**
   * Component most recently started by startUpgradeModule; stop uses it to report a cancel for the
   * unfinished component.
   */
  private var currentComVer: QuecOtaInfo.ComVer? = null
  /**
   * Handle of the running file download, kept so stop can cancel it.
   */
  private var pendingTask: RequestHandle? = null
  /**
   * Set only through setRunning; it reverses the component order in start and changes the file
   * type sent in sendFile.
   */
  private var fastMode = false
  /**
   * Sum of every file size across all components, used as the denominator for overall progress.
   */
  private var totalFileSize: Long = 0
  /**
   * Number of status reports queued but not yet sent, used to space out their delays.
   */
  private var pendingStatusCount = 0
  /**
   * Components whose transfer reached 100 %, so their sizes count as fully done in
   * calculateProgress.
   */
  private val completedComVers = mutableListOf<QuecOtaInfo.ComVer>()
  private var fileSender: FileTransfer? = null


  /**
   * Stops and forgets the active sender; calling it with no sender only logs.
   */
  private fun stopFileSend() {
    logInfo("stopFileSend: $fileSender")
    fileSender?.stop()
    fileSender = null
  }

  override fun getLogTag(): String = "QuecBleOtaClientEx"

  internal fun requireOtaInfo(): QuecOtaInfo = otaInfo

  override fun getInfo(): QuecOtaInfo {
    return requireOtaInfo()
  }

  override fun getStatus(): UpgradeStatus {
    return currentState
  }

  /** Reports a state with its progress, such as the success of the whole run. */
  internal fun notifyState(state: UpgradeState, progress: Double) {
    updateState(state, progress)
  }

  /**
   * Resets the state to waiting on the BLE channel with zero progress, carrying the plan's product
   * key, device key and plan id.
   */
  override fun applyOtaInfo(info: QuecOtaInfo) {

    this.otaInfo = info
    logInfo("init: $info")
    currentState = UpgradeStatus(
      UpgradeState.QuecOTAUpgradeWait,
      UpgradeStatus.Channel.QuecOTAChannelBle,
      null,
      0.0,
      info.productKey,
      info.deviceKey,
      0, 0, info.planId
    )
  }

  override fun release() {
    logInfo("release")
    stop()
  }

  override fun start() {
    logInfo("start")
    setActive(true)
    updateState(UpgradeState.QuecOTAUpgrading)
    // UpdateError maps to its own error type, cancellation is only logged, and anything else
    // becomes COMMON; these failures carry no component.
    QuecScope.launch(error = {
      if (it is UpdateError) {
        logInfo("ota error: $it")
        notifyOtaFail(it.type, null)
      } else if (it is CancellationException) {
        logInfo("cancelled")
      } else {
        notifyOtaFail(type = ErrorType.COMMON, null)
      }
    }) {
      val otaInfo = requireOtaInfo()
      // Components are ordered by comType, ascending normally and descending when fastMode is set.
      val comVerList = (otaInfo.comVerList?.let {
        if (fastMode) it.sortedWith(compareByDescending { comVer -> comVer.comType })
        else it.sortedWith(compareBy { comVer -> comVer.comType })
      }) ?: listOf()
      if (comVerList.isEmpty()) throw UpdateError(
        ErrorType.NO_FILE_PATH,
        -1, "no upgrade file"
      )
      val deviceClient =
        DeviceClient.getClient(getDeviceIdentifier())
          ?: throw UpdateError(
            ErrorType.NOT_CONNECT,
            -3, "no device client"
          )
      // Marks the plan as issued for the first component, as an upgrade when the device has not
      // upgraded yet and as a retry otherwise.
      reportStatus(
        UpdateCode.CODE_PLAN_ISSUED,
        comVerList.first(),
        if (otaInfo.deviceStatus == DeviceStatus.NOT_UPGRADE.value) OperType.UPGRADE.value else OperType.RETRY.value
      )
      // Totals are rebuilt on every start so progress from an earlier run does not leak in.
      totalFileSize = 0
      completedComVers.clear()
      comVerList.forEach { comVer ->
        comVer.fileList.forEach {
          totalFileSize += it.fileSize
        }
      }
      logInfo("totalFileSize: $totalFileSize")
      markStartTime()
      // Components run strictly one after another; the first failure reports against that
      // component and ends the run, and the finally clears its registry flag either way.
      comVerList.forEach {
        try {
          UpgradingRegistry.setUpgrading(otaInfo.productKey, otaInfo.deviceKey, it.comNo, true)
          startUpgradeModule(
            it,
            deviceClient
          )
        } catch (e: UpdateError) {
          logInfo("startUpgradeModule error: $e")
          notifyOtaFail(e.type, it)
          return@launch
        } catch (e: Exception) {
          notifyOtaFail(ErrorType.COMMON, it)
          return@launch
        } finally {
          UpgradingRegistry.setUpgrading(otaInfo.productKey, otaInfo.deviceKey, it.comNo, false)
        }
      }
      logTotalUseTime()
      // Success is set before stop, so stop sees a non-upgrading state and sends no cancel report.
      notifyState(UpgradeState.QuecOTAUpgradeSuccess, 1.0)

      withContext(Dispatchers.IO) {
        stop()
      }
      stop()
    }
  }

  /**
   * Besides cancelling the download and stopping the sender, a component still mid-upgrade gets a
   * failed status with the CANCEL operation.
   */
  override fun stop() {
    logInfo("stop state: ${getStatus().state} ,current comVer: ${currentComVer?.comNo}")
    setActive(false)
    pendingTask?.cancel()
    pendingTask = null
    stopFileSend()
    val currentComVer = currentComVer
    if (getStatus().state == UpgradeState.QuecOTAUpgrading && currentComVer != null) {
      reportStatus(UpdateCode.CODE_UPDATE_FAILED, currentComVer, OperType.CANCEL.value)
    }
  }

  /**
   * Without a component, NO_FILE_PATH is reported at once; otherwise the plan is re-queried, and a
   * missing plan turns any error into NO_FILE_PATH. With a component, the failure is raised only
   * after the failed status upload completes.
   */
  private fun notifyOtaFail(type: ErrorType?, comVer: QuecOtaInfo.ComVer?) {
    logInfo("set ota fail: ${type?.name}")
    stop()

    if (comVer == null) {
      if (type == ErrorType.NO_FILE_PATH) {
        notifyFailure(ErrorType.NO_FILE_PATH)
      } else {
        QuecOtaManager.queryUpgradePlan(requireOtaInfo().productKey, requireOtaInfo().deviceKey) {
          // without a plan there is nothing to upgrade
          if (it.data != null) {
            notifyFailure(type ?: ErrorType.COMMON)
          } else {
            notifyFailure(ErrorType.NO_FILE_PATH)
          }
        }
      }
    } else {
      reportStatus(UpdateCode.CODE_UPDATE_FAILED, comVer, OperType.CANCEL.value) {
        notifyFailure(type ?: ErrorType.COMMON)
      }
    }
  }

  /**
   * Suspends until the plan query answers; the answer itself is ignored, so this only orders the
   * steps.
   */
  private suspend fun checkPlan() {
    suspendCancellableCoroutine<Unit> { handler ->
      QuecOtaManager.queryUpgradePlan(requireOtaInfo().productKey, requireOtaInfo().deviceKey) {
        handler.resume(Unit)
      }
    }
  }

  private suspend fun downloadFile(file: QuecOtaInfo.File): File {
    return suspendCancellableCoroutine { handler ->
      logInfo("downloadFile")
      // Downloads are cached under the app cache's ota folder, named by the SHA-256 of the
      // download path, so the same file path reuses one cache entry.
      val cacheFile = File(QuecBaseApp.getInstance().cacheDir.path + "/ota")
      if (!cacheFile.exists()) {
        cacheFile.mkdir()
      }
      val fileName = FileUtils.encryptSHA256ToString(file.filePath)
      val path = File(QuecBaseApp.getInstance().cacheDir.path + "/ota/${fileName}")
      var isDownloaded = false
      // A cached file is reused only if its SHA-256 equals the plan's value; otherwise it is
      // deleted and downloaded again.
      if (path.exists()) {
        val shaValue = FileUtils.fileSha256(path.absolutePath, "sha256")
        logInfo("ota file exist, check hash, local: $shaValue , remote: ${file.fileSha256}")
        if (shaValue == file.fileSha256) {
          logInfo("use cache file")
          isDownloaded = true
          handler.resume(path)
        }
        if (!isDownloaded) {
          path.delete()
        }
      }

      if (!isDownloaded) {
        val task = RequestParams(file.filePath)

        task.saveFilePath = path.absolutePath
        pendingTask = ExtFacade.getEngine().send(
          task,
          object :
            DownloadCallback() {
            override fun onProgress(total: Long, current: Long, isFinish: Boolean) {
              // This value is only logged; user-visible progress comes from the BLE transfer.
              val p = floor(current * 1.0 / total * 5) / 100
              logInfo("download ota file [${file.fileName}] progress: ${p}")
            }

            override fun onError(ex: Throwable, isCallbackError: Boolean) {
              super.onError(ex, isCallbackError)
              logInfo("download ota file fail: ${ex}")
              handler.resumeWithException(UpdateError(ErrorType.FILE_DOWNLOAD_FAIL, -1, ex.message, -1, ex))
            }

            override fun onFinish() {
            }

            override fun onSuccess(result: File) {
              val shaValue = FileUtils.fileSha256(result.path, "sha256")
              logInfo("check hash, cloud: ${file.fileSha256} ,local: $shaValue")
              // A downloaded file whose hash differs from the plan fails with FILE_CHECK_FAIL
              // instead of being sent.
              if (shaValue == file.fileSha256) {
                handler.resume(result)
              } else {
                handler.resumeWithException(
                  UpdateError(ErrorType.FILE_CHECK_FAIL)
                )
              }
            }
          })
      }
    }
  }

  /**
   * Resolves with the number of seconds the device needs before it can be checked; 0 means check
   * right away.
   */
  private suspend fun sendFile(model: QuecOtaInfo.ComVer, bleClient: TtlvCommander, deviceClient: DeviceChannel): Long {
    val sender = QuecBleSdkImpl.createBleClient(bleClient)
    // Stored so stop and the result callbacks can stop it.
    fileSender = sender

    return suspendCancellableCoroutine { handler ->
      logInfo("startSendFile")
      sender.setFiles(model.fileList.map {
        FileDescriptor(
          model.comNo, it.fileName, it.localPath,
          if (fastMode) {
            // In fastMode the type is 0 for comType 1 and 1 for any other comType, for example
            // comType 2 gives 1.
            if (model.comType != 1) 1 else 0
          } else {
            model.comType
          }
          , model.tver
        )
      })
      sender.setProgressListener {
        // The listener reports a percentage, turned into a 0..1 fraction for this component.
        calculateProgress(model, it / 100.0)
      }
      sender.setResultCallbacks({

        stopFileSend()
        handler.resume(it)
      }, { it ->
        logInfo("sendFile fail: $it")
        stopFileSend()
        bleClient.reset()
        // The failure is delivered only if the coroutine is still waiting, for example not after a
        // cancel.
        if (handler.isActive) {
          handler.resumeWithException(ServiceError(it ?: TransferError.COMMON))
        } else {
          logInfo("handler isActive: ${handler.isActive}")
        }
      })
      when (QuecBleOtaManager.getMode()) {
        TransferSpeed.NORMAL -> sender.setSpeed(TransferSpeed.NORMAL)
        TransferSpeed.FAST, TransferSpeed.FAST_UNENCRYPTED -> {
          // Fast modes are used only when the channel's supportSendMode bits share a bit with the
          // mode's value; otherwise NORMAL. Without channel info no speed is set.
          deviceClient.getChannelInfo()?.let { Version ->
            sender.setSpeed(
              if (Version.supportSendMode and QuecBleOtaManager.getMode().value != 0) QuecBleOtaManager.getMode() else TransferSpeed.NORMAL
            )
          }
        }

        else -> {}
      }
      bleClient.setHeartbeatEnabled(false)
      // If starting the sender throws, the wait time resolves as 0 and the caller goes straight to
      // the version check.
      QuecScope.launch(error = {
        handler.resume(0L)

      }) {
        sender.start()
      }
    }
  }

  private suspend fun checkUpgradeResult(client: TtlvCommander, modelInfo: QuecOtaInfo.ComVer) {
    //检查 module 版本 确认包升级结果
    val model = client.sendData(0x7040)
    // Passes as soon as any reported entry matches both the target comNo and tver; a missing or
    // empty list, or no match, fails with DEVICE_FAIL.
    TtlvUtils.getPayloadList(model.payloads, 0x01)?.let {
      it.forEach { v ->
        val currentComNo = TtlvUtils.getStringValue(v, 0x01) ?: ""
        val currentVersion = TtlvUtils.getStringValue(v, 0x02) ?: ""
        logInfo("current: $currentComNo : $currentVersion ,target: ${modelInfo.comNo} : ${modelInfo.tver}")
        if (currentComNo == modelInfo.comNo && currentVersion == modelInfo.tver) {
          logInfo("version check success")
          return
        }
      }
    }
    throw ServiceError(TransferError.DEVICE_FAIL)
  }

  /**
   * Example: totalFileSize 1000, finished components 400, this component 600 at p 0.5 gives 400 +
   * 300 = 700, so 0.70 is reported. Values are rounded to two decimals and capped at 0.99, leaving
   * 1.0 for success.
   */
  private fun calculateProgress(ver: QuecOtaInfo.ComVer, p: Double) {
    // A component already counted as complete is ignored so late callbacks cannot double-count it.
    if (completedComVers.contains(ver)) {
      return
    }
    var completedFileSize = 0L
    for (v in completedComVers) {
      for (file in v.fileList) {
        completedFileSize += file.fileSize
      }
    }
    var verFileSize = 0L
    for (file in ver.fileList) {
      verFileSize += file.fileSize
    }
    val completedSize = completedFileSize.toDouble() + verFileSize * p
    if (p >= 1) {
      completedComVers.add(ver)
    }
    val current = completedSize / totalFileSize
    reportProgress(
      min(
        (round(current * 100) / 100),
        0.99
      )
    )
  }

  private fun reportProgress(progress: Double) {
    updateState(progress = progress)
  }

  /**
   * operType and onComplete are optional; the upload is queued, not sent at once.
   */
  private fun reportStatus(status: UpdateCode, modelInfo: QuecOtaInfo.ComVer, operType: Int? = null, onComplete: (() -> Unit)? = null) {
    uploadUpgradeStatus(
      requireOtaInfo().productKey,
      requireOtaInfo().deviceKey,
      modelInfo.comNo, operType,
      status,
      onComplete
    )
  }

  private suspend fun connectDevice(client: DeviceChannel): TtlvCommander {
    return suspendCancellableCoroutine { handler ->
      logInfo("connectDevice")
      // Suspends until the device query hands back a TTLV commander through the callback built on
      // this continuation.
      client.queryDeviceInfo(DataCallback<TtlvCommander>(handler))
    }
  }

  private suspend fun startUpgradeModule(model: QuecOtaInfo.ComVer, deviceClient: DeviceChannel) {

    logInfo("startUpgradeModule: ${model.comNo}")
    // Set first so a failure or stop at any later step is reported against this component.
    currentComVer = model
    startTiming()

    checkPlan()
    logLapTime("checkPlan")

    reportStatus(UpdateCode.CODE_CONFIRM_UPGRADE, model)
    reportStatus(UpdateCode.CODE_WAITING_DOWNLOAD, model)
    reportStatus(UpdateCode.CODE_DOWNLOADING, model)



    model.fileList.forEach {
      val file = downloadFile(it)

      // The local path is what sendFile puts into each FileDescriptor, so every download must
      // finish before sending.
      it.localPath = file.absolutePath
    }


    reportStatus(UpdateCode.CODE_DOWNLOAD_SUCCESSFUL, model)
    logLapTime("downloadFile")
    var client: TtlvCommander
    // bit 4 of the connect state marks an existing BLE connection
    val isBleConnected = (deviceClient.getConnectState() and 4) != 0

    logInfo("start connect device ble, current is connect: $isBleConnected")

    client = connectDevice(deviceClient)
    // The 3-second pause is taken only when the link was not already up before connecting.
    if (!isBleConnected) {
      delay(3000)
    }
    logLapTime("connect device")
    reportStatus(UpdateCode.CODE_UPDATING, model)

    val time = sendFile(model, client, deviceClient)
    logLapTime("sendFile")
    logInfo("wait time: ${time}s")

    // With a positive wait, the BLE channel is bound, the coroutine sleeps that many seconds, and
    // the device is reached again after it restarts.
    if (time > 0) {
      deviceClient.bindChannel(ChannelType.QuecIotChannelTypeBLE)
      logInfo("wait time: ${time}s")

      delay(time * 1000)

      logLapTime("waitUpgrade")

      client = connectDevice(deviceClient)
      logLapTime("reconnect device")
    } else {
      logInfo("direct check upgrade")
      client = connectDevice(deviceClient)
    }

    // Only a zero wait resets the fresh client; a negative wait does neither.
    if (time == 0L) {
      client.reset()
    }

    checkUpgradeResult(client, model)
    logLapTime("check upgrade result")
    reportStatus(UpdateCode.CODE_UPDATE_SUCCESSFUL, model)
    logTotalTime(
      model.comNo
    )
    // Runs only after the device confirms the target version.
    QuecOtaManager.markComponentUpgraded(
      requireOtaInfo().productKey,
      requireOtaInfo().deviceKey,
      model
    )

  }

  override fun setRunning(isRunning: Boolean) {
    fastMode = isRunning
  }

  private fun uploadUpgradeStatus(pk: String, dk: String, componentNo: String, operType: Int?, status: UpdateCode, callback: (() -> Unit)?) {
    // stagger queued reports so they reach the server in order
    val count = pendingStatusCount
    // Reports queued back to back wait 100, 400 and 700 ms; each send lowers the counter, so later
    // reports start from a smaller delay.
    val delayMs = 100 + count * 300L
    pendingStatusCount = count + 1
    logInfo("uploadUpgradeStatus: [$componentNo] ${status.name} (${status.value}) ,delay: ${delayMs}ms")
    ThreadUtils.postDelayed(delayMs) {
      reportUpgradeStatus(pk, dk, componentNo, status, operType, callback)
    }
  }

  private fun reportUpgradeStatus(pk: String, dk: String, comNo: String, reportStatus: UpdateCode, operType: Int?, callback: (() -> Unit)?) {
    // Decremented when the delayed report fires, never below zero.
    if (pendingStatusCount > 0) pendingStatusCount--

    QuecNetworkClient.requestRaw(
      "${ServerConfig.getQuotaUrl()}/enduserapi/v2/reportUpgradeStatus",
      HttpMethod.POST,
      UpgradeStatusReq(
        pk, dk, comNo, reportStatus.value,
        FileUtils.encryptSHA256ToString("${requireOtaInfo().productKey}${requireOtaInfo().deviceKey}${ServerConfig.getUserDomainSecret()}").lowercase(Locale.ROOT),
        requireOtaInfo().planId, operType
      ), null
    ) {
      logInfo("uploadUpgradeStatus ret: [$comNo] ${reportStatus.name} (${reportStatus.value}) : ${it.isSuccess}")
      callback?.invoke()
    }

  }

  /**
   * Request body for the status report; operType may be null when the report has no operation
   * type.
   */
  data class UpgradeStatusReq(
    val productKey: String,
    val deviceKey: String,
    val componentNo: String,
    val reportStatus: Int,
    val signature: String,
    val planId: Long,
    val operType: Int?,
  ) : QuecBaseModel

  companion object

}
