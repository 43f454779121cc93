/*
 * Runs as a CameraX analyzer: each frame's first plane is copied and decoded by zxing, and the
 * first text found is passed to onResult. After that, done makes later frames return at once.
 */
package com.galrenex.business.scan.code.utils

import android.content.Context
import androidx.camera.core.ImageAnalysis
import androidx.camera.core.ImageProxy
import com.google.zxing.BinaryBitmap
import com.google.zxing.MultiFormatReader
import com.google.zxing.NotFoundException
import com.google.zxing.PlanarYUVLuminanceSource
import com.google.zxing.common.HybridBinarizer

/** Decodes the camera's frames (their luminance plane) with zxing; the first code found is handed on once. */
class QuecBarcodeAnalyser(private val context: Context, private val onResult: (String?) -> Unit) : ImageAnalysis.Analyzer {
    private val reader = MultiFormatReader()
    @Volatile
    private var done = false

    override fun analyze(image: ImageProxy) {
        try {
            if (done) return
            val plane = image.planes[0]
            val buffer = plane.buffer
            val data = ByteArray(buffer.remaining())
            buffer.get(data)
            // The row stride serves as the data width, so padding at the end of each row lies
            // outside the width-by-height crop that is decoded.
            val source = PlanarYUVLuminanceSource(data, plane.rowStride, image.height, 0, 0, image.width, image.height, false)
            val text = try {
                reader.decodeWithState(BinaryBitmap(HybridBinarizer(source))).text
            } catch (e: NotFoundException) {
                null
            } finally {
                reader.reset()
            }
            if (text != null) {
                done = true
                onResult(text)
            }
        } finally {
            // Closing every frame, even the skipped ones, is what lets CameraX deliver the next
            // one.
            image.close()
        }
    }
}
