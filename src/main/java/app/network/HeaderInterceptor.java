/*
 * Adds headers to each request: an Authorization token when one is present, the device language, a
 * fresh random UUID, and a device description fixed at construction.
 */
package app.network;

import android.os.Build;
import android.text.TextUtils;

import java.io.IOException;
import java.util.UUID;

import app.auth.TokenManager;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

import com.galrenex.basic.common.utils.DeviceUtils;

public class HeaderInterceptor implements Interceptor {

    private final String appInfo;

    public HeaderInterceptor() {
        // Built once per interceptor, in the form "[model][maker][device][33]" from model,
        // manufacturer, device name and SDK level.
        String deviceInfo = "[" + Build.MODEL + "][" + Build.MANUFACTURER + "][" + Build.DEVICE + "][" + Build.VERSION.SDK_INT + "]";
        appInfo = deviceInfo;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request.Builder builder = chain.request().newBuilder();
        String token = TokenManager.instance.getToken();
        // A null or empty token adds no Authorization header. addHeader appends, so it does not
        // replace a header already on the request.
        if (!TextUtils.isEmpty(token)) {
            builder.addHeader("Authorization", token);
        }
        builder.addHeader("X-Q-Language", DeviceUtils.instance.getLanguage());
        builder.addHeader("quec-random-url", UUID.randomUUID().toString());
        builder.addHeader("app-info", appInfo);
        Request request = builder.build();
        return chain.proceed(request);
    }
}
