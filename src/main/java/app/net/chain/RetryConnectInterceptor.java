package app.net.chain;

import logging.Logger;
import app.net.interceptors.Interceptor;
import app.net.message.SendRequest;
import app.net.message.SendResult;

import java.io.IOException;

/**
 * retry connect
 */
public class RetryConnectInterceptor implements Interceptor {

    /**
     * Counted per instance, so this object retries at most once in its lifetime, not once per
     * request.
     */
    int retryCount;

    public RetryConnectInterceptor() {
        retryCount = 0;
    }

    @Override
    public SendResult intercept(Chain chain) throws IOException {

        SendRequest request = chain.request();

        SendResult result = chain.proceed(chain.request());

        if (chain.request().needsReconnect && retryCount < 1) {
            retryCount++;
            request.reconnect = false;
            try {
                // The retry's result is returned. If the retry throws, its failure is only logged
                // and the first result is returned.
                result = chain.copy().proceed(request);
            } catch (Exception e) {
                Logger.warn("RetryConnectInterceptor", "retry connect " + request + " error " + e);
            }
        }
        return result;
    }
}
