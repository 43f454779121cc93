/*
 * Drives the general module through JsHost. It checks that the photo permission request resolves
 * with check true, and that saving a photo from a missing URL still settles its promise, with
 * saveBool false.
 */
package com.galrenex.smart.rnplugin;

import androidx.appcompat.app.AppCompatActivity;

import com.facebook.react.bridge.ReadableMap;
import com.galrenex.smart.rnplugin.quecrngeneralmodule.QuecRNGeneralModulePackage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RnGeneralModuleTest {
    @Test
    public void panelScriptChecksPhotoPermissionAndAMissingPhotoUrlIsNotSaved() throws Exception {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        JsHost js = new JsHost(activity, new QuecRNGeneralModulePackage());

        JsHost.JsPromise check = new JsHost.JsPromise();
        js.call("QuecRNGeneralModule", "requestPhotoPermission", check);
        assertTrue(((ReadableMap) check.value).getMap("data").getBoolean("check"));

        JsHost.JsPromise save = new JsHost.JsPromise();
        js.call("QuecRNGeneralModule", "saveUrlPhoto", "", save);
        // call has already idled once; this second idle lets work queued during that pass run
        // before the promise is read.
        shadowOf(getMainLooper()).idle();
        // Without a settled promise the map read below would throw, so this assertion names that
        // failure first.
        assertNotNull("the promise is settled", save.value);
        assertEquals(false, ((ReadableMap) save.value).getMap("data").getBoolean("saveBool"));
    }
}
