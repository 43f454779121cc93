/*
 * Drives the audio record module the way panel JavaScript does: check permission, record a named
 * memo, stop, find its file, then play it from an HTTP URL. A loopback HTTP server on an ephemeral
 * port serves the recorded bytes at one path and nothing at another, which covers both playback
 * success and failure.
 */
package com.galrenex.smart.rnplugin;

import android.Manifest;

import androidx.appcompat.app.AppCompatActivity;

import com.facebook.react.bridge.ReadableMap;
import com.galrenex.smart.rnplugin.quecrnaudiorecordmodule.QuecRNAudioRecordModulePackage;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RnAudioModuleTest {
    /**
     * Polls for at most five seconds, idling the main looper every 20 ms, until the promise holds
     * a value or a reject code. On timeout it just returns, and the caller's assertions then fail.
     */
    private static void await(JsHost.JsPromise promise) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 5000;
        while (promise.value == null && promise.code == null && System.currentTimeMillis() < deadline) {
            Thread.sleep(20);
            shadowOf(getMainLooper()).idle();
        }
    }

    @Test
    public void panelScriptRecordsAVoiceMemoAndPlaysItBackFromItsUrl() throws Exception {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        JsHost js = new JsHost(activity, new QuecRNAudioRecordModulePackage());

        JsHost.JsPromise check = new JsHost.JsPromise();
        // A result that settles at once can be read right after call, because call idles the main
        // looper after invoking the method.
        js.call("QuecRNAudioRecordModule", "checkPermissions", check);
        assertTrue(((ReadableMap) check.value).getMap("data").getBoolean("check"));

        // The JSON overload turns the object into a map and 2 into the parameter's number type;
        // the single quotes parse because org.json's tokener is lenient.
        js.call("QuecRNAudioRecordModule", "startRecording", new JSONArray("[{'fileName':'memo'},2]"), null, null);
        // The 100 ms pause gives the recorder time to write data, which the file length check
        // below depends on.
        Thread.sleep(100);
        JsHost.JsPromise stop = new JsHost.JsPromise();
        js.call("QuecRNAudioRecordModule", "stopRecording", stop);
        assertTrue(((ReadableMap) stop.value).getMap("data").getBoolean("save"));
        JsHost.JsPromise path = new JsHost.JsPromise();
        js.call("QuecRNAudioRecordModule", "getRecordAbsPath", "memo", 2, path);
        File memo = new File(((ReadableMap) path.value).getMap("data").getString("absPath"));
        assertTrue(memo.length() > 0);

        byte[] bytes = Files.readAllBytes(memo.toPath());
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/memo.opus", ex -> {
            ex.sendResponseHeaders(200, bytes.length);
            try (OutputStream out = ex.getResponseBody()) { out.write(bytes); }
        });
        server.start();
        try {
            String base = "http://127.0.0.1:" + server.getAddress().getPort();
            JsHost.JsPromise play = new JsHost.JsPromise();
            js.call("QuecRNAudioRecordModule", "playAudio", base + "/memo.opus", 2, play);
            await(play);
            assertTrue(((ReadableMap) play.value).getMap("data").getBoolean("play"));
            js.call("QuecRNAudioRecordModule", "stopAudio");

            JsHost.JsPromise missing = new JsHost.JsPromise();
            js.call("QuecRNAudioRecordModule", "playAudio", base + "/gone.opus", 2, missing);
            // No context matches this path, so the server answers 404, and the promise must be
            // rejected with code -1.
            await(missing);
            assertEquals("-1", missing.code);
        } finally {
            server.stop(0);
        }
    }
}
