/*
 * Reads each response body to look for a JSON code field. When that code equals 10086, it posts a
 * ForcedLogoutEvent on the default EventBus, then returns the response with a rebuilt body.
 */
package app.network;

import java.io.IOException;

import org.greenrobot.eventbus.EventBus;
import app.event.ForcedLogoutEvent;
import logging.Logger;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

public class ForcedLogoutInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        Response response = chain.proceed(request);
        // A response body can be read only once, so it is buffered into a string and rewrapped
        // with its original media type before returning.
        String oldString = response.body().string();
        MediaType mediaType = response.body().contentType();
        checkForcedLogout(request, oldString);
        return response.newBuilder().body(ResponseBody.create(oldString, mediaType)).build();
    }

    private void checkForcedLogout(Request request, String responseBody) {
        // A non-JSON or code-less body is logged and leaves code at 0, which never matches.
        int code = 0;
        try {
            JSONObject json = new JSONObject(responseBody);
            code = json.getInt("code");
        } catch (JSONException error) {
            Logger.error(error.getMessage());
        }
        if (code == 10086) {
            EventBus.getDefault().post(new ForcedLogoutEvent(code));
        }
    }
}
