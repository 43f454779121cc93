/*
 * Scans barcodes and QR codes, either live from the back camera through CameraX or from an image
 * the user picks, and then acts on the decoded text. initView reads the intent extras and wires
 * the buttons. Each onResume either re-checks the permission popup or requests camera permission
 * and binds the camera. Both the live analyser and the image-file path feed the same handleResult.
 * When filtering is off, handleResult hands back the raw text and closes. Otherwise it classifies
 * the text as Wi-Fi, URL or Matter and routes it, falling back to an error popup.
 */
package com.galrenex.business.scan.code.activity

import android.os.Bundle
import android.Manifest
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.text.TextUtils
import android.util.Log
import android.view.Gravity
import androidx.camera.core.AspectRatio
import androidx.camera.core.CameraSelector
import androidx.camera.core.ImageAnalysis
import androidx.camera.core.ImageCapture
import androidx.camera.core.Preview
import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.core.content.ContextCompat
import com.king.zxing.util.CodeUtils
import com.luck.picture.lib.basic.PictureSelector
import com.galrenex.basic.common.entity.QuecCallback
import com.galrenex.basic.common.utils.BarUtils
import com.galrenex.basic.common.utils.ThreadUtils
import ui.toast.ToastUtils2
import com.galrenex.business.scan.code.R
import com.galrenex.business.scan.code.databinding.QuecScanCodeViewActivityBinding
import com.galrenex.business.scan.code.popup.CameraPhotoPermissionPopup
import com.galrenex.business.scan.code.popup.DefaultScanErrorPopup
import com.galrenex.business.personal.center.util.PicResultContract
import com.galrenex.business.scan.code.utils.QuecBarcodeAnalyser
import com.galrenex.sdk.mvvm.QuecBaseViewModel
import com.galrenex.sdk.mvvm.activity.QuecBaseVMActivity
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import kotlin.math.abs
import kotlin.math.max
import kotlin.math.min
import permission.PermissionUtils
import router.ScanResultRouter
import scan.ScanListener
import scan.ScanManager
import scanutils.FileUtils
import scanutils.PermissionSettings
import scanutils.isMatterCode
import scanutils.isUrlCode
import scanutils.isWifiCode
import screen.ScreenMetrics
import service.ServiceRegistry2
import service.MatterInfoSender

/**
 * Combines the camera use cases, the image pickers and the result routing. Every decode path ends
 * in handleResult.
 */
class QuecScanCodeActivity : QuecBaseVMActivity<QuecScanCodeViewActivityBinding, QuecBaseViewModel>() {


    private val TAG = "QuecScanCodeActivity"

    // Camera-related
    private lateinit var cameraExecutor: ExecutorService
    /**
     * Taken from the ScanManager singleton in initView. It is told about every result, in both
     * modes.
     */
    private var scanCallback: ScanListener? = null

    /**
     * Created lazily on the first failure and reused afterwards, so repeated failures never build
     * a second popup.
     */
    private var errorPopup: DefaultScanErrorPopup? = null
    private var permissionPopup: CameraPhotoPermissionPopup? = null
    private var imageCapture: ImageCapture? = null

    /**
     * Defaults to true when the extra is absent. When false, the custom title and tip are shown,
     * and every result, even an empty one, is returned raw before the activity finishes.
     */
    private var isFilter: Boolean = true
    private var title: String = ""
    private var tip: String = ""


    override fun getViewModelClass(): Class<QuecBaseViewModel> {
        return QuecBaseViewModel::class.java
    }

    override fun observeData() {}

    override fun initData() {}

    override fun inflateBinding(): QuecScanCodeViewActivityBinding {
        return QuecScanCodeViewActivityBinding.inflate(layoutInflater)
    }

    override fun initStatusBar() {
        super.initStatusBar()
        BarUtils.setStatusBarColor(this, Color.TRANSPARENT)
        BarUtils.setStatusBarLightMode(this)
    }

    override fun initView(savedInstanceState: Bundle?) {
        super.initView(savedInstanceState)
        intent.extras?.let {
            isFilter = it.getBoolean("INTENT_EXTRA_KEY_SCAN_IS_FILTER", true)
            title = it.getString("INTENT_EXTRA_KEY_SCAN_TITLE", "")
            tip = it.getString("INTENT_EXTRA_KEY_SCAN_TIP", "")
        }

        if (!isFilter) {
            if (!title.isNullOrEmpty()) {
                binding.titleText.setText(title)
            }
            if (!tip.isNullOrEmpty()) {
                binding.tipText.setText(tip)
            }
        }

        // May be null, in which case results are still routed but nobody outside is notified.
        scanCallback = ScanManager.getInstance().getListener()

        binding.albumButton.setOnClickListener {
            launchPickImage()
        }
        binding.closeButton.setOnClickListener {
            finish()
        }

        // Runs the frame analyser on one background thread. It must exist before onDestroy,
        // because the lateinit field is shut down there.
        cameraExecutor = Executors.newSingleThreadExecutor()
    }

    /**
     * Registered in a property initializer so that registration happens before the activity is
     * started, which the Activity Result API requires. A null Uri means the user cancelled, and
     * nothing happens.
     */
    private val pickImageLauncher = registerForActivityResult(PicResultContract.PickImage()) { result: Uri? ->
        result?.let { uri ->
            val selectedFile = FileUtils.getFile(this, uri)
            val realPath = selectedFile.path
            Log.i(TAG, "select-path=$realPath")
            // Only a non-empty resolved path is decoded. Otherwise a toast is shown instead.
            if (realPath.isNotEmpty()) {
                scanImageFile(realPath)
            } else {
                ToastUtils2.showToast(baseContext, "")
            }
        }
    }

    private fun launchPickImage() {
        pickImageLauncher.launch(null)
    }


    /**
     * Handles results from PictureSelector under request code 274. Only the first selected item's
     * real path is decoded.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == RESULT_OK) {
            when (requestCode) {
                274 -> {
                    val selectList = ArrayList(PictureSelector.obtainSelectorList(data))
                    if (selectList.isNotEmpty()) {
                        val realPath = selectList[0].realPath
                        // scan
                        scanImageFile(realPath)
                    } else {
                        ToastUtils2.showToast(baseContext, "")
                    }
                }
            }
        }
    }

    /**
     * Decodes a still image off the main thread, then posts the result back so handleResult runs
     * on the UI thread. An empty path is ignored silently.
     */
    private fun scanImageFile(path: String) {
        if (TextUtils.isEmpty(path)) {
            return
        }
        ThreadUtils.execute {
            val result = CodeUtils.parseCode(path)
            runOnUiThread {
                handleResult(result)
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        cameraExecutor.shutdown()
    }


    /**
     * If permission is already granted, the camera starts at once. Otherwise the popup callback
     * decides: true dismisses the popup and starts the camera, false sends the user to the app's
     * system settings.
     */
    private fun checkCameraPermission() {
        if (PermissionUtils.hasPermission(this, Manifest.permission.CAMERA)) {
            startCamera()
        } else {
            val permissionDescription = getString(R.string.AppCameraUsageDescription)
            showPermissionPopup(Manifest.permission.CAMERA, permissionDescription) { result ->
                if (result.data) {
                    permissionPopup?.dismiss()
                    startCamera()
                } else {
                    PermissionSettings.openAppSettings(this)
                }
            }
        }
    }

    private fun showPermissionPopup(permissionName: String, permissionDescription: String, callback: QuecCallback<Boolean>) {
        permissionPopup = CameraPhotoPermissionPopup(this, callback, permissionName, permissionDescription)
        permissionPopup?.showPopupWindow()
    }

    /**
     * When the permission popup is still showing on resume, the popup handles it. Otherwise
     * permission is checked again, so returning from settings with the permission granted starts
     * the camera.
     */
    private fun checkPermissionPopup() {
        if (permissionPopup?.isShowing == true) {
            if (permissionPopup?.isShowing == true) {
                permissionPopup?.Ca4gAwe2Tp()
            }
        } else {
            checkCameraPermission()
        }
    }

    /**
     * Runs on every resume, so the camera is bound again after each return to the foreground.
     */
    override fun onResume() {
        super.onResume()

        checkPermissionPopup()
    }

    private fun startCamera() {
        initCamera()
    }

    /**
     * Picks the preview ratio from the screen shape and binds preview, capture and analysis to the
     * back camera once the provider future completes on the main executor.
     */
    private fun initCamera() {
        val screenWidth = ScreenMetrics.getScreenWidth(this)
        val screenHeight = ScreenMetrics.getScreenHeight(this)

        val aspectRatio = calcAspectRatio(screenWidth, screenHeight)

        val previewWidth = binding.previewView.measuredWidth

        val cameraSelector = CameraSelector.DEFAULT_BACK_CAMERA

        val cameraProviderFuture = ProcessCameraProvider.getInstance(this)
        cameraProviderFuture.addListener(
            {
                val cameraProvider: ProcessCameraProvider = cameraProviderFuture.get()

                // Preview use case
                val preview = Preview.Builder()
                    .setTargetAspectRatio(aspectRatio)
                    .build()

                // ImageCapture use case
                imageCapture = ImageCapture.Builder()
                    .setCaptureMode(ImageCapture.CAPTURE_MODE_MINIMIZE_LATENCY)
                    .setTargetAspectRatio(aspectRatio)
                    .build()

                // ImageAnalyzer use case
                val imageAnalysis = ImageAnalysis.Builder()
                    .setTargetAspectRatio(aspectRatio)
                    .build()
                // Decoded frames go straight to handleResult on the analyser's executor thread.
                imageAnalysis.setAnalyzer(
                    cameraExecutor,
                    QuecBarcodeAnalyser(this) { result -> handleResult(result) }
                )


                // Unbind use cases before rebinding
                cameraProvider.unbindAll()

                // Binding errors are only logged, which leaves the preview blank with no message
                // to the user.
                try {
                    // Bind use cases to camera
                    cameraProvider.bindToLifecycle(
                        this, cameraSelector, preview, imageCapture, imageAnalysis
                    )

                    // Connect the preview use case to the previewView
                    preview.setSurfaceProvider(
                        binding.previewView.surfaceProvider
                    )

                } catch (exception: Exception) {
                    Log.e(TAG, "Use case binding failed", exception)
                }
            }, ContextCompat.getMainExecutor(this)
        )
    }

    /**
     * Chooses whichever standard ratio is closer to the screen's long-to-short ratio. For
     * 1080x2400 the ratio is 2.222, with distances 0.889 to 4:3 and 0.444 to 16:9, so 16:9 is
     * chosen. For 1200x1600 the ratio is exactly 1.333, which gives 4:3. Ties go to 4:3.
     */
    private fun calcAspectRatio(screenWidth: Int, screenHeight: Int): Int {
        val previewRatio: Double = max(screenWidth, screenHeight).toDouble() / min(screenWidth, screenHeight)
        if (abs(previewRatio - 4.0 / 3.0) <= abs(previewRatio - 16.0 / 9.0)) {
            return AspectRatio.RATIO_4_3
        }
        return AspectRatio.RATIO_16_9
    }

    /**
     * Without filtering, null or empty is reported as an empty string and the activity always
     * closes. With filtering, an empty result shows the error popup, while any other result is
     * reported to the listener first and then classified.
     */
    private fun handleResult(result: String?) {
        if (!isFilter) {
            if (result.isNullOrEmpty()) {
                scanCallback?.onResult("")
            } else {
                scanCallback?.onResult(result)
            }
            finish()
            return
        }

        if (result.isNullOrEmpty()) {
            showErrorPopup()
        } else {
            scanCallback?.onResult(result)

            handleScanText(result)
        }
    }

    /**
     * Retry only dismisses the popup and keeps the activity open. Close finishes the activity. The
     * show call is skipped while the popup is visible, so a burst of failed frames opens it only
     * once.
     */
    private fun showErrorPopup() {
        if (errorPopup == null) {
            errorPopup = DefaultScanErrorPopup(this).apply {
                setPopupGravity(Gravity.CENTER)
                setActionListener(object : DefaultScanErrorPopup.OnActionListener {
                    override fun onRetry() {
                        dismiss()
                    }

                    override fun onClose() {
                        finish()
                    }
                })
            }
        }

        if (errorPopup?.isShowing == false) {
            errorPopup?.showPopupWindow()
        }
    }

    /**
     * Tries Wi-Fi, URL and Matter in that order, and only a successful route finishes the
     * activity.
     */
    private fun handleScanText(text: String) {
        if (isWifiCode(text)) {
            // Splits on "&" after dropping trailing empty pieces. For example, "aa=dev01&v=2"
            // becomes ["aa=dev01", "v=2"].
            val array = text.split("&".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
            val value = array[array.size - 1]
            // A last piece of "v=2" means a device code. The first piece minus its first three
            // characters is the device name, so "aa=dev01" gives "dev01".
            if ("v=2" == value) {
                val deviceName = array[0].substring(3)
                ScanResultRouter.getInstance().routeDevice(getActivity(), deviceName)
                finish()
                return
            }
            // Exactly three pieces are read as network and password, each minus its first three
            // characters. For example, "aa=net&bb=pw12&cc=1" gives "net" and "pw12".
            if (array.size == 3) {
                val wifiNetworkId = array[0].substring(3)
                val wifiPassword = array[1].substring(3)
                ScanResultRouter.getInstance().routeWifi(getActivity(), wifiNetworkId, wifiPassword)
                finish()
                return
            }
            // Any other Wi-Fi shape returns here with neither routing nor the error popup, and the
            // activity stays open.
            return
        }

        if (isUrlCode(text)) {
            ScanResultRouter.getInstance().routeUrl(getActivity(), text)
            finish()
            return
        }

        // A Matter code is routed only while the MatterInfoSender service reports itself enabled.
        // Otherwise it falls through to the error popup.
        if (isMatterCode(text)) {
            val service = ServiceRegistry2.getService(MatterInfoSender::class.java)
            if (service.isEnabled) {
                ScanResultRouter.getInstance().routeMatter(getActivity(), text)
                finish()
                return
            }
        }

        showErrorPopup()
    }

    companion object
}
