/*
 * Robolectric tests drive the about-us screen against an in-process MeCloud. Each test seeds the
 * cloud's tables, builds the activity, taps through it and then reads the tables back. Cloud
 * results arrive asynchronously, so the tests wait with MeCloud.idleUntil on a condition instead
 * of asserting at once. The two log-upload tests check both sides of a send: the files table gains
 * exactly one entry, and no log file left on disk still holds the logged line.
 */
package com.galrenex.business.personal.center;

import cloud.CloudTestSupport;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.TextView;

import com.galrenex.basic.common.base.QuecBaseApp;
import com.galrenex.business.personal.center.activity.AboutUsActivity;
import com.galrenex.business.personal.center.activity.QuecOpenLicenseActivity;
import com.galrenex.business.upload.log.LogFileProvider;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Base64;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import app.session.UserSession;
import cloud.MeCloud;
import logging.LogFileWriter;
import logging.Logger;

@RunWith(RobolectricTestRunner.class)
public class AboutUsActivityTest {
    /**
     * A new fake cloud for each test, so seeded rows and sign-in state never carry over; tearDown
     * stops it.
     */
    private MeCloud cloud;

    @Before
    public void setUp() throws Exception {
        cloud = new MeCloud();
    }

    @After
    public void tearDown() {
        cloud.stop();
    }

    /** Whether the log files on disk no longer hold the line the test logged (a sent file is deleted). */
    private static boolean sentLinesLeftTheDisk() {
        // Reads each remaining log file as text. A file that can't be read counts as not holding
        // the line, so only a readable file that still contains it makes this false.
        return LogFileProvider.getLogFiles().stream().noneMatch(f -> {
            try {
                return Files.readString(f.toPath()).contains("the plug went offline");
            } catch (IOException e) {
                return false;
            }
        });
    }

    @Test
    public void showsTheVersionTheContactNumberThatATapDialsAndTheFilingNumberOfTheCloud() {
        JsonObject filing = new JsonObject();
        filing.addProperty("metadataFieldName", "appFilingNumber");
        filing.addProperty("metadataValue", "ICP 2024-001");
        // The metadata row is keyed by its field name, and the screen is expected to show its
        // metadataValue.
        cloud.cloud.table("metadata").put("appFilingNumber", filing);

        // setup() runs create, start and resume, so the screen's cloud request is already under
        // way before the checks.
        AboutUsActivity activity = Robolectric.buildActivity(AboutUsActivity.class).setup().get();
        // The version text is the app name followed directly by the version, with no separator,
        // for example the app name then "1.0".
        assertEquals(activity.getString(R.string.app_name) + "1.0",
                ((TextView) activity.findViewById(R.id.tv_version)).getText().toString());
        TextView filingNumber = activity.findViewById(R.id.tv_filing_number);
        // The filing number comes from the cloud after the screen opens, so wait until the view
        // shows it rather than asserting at once.
        MeCloud.idleUntil(() -> "ICP 2024-001".contentEquals(filingNumber.getText()));
        TextView telephone = activity.findViewById(R.id.tv_tel_phone);
        assertEquals("+1-202-555-0100", telephone.getText().toString());
        // A tap must start a dial intent, which only opens the dialer, with a tel: URI built from
        // the number shown.
        telephone.performClick();
        android.content.Intent dial = shadowOf(activity).getNextStartedActivity();
        assertEquals(android.content.Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:+1-202-555-0100", dial.getDataString());
    }

    /** The app's log lines reach the files that "Upload log" sends. */
    @Test
    public void uploadLogSendsTheAppsLogLines() {
        // Logged through Logger so the line takes the app's normal logging path into a log file
        // before the upload screen opens.
        Logger.i("Test", "the plug went offline");
        // The file name is read now because a sent file is deleted from disk after the upload.
        String name = LogFileProvider.getLogFiles().get(0).getName();

        AboutUsActivity activity = Robolectric.buildActivity(AboutUsActivity.class).setup().get();
        activity.findViewById(R.id.upload_log).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        // Both conditions are awaited together, since the upload and the delete of the sent file
        // may finish at different moments.
        MeCloud.idleUntil(() -> cloud.cloud.table("files").size() == 1 && sentLinesLeftTheDisk());
        assertEquals(name, cloud.cloud.table("files").values().iterator().next().get("fileName").getAsString());
        String content = cloud.cloud.table("files").values().iterator().next().get("content").getAsString();
        // The cloud stores the file content as Base64. Decoding it as UTF-8 must show the line
        // with its tag prefix, "Test: ...".
        assertTrue(new String(Base64.getDecoder().decode(content), StandardCharsets.UTF_8).contains("Test: the plug went offline"));
    }

    @Test
    public void openLicenceShowsTheCloudsLicenceText() {
        JsonObject licence = new JsonObject();
        licence.addProperty("licenseContent", "MIT: the plug library");
        // The licence row is stored under the key "app", and the licence page is expected to show
        // its licenseContent.
        cloud.cloud.table("license").put("app", licence);

        AboutUsActivity activity = Robolectric.buildActivity(AboutUsActivity.class).setup().get();
        activity.findViewById(R.id.open_license).performClick();
        // The licence page is built from the intent the about screen started, so it receives
        // whatever extras that screen passed.
        QuecOpenLicenseActivity licencePage = Robolectric.buildActivity(QuecOpenLicenseActivity.class,
                shadowOf(activity).getNextStartedActivity()).setup().get();
        TextView text = licencePage.findViewById(R.id.tv_license);
        MeCloud.idleUntil(() -> "MIT: the plug library".contentEquals(text.getText()));
    }

    @Test
    public void aRefusedUploadKeepsTheFileAndTheFailureDialogRetries() {
        // Writes straight through LogFileWriter and flushes, so exactly one log file is on disk
        // before the upload starts.
        LogFileWriter.init(QuecBaseApp.getInstance());
        LogFileWriter.write("Test", "the plug went offline");
        LogFileWriter.flush();
        // The fake cloud does not know these tokens, so it refuses the upload request.
        UserSession.getInstance().setTokens("unknown-access", "unknown-refresh");

        AboutUsActivity activity = Robolectric.buildActivity(AboutUsActivity.class).setup().get();
        activity.findViewById(R.id.upload_log).performClick();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The confirm dialog being replaced by a newer one marks the failure dialog as shown.
        MeCloud.idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != confirm);
        assertTrue(cloud.cloud.table("files").isEmpty());
        // After the refusal, nothing reached the cloud and the single log file is kept for a
        // retry.
        assertEquals(1, LogFileProvider.getLogFiles().size());

        // Signing in gives valid tokens, so pressing the failure dialog's positive button retries
        // and this time succeeds.
        CloudTestSupport.signIn(cloud.cloud, cloud.uid);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        MeCloud.idleUntil(() -> cloud.cloud.table("files").size() == 1 && sentLinesLeftTheDisk());
    }
}
