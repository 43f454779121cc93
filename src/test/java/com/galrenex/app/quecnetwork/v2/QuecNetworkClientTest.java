/*
 * Drives QuecNetworkClient and AccountApi against the CloudStandIn from CloudTestSupport.start(),
 * which is stopped after each test. Each call blocks in await until its callback delivers a
 * QuecResult. The cloud's accessTtlMillis and refreshTtlMillis decide when issued tokens expire.
 * The UserSession tokens, the KeyValueStore "isLogin" flag and the default EventBus's sticky
 * TokenInvalid are process-wide, so each test's outcome is read from them after the request.
 */
package com.galrenex.app.quecnetwork.v2;

import static cloud.CloudTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import api.AccountApi;
import app.api.ApiUrls;
import app.network.HttpMethod;
import app.session.UserSession;

import cloud.CloudStandIn;
import cloud.CloudTestSupport;

import com.galrenex.basic.common.entity.QuecResult;
import com.galrenex.app.quecnetwork.bean.TokenInvalid;
import com.google.gson.JsonObject;

import org.greenrobot.eventbus.EventBus;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.Map;

import storage.KeyValueStore;

@RunWith(RobolectricTestRunner.class)
public class QuecNetworkClientTest {
    private CloudStandIn cloud;

    @Before
    public void setUp() throws Exception {
        cloud = CloudTestSupport.start();
    }

    @After
    public void tearDown() {
        cloud.stop();
    }

    /**
     * Puts the body into RequestParams and sends it with null for the argument between the type
     * and the params, blocking until the callback returns.
     */
    private static <T> QuecResult<T> post(String url, Class<T> type, Map<String, String> body) {
        RequestParams params = new RequestParams();
        params.addBodyParams(body);
        return await(cb -> QuecNetworkClient.INSTANCE.request(url, HttpMethod.POST, type, null, params, cb));
    }

    /**
     * Reads the arguments as key, value pairs, and a repeated key keeps its last value. An odd
     * count throws ArrayIndexOutOfBoundsException: for three items, i reaches 2 and kv[3] does not
     * exist.
     */
    private static Map<String, String> map(String... kv) {
        Map<String, String> m = new HashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put(kv[i], kv[i + 1]);
        return m;
    }

    /** Registers by e-mail code, logs in, and reads the user with an expired token: refreshed once. */
    @Test
    public void expiredTokenIsRefreshedAndTheRequestResent() {
        String email = "ann@example.com";
        assertTrue(post(ApiUrls.sendEmailUrl(), Object.class, map("email", email, "type", "1")).isSuccess());
        // The code is the digits left after removing every non-digit from the last message, so
        // "Code: 4821." becomes "4821".
        String code = cloud.lastMessageTo(email).replaceAll("\\D", "");
        assertTrue(post(ApiUrls.emailPwdRegisterUrl(), Object.class, map("email", email, "pwd", "secret1", "code", code)).isSuccess());

        QuecResult<JsonObject> wrong = post(ApiUrls.emailPwdLoginUrl(), JsonObject.class, map("email", email, "pwd", "nope"));
        assertFalse(wrong.isSuccess());
        // A wrong password fails with the cloud's code 5013 rather than a success with no data.
        assertEquals(5013, wrong.getCode());

        // A TTL of 0 makes the tokens from the next login already expired. It is raised back to
        // 60000 so the tokens issued by the refresh stay valid for the resent request.
        cloud.accessTtlMillis = 0;
        JsonObject tokens = post(ApiUrls.emailPwdLoginUrl(), JsonObject.class, map("email", email, "pwd", "secret1")).getData();
        // The tokens go straight into UserSession, so the next request carries the expired access
        // token.
        UserSession.getInstance().setTokens(tokens.get("accessToken").getAsString(), tokens.get("refreshToken").getAsString());
        cloud.accessTtlMillis = 60_000;

        QuecResult<JsonObject> info = await(cb -> QuecNetworkClient.INSTANCE.request(
                ApiUrls.userInfoUrl(), HttpMethod.GET, JsonObject.class, null, null, cb));
        assertTrue(info.getMsg(), info.isSuccess());
        assertEquals(email, info.getData().get("email").getAsString());
        // The session's token differs from the one login returned, which shows that a refresh
        // replaced it.
        assertFalse(tokens.get("accessToken").getAsString().equals(UserSession.getInstance().getToken()));
    }

    /**
     * A GET with no params and nothing passed in the argument after the type.
     */
    private QuecResult<JsonObject> userInfo() {
        return await(cb -> QuecNetworkClient.INSTANCE.request(
                ApiUrls.userInfoUrl(), HttpMethod.GET, JsonObject.class, null, null, cb));
    }

    private void logIn(String email) {
        CloudTestSupport.register(cloud, email, "secret1");
        // The explicit kotlin.Unit type argument is needed because the Kotlin callback carries no
        // data for Java to infer it from.
        assertTrue(CloudTestSupport.<kotlin.Unit>await(cb -> AccountApi.INSTANCE.loginByPassword(email, "secret1", "1", cb))
                .isSuccess());
        KeyValueStore.getInstance().put("isLogin", true);
        // The sticky event may be left from an earlier test, so it is removed so that later
        // assertNotNull checks see only this test's event.
        EventBus.getDefault().removeStickyEvent(TokenInvalid.class);
    }

    /** A refresh token that has expired too ends the login: TokenInvalid, isLogin cleared. */
    @Test
    public void expiredLoginEndsTheSession() {
        cloud.accessTtlMillis = 0;
        // With both TTLs at 0 the refresh token is expired too, so the client cannot renew the
        // session.
        cloud.refreshTtlMillis = 0;
        logIn("fay@example.com");
        QuecResult<JsonObject> info = userInfo();
        assertFalse(info.isSuccess());
        assertEquals(5032, info.getCode());
        assertNotNull(EventBus.getDefault().getStickyEvent(TokenInvalid.class));
        assertFalse(KeyValueStore.getInstance().get("isLogin", true));
        // Ending the session leaves the token as an empty string.
        assertEquals("", UserSession.getInstance().getToken());
    }

    /** A session the cloud ended (the password was reset elsewhere) is a forced log-out (10086). */
    @Test
    public void endedSessionIsAForcedLogout() {
        logIn("gus@example.com");
        // Resetting the password through AccountApi ends the session that logIn opened, without
        // touching this client's stored tokens.
        assertTrue(CloudTestSupport.<kotlin.Unit>await(cb -> AccountApi.INSTANCE.requestCode(2, "gus@example.com", cb)).isSuccess());
        String code = cloud.lastMessageTo("gus@example.com").replaceAll("\\D", "");
        assertTrue(CloudTestSupport.<kotlin.Unit>await(cb -> AccountApi.INSTANCE.resetPassword("gus@example.com", "other12", code, cb)).isSuccess());
        assertEquals(10086, userInfo().getCode());
        assertNotNull(EventBus.getDefault().getStickyEvent(TokenInvalid.class));
        assertFalse(KeyValueStore.getInstance().get("isLogin", true));
    }
}
