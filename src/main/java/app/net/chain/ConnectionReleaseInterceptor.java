/*
 * Wraps the rest of the chain: marks the request in use before proceeding and always releases the
 * pool connection afterward.
 */
package app.net.chain;

import app.net.interceptors.Interceptor;
import app.net.message.SendResult;

import java.io.IOException;

public class ConnectionReleaseInterceptor implements Interceptor {

    @Override
    public SendResult intercept(Chain chain) throws IOException {
        chain.pool().markInUse(chain.request());
        try {
            return chain.proceed(chain.request());
        } finally {
            // Reached whether proceed returns or throws.
            chain.pool().release(null, true, true, null);
        }
    }
}
