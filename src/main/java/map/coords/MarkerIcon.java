/*
 * Builds the default map marker bitmap by loading a drawable resource through the application
 * instance and converting it with ImageUtils.
 */
package map.coords;

import android.graphics.Bitmap;

import androidx.appcompat.content.res.AppCompatResources;

import com.galrenex.basic.common.base.QuecBaseApp;
import com.galrenex.basic.common.utils.ImageUtils;
import com.galrenex.sdk.map.R;

public class MarkerIcon {

    public static Bitmap createDefaultMarker() {
        return ImageUtils
                .drawableToBitmap(
                        AppCompatResources.getDrawable(
                                QuecBaseApp.getInstance(), R.drawable.quec_map_sdk_marker_default));
    }
}
