/*
 * Builds image-picker intents and turns picker results into URIs for the activity result API. Both
 * contracts use the system photo picker on Android 13 (TIRAMISU) and above, and the document
 * opener below that, filtered to image MIME types in both cases. A result is read only when the
 * result code is RESULT_OK. Otherwise the single-image contract yields null and the multi-image
 * contract yields an empty list.
 */
package com.galrenex.business.personal.center.util

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.provider.MediaStore
import androidx.activity.result.contract.ActivityResultContract

class PicResultContract {
    /**
     * 单图选择结果回调
     */
    class PickImage : ActivityResultContract<Void?, Uri?>() {
        override fun createIntent(context: Context, input: Void?): Intent {
            return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                Intent(MediaStore.ACTION_PICK_IMAGES)
                    .setType("image/*")
            } else {
                Intent(Intent.ACTION_OPEN_DOCUMENT)
                    .setType("image/*")
            }
        }

        override fun parseResult(resultCode: Int, intent: Intent?): Uri? {
            val actualIntent = if (resultCode == Activity.RESULT_OK) intent else null
            return actualIntent?.data
        }
    }


    /*
 多图选择结果回调
  */
    class PickImages : ActivityResultContract<Int, List<Uri?>>() {
        /**
         * On the photo picker path, maxItems caps the selection through EXTRA_PICK_IMAGES_MAX. On
         * the fallback path it is ignored and only multiple selection is switched on, so no upper
         * bound applies there.
         */
        fun buildMultiImageIntent(context: Context, maxItems: Int): Intent {
            return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                Intent(MediaStore.ACTION_PICK_IMAGES)
                    .putExtra(MediaStore.EXTRA_PICK_IMAGES_MAX, maxItems)
                    .setType("image/*")
            } else {
                Intent(Intent.ACTION_OPEN_DOCUMENT)
                    .putExtra(
                        Intent.EXTRA_ALLOW_MULTIPLE,
                        true
                    ).setType("image/*")
            }
        }

        override fun createIntent(context: Context, input: Int): Intent {
            return buildMultiImageIntent(context, input)
        }

        override fun parseResult(resultCode: Int, intent: Intent?): List<Uri?> {
            val actualIntent = if (resultCode == Activity.RESULT_OK) intent else null
            val data = actualIntent?.data
            // A single URI in data is used only when ClipData carries no items.
            if (data != null && (actualIntent?.clipData?.itemCount ?: 0) == 0) {
                return listOf<Uri?>(
                    data
                )
            }
            // Try extracting multiple Uris from ClipData
            val clipData = actualIntent?.clipData
            // The URIs of the ClipData items are taken in order, so two picked images give a list
            // of two URIs. An item that holds no URI becomes a null entry, which is why the list
            // element type is nullable.
            if (clipData != null && clipData.itemCount > 0) {
                return (0 until clipData.itemCount).map {
                    clipData.getItemAt(it).uri
                }
            }
            // Reached on a cancelled result, or when neither data nor ClipData holds a URI.
            return listOf()
        }
    }
}
