package app.net.interceptors;

import java.io.IOException;

import app.net.message.SendConfig;
import app.net.message.SendRequest;
import app.net.message.SendResult;
import app.net.pool.ConnectionPool;

/**
 * One step of sending a message to a device: it may act before and after the steps after it
 * (chain.proceed).
 */
public interface Interceptor {
    SendResult intercept(Chain chain) throws IOException;

    interface Chain {
        SendRequest request();

        SendResult proceed(SendRequest request) throws IOException;

        ConnectionPool pool();

        /** the remaining steps again, for a retry */
        Chain copy();
    }

    interface Factory {
        Interceptor create(SendConfig config, ConnectionPool connectionPool, SendRequest request);
    }
}
