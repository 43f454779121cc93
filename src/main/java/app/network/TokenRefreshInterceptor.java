/*
 * Inspects each JSON response code. Code 5032 triggers a token refresh and a retry, and code 5106
 * logs the user out through TokenManager. Any other body is passed on, rebuilt from its buffered
 * string.
 */
package app.network;

import java.io.IOException;

import app.auth.TokenManager;
import logging.Logger;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

public class TokenRefreshInterceptor implements Interceptor {

  @Override
  public Response intercept(Chain chain) throws IOException {
    Response response = chain.proceed(chain.request());
    String oldString = response.body().string();
    MediaType mediaType = response.body().contentType();
    int status = parseTokenCode(oldString);
    if (status == 1) {
      return retryWithRefreshedToken(chain, response, oldString, mediaType);
    } else if (status == 2) {
      TokenManager.instance.logout();
    }
    return response.newBuilder().body(ResponseBody.create(oldString, mediaType)).build();
  }

  private int parseTokenCode(String responseBody) {
    int code = 0;
    try {
      JSONObject json = new JSONObject(responseBody);
      code = json.getInt("code");
    } catch (JSONException error) {
      Logger.warn("ReFreshTokenInterceptor", error.getMessage());
    }
    // An unparseable body keeps code 0 and maps to status 0, which means pass through.
    if (code == 5032) {
      return 1;
    }
    if (code == 5106) {
      return 2;
    }
    return 0;
  }

  /**
   * Static and synchronized, so concurrent retries queue on the class. A request whose
   * Authorization differs from the current token is simply resent with the current one, which
   * covers a refresh done by an earlier caller while this one waited.
   */
  public synchronized static Response retryWithRefreshedToken(
      Chain chain, Response response, String oldString, MediaType mediaType) throws IOException {
    Logger.debug("ReFreshTokenInterceptor", "threadName: " + Thread.currentThread().getId());
    boolean isTokenChange = false;
    String reqToken = chain.request().headers().get("Authorization");
    String newToken = TokenManager.instance.getToken();
    // A request sent without an Authorization header is not treated as changed, so it goes on to
    // refreshToken.
    if (reqToken != null && !reqToken.equals(newToken)) {
      isTokenChange = true;
    }
    Logger.info("is request token change: " + isTokenChange);
    if (isTokenChange) {
      return chain.proceed(
          chain.request().newBuilder().header("Authorization", newToken).build());
    } else if (TokenManager.instance.refreshToken() == TokenManager.Status.SUCCESS) {
      String refreshedToken = TokenManager.instance.getToken();
      return chain.proceed(
          chain.request().newBuilder().header("Authorization", refreshedToken).build());
    }
    // When the refresh fails, the original response is returned with its buffered body.
    return response.newBuilder().body(ResponseBody.create(oldString, mediaType)).build();
  }
}
