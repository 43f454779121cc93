/*
 * Chooses the connect interceptor by priority. Default and fast-fail get a ConnectInterceptor; any
 * other priority gets null, which callers must be ready to handle.
 */
package app.net.chain;

import app.net.interceptors.Interceptor;
import app.net.message.SendConfig;
import app.net.message.SendRequest;
import app.net.pool.ConnectionPool;

public class ConnectInterceptorFactory implements Interceptor.Factory {

    @Override
    public Interceptor create(SendConfig config, ConnectionPool connectionPool, SendRequest request) {

        ConnectInterceptor interceptor;

        switch (config.priority()) {
            case PRIORITY_DEFAULT:
            case PRIORITY_FAST_FAIL:
                interceptor = new ConnectInterceptor(config, connectionPool);
                break;
            default:
                interceptor = null;
                break;
        }

        return interceptor;
    }
}
