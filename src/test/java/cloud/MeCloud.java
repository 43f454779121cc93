package cloud;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.google.gson.JsonObject;

import java.io.IOException;
import java.time.Duration;
import java.util.function.BooleanSupplier;


/** The cloud stand-in for the me-tab tests: started as CloudTestSupport starts it, with one signed-in user. */
public final class MeCloud {
    public final CloudStandIn cloud;
    public final String uid = "u-me";

    public MeCloud() throws IOException {
        cloud = CloudTestSupport.start();
        JsonObject user = new JsonObject();
        user.addProperty("uid", uid);
        user.addProperty("account", "me@example.com");
        user.addProperty("email", "me@example.com");
        user.addProperty("nikeName", "Me");
        cloud.table("users").put(uid, user);
        CloudTestSupport.signIn(cloud, uid);
    }

    public String addMessage(int type, String title, long time) {
        return MeEndpoints.addMessage(cloud, uid, type, title, title + " text", time);
    }

    /** Runs the main looper, its clock moving on, until [condition] holds (at most 10 s). */
    public static void idleUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    public void stop() {
        // Requests still in flight get their answers first: a result posted after the test would
        // reach the next test's start (a toast shown there fails).
        okhttp3.Dispatcher calls = ((kotlin.Lazy<okhttp3.OkHttpClient>) org.robolectric.util.ReflectionHelpers.getField(
                com.galrenex.app.quecnetwork.v2.QuecNetworkClient.INSTANCE, "client$delegate")).getValue().dispatcher();
        for (int i = 0; i < 5 || calls.runningCallsCount() > 0 && i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
        cloud.stop();
    }
}
