package log.upload;

import com.galrenex.basic.common.base.QuecBaseApp;
import com.galrenex.business.upload.log.LogFileProvider;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cloud.MeCloud;
import logging.LogFileWriter;

@RunWith(RobolectricTestRunner.class)
public class LogUploaderTest {
    private MeCloud cloud;

    @Before
    public void setUp() throws Exception {
        // Each test gets a fresh MeCloud, which is stopped after it so the next test starts its
        // own.
        cloud = new MeCloud();
    }

    @After
    public void tearDown() {
        cloud.stop();
    }

    /** The start's scheduled upload (WorkManager) sends the log files and deletes them. */
    @Test
    public void scheduledUploadSendsTheLogFiles() {
        LogFileWriter.init(QuecBaseApp.getInstance());
        LogFileWriter.write("Test", "the plug went offline");
        LogUploader.INSTANCE.startUpload(QuecBaseApp.getInstance());
        MeCloud.idleUntil(() -> cloud.cloud.table("files").size() == 1 && LogFileProvider.getLogFiles().isEmpty());
    }
}
