/*
 * Drives the scan screen's album button under Robolectric and answers the picker with a generated
 * image, then checks where the decoded text leads. A text of the form "sn=..." must end the screen
 * and start the device-add screen with that serial number, while any other text keeps the screen
 * open with its error popup showing.
 */
package com.galrenex.business.scan.code.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.galrenex.business.scan.code.R;
import com.galrenex.start.StandIns;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;

import cloud.CloudTestSupport;

/** The album path of the scan screen: a QR code picked as an image is decoded and routed. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class QuecScanCodeActivityTest {

    @Test
    public void deviceCodeFromAlbumOpensAddDeviceAndOtherTextShowsError() throws Exception {
        // setup() runs the activity through create, start and resume, so its views and the album
        // button exist before the pick.
        QuecScanCodeActivity activity = Robolectric.buildActivity(QuecScanCodeActivity.class).setup().get();
        pick(activity, qrImage(activity, "sn=SN0001&v=2"));
        // The started intent is read only after this poll sees the screen finishing.
        CloudTestSupport.idleUntil(activity::isFinishing);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.galrenex.business.smart.config.device.add.DeviceAddActivity", next.getComponent().getClassName());
        assertEquals("SN0001", next.getStringExtra("sn"));
        // 4 is the add_device_type that the serial-number case in DeviceAddActivityTest sends
        // along with "sn". The default of -1 makes the check fail if the extra is missing.
        assertEquals(4, next.getIntExtra("add_device_type", -1));

        // A second, fresh activity keeps the first one's finished state and started intents out of
        // this case.
        QuecScanCodeActivity other = Robolectric.buildActivity(QuecScanCodeActivity.class).setup().get();
        pick(other, qrImage(other, "plain words"));
        // Here success means the error popup is showing, and the screen must also stay open.
        CloudTestSupport.idleUntil(() -> errorShown(other));
        assertFalse(other.isFinishing());
    }

    private static boolean errorShown(Activity activity) {
        // errorPopup is private, so it is read by reflection. It can be null before any error,
        // hence the null check.
        razerdp.basepopup.BasePopupWindow popup = org.robolectric.util.ReflectionHelpers.getField(activity, "errorPopup");
        return popup != null && popup.isShowing();
    }

    private static void pick(Activity activity, File image) {
        activity.findViewById(R.id.albumButton).performClick();
        ShadowActivity shadow = shadowOf(activity);
        // The album button starts an activity for result, and its intent is taken so the result
        // can answer that same request.
        Intent pick = shadow.getNextStartedActivityForResult().intent;
        // The result carries a file Uri to the generated image, as a picked picture would.
        shadow.receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(image)));
    }

    private static File qrImage(Activity activity, String text) throws Exception {
        // Putting the text's hash in the file name keeps the two cases' files apart in the shared
        // cache directory.
        File file = new File(activity.getCacheDir(), "qr" + text.hashCode() + ".png");
        // StandIns.label receives the text and the path, and the file it leaves there is what the
        // pick result points at.
        StandIns.label(text, file.getPath());
        return file;
    }
}
