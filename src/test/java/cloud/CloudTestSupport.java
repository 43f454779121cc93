package cloud;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import api.AccountApi;
import storage.KeyValueStore;

import app.session.ServerConfig;
import app.session.UserSession;
import com.google.gson.JsonObject;

import com.galrenex.basic.common.entity.QuecCallback;
import com.galrenex.basic.common.entity.QuecResult;

import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Consumer;

/** Starts the cloud stand-in on a free port of 127.0.0.1 and points the app's setting at it. */
public final class CloudTestSupport {
    private CloudTestSupport() { }

    public static CloudStandIn start() throws IOException {
        KeyValueStore.getInstance().clear();
        forgetTaps();
        CloudStandIn cloud = CloudStandIn.start(0);
        ServerConfig.baseUrl = System.getProperty("cloud.baseUrl");
        return cloud;
    }

    /** Signs [uid] in: the app holds the tokens the cloud issued. */
    public static void signIn(CloudStandIn cloud, String uid) {
        JsonObject tokens = cloud.issueTokens(uid);
        UserSession.getInstance().setTokens(tokens.get("accessToken").getAsString(), tokens.get("refreshToken").getAsString());
    }

    /** The tap debounce forgets the taps of an earlier test (its clock starts again with each test). */
    public static void forgetTaps() {
        try {
            java.lang.reflect.Field last = com.galrenex.basic.common.utils.ClickUtils.class.getDeclaredField("lastClickTime");
            last.setAccessible(true);
            last.setLong(null, 0);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Runs the main looper until [condition] holds (at most 10 s). */
    public static void idleUntil(java.util.function.BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Registers the e-mail account through AccountApi with the code the stand-in sent. */
    public static void register(CloudStandIn cloud, String email, String password) {
        if (!CloudTestSupport.<kotlin.Unit>await(cb -> AccountApi.INSTANCE.requestCode(1, email, cb)).isSuccess()) throw new AssertionError("no code");
        String code = cloud.lastMessageTo(email).replaceAll("\\D", "");
        if (!CloudTestSupport.<kotlin.Unit>await(cb -> AccountApi.INSTANCE.register(email, password, code, "1", cb)).isSuccess()) {
            throw new AssertionError("not registered");
        }
    }

    /** The text of the last toast (a plain one, or the TextViews of a custom one). */
    public static String toastText() {
        String text = ShadowToast.getTextOfLatestToast();
        if (text != null) return text;
        Toast toast = ShadowToast.getLatestToast();
        return toast == null ? null : texts(toast.getView());
    }

    public static String texts(View v) {
        if (v instanceof TextView) return String.valueOf(((TextView) v).getText());
        StringBuilder sb = new StringBuilder();
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) sb.append(texts(((ViewGroup) v).getChildAt(i)));
        }
        return sb.toString();
    }

    /** Makes the call and waits for its callback's result. */
    public static <T> QuecResult<T> await(Consumer<QuecCallback<T>> call) {
        AtomicReference<QuecResult<T>> result = new AtomicReference<>();
        call.accept(result::set);
        idleUntil(() -> result.get() != null);
        return result.get();
    }
}
