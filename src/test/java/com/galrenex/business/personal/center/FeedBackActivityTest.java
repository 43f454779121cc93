/*
 * A Robolectric test submits feedback through FeedBackActivity to a new MeCloud. The submit button
 * stays disabled for short text and is enabled for a longer sentence. A PNG is attached by
 * answering the screen's pick request with a result, and the test then reads the stored feedback
 * row. NATIVE graphics mode lets Bitmap.compress write real PNG bytes, which are compared with the
 * row's image field.
 */
package com.galrenex.business.personal.center;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.util.Base64;
import android.net.Uri;
import android.widget.EditText;

import com.galrenex.business.personal.center.activity.FeedBackActivity;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

import cloud.MeCloud;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FeedBackActivityTest {
    private MeCloud cloud;

    @Before
    public void setUp() throws Exception {
        cloud = new MeCloud();
    }

    @After
    public void tearDown() {
        cloud.stop();
    }

    @Test
    public void shortTextIsRefusedAndTextWithPictureIsSent() throws Exception {
        FeedBackActivity activity = Robolectric.buildActivity(FeedBackActivity.class).setup().get();
        EditText content = activity.findViewById(R.id.et_content);
        content.setText("too short");
        // Nine characters are refused; the 34-character sentence below is accepted, so the minimum
        // length lies somewhere between them.
        assertFalse(activity.findViewById(R.id.btn_submit).isEnabled());

        content.setText("The plug goes offline every night.");
        assertTrue(activity.findViewById(R.id.btn_submit).isEnabled());

        // A real 4x4 PNG in the cache directory serves as the picked picture.
        File picture = new File(activity.getCacheDir(), "shot.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        activity.findViewById(R.id.iv_add_pic).performClick();
        ShadowActivity shadow = shadowOf(activity);
        Intent pick = shadow.getNextStartedActivityForResult().intent;
        // The pick request is answered with RESULT_OK and the file's URI, as a gallery app would
        // answer it.
        shadow.receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));

        activity.findViewById(R.id.btn_submit).performClick();
        MeCloud.idleUntil(() -> !cloud.cloud.table("feedback").isEmpty());
        JsonObject sent = cloud.cloud.table("feedback").values().iterator().next();
        assertEquals("The plug goes offline every night.", sent.get("content").getAsString());
        // The image must be the unwrapped Base64 of the file's exact bytes, so the screen sends
        // the file without re-encoding it.
        assertEquals(Base64.encodeToString(Files.readAllBytes(picture.toPath()), Base64.NO_WRAP), sent.get("image").getAsString());
        // After a successful send the screen finishes.
        MeCloud.idleUntil(activity::isFinishing);
    }
}
