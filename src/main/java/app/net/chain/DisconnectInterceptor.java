/*
 * Ends the chain without proceeding: releases the pool connection and returns code 1.
 */
package app.net.chain;

import app.net.interceptors.Interceptor;
import app.net.message.SendResult;

public class DisconnectInterceptor implements Interceptor {

    @Override
    public SendResult intercept(Chain chain) {
        chain.pool().release(null, true, false, null);
        return new SendResult(1);
    }
}
