package app.auth;

import app.event.ForcedLogoutEvent;
import app.session.ServerConfig;
import app.session.UserSession;

import com.galrenex.app.quecnetwork.bean.TokenInvalid;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import storage.KeyValueStore;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * The user's access token: read by the header interceptor, refreshed with the refresh token when the
 * cloud answers 5032, dropped at log-out (5106, a refused refresh, or a forced log-out), which posts
 * TokenInvalid so that the main screen goes back to login.
 */
public class TokenManager {
    public static final TokenManager instance = new TokenManager();

    public enum Status { SUCCESS, FAILURE }

    private final OkHttpClient client = new OkHttpClient();

    private TokenManager() {
        EventBus.getDefault().register(this);
    }

    public String getToken() {
        return UserSession.getInstance().getToken();
    }

    /** Refreshes the access token now; a refused refresh token ends the login. */
    public synchronized Status refreshToken() {
        String refreshToken = UserSession.getInstance().getRefreshToken();
        if (refreshToken.isEmpty()) return Status.FAILURE;
        JsonObject body = new JsonObject();
        body.addProperty("refreshToken", refreshToken);
        Request request = new Request.Builder()
                .url(ServerConfig.endUserUrl() + "/enduserapi/refreshToken")
                .post(RequestBody.create(body.toString(), MediaType.get("application/json; charset=utf-8")))
                .build();
        try (Response response = client.newCall(request).execute()) {
            JsonObject reply = JsonParser.parseString(response.body().string()).getAsJsonObject();
            int code = reply.get("code").getAsInt();
            if (code == 200) {
                JsonObject data = reply.getAsJsonObject("data");
                UserSession.getInstance().setTokens(data.get("accessToken").getAsString(),
                        data.get("refreshToken").getAsString());
                return Status.SUCCESS;
            }
            if (code == 5106) logout();
        } catch (IOException | RuntimeException e) {
            return Status.FAILURE;
        }
        return Status.FAILURE;
    }

    public void logout() {
        UserSession.getInstance().setTokens("", "");
        KeyValueStore.getInstance().put("isLogin", false);
        EventBus.getDefault().postSticky(new TokenInvalid());
    }

    @Subscribe
    public void onForcedLogout(ForcedLogoutEvent event) {
        logout();
    }
}
