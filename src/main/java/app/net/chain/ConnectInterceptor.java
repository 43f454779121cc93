/*
 * An interceptor that first lets the rest of the chain run and steps in only when that result is
 * unsuccessful. For requests that need a connection, it may reconnect the pairing connection, swap
 * in a pending message, and send through a connection handle. It then acquires a pooled
 * connection, clears its timeout and sends the message with the pool's timeout. Each failure point
 * maps to its own result code instead of throwing.
 */
package app.net.chain;

import app.device.connection.DeviceConnection;
import app.net.handle.ConnectionHandle;
import app.net.interceptors.Interceptor;
import app.net.interceptors.Priority;
import app.net.message.SendConfig;
import app.net.message.SendRequest;
import app.net.message.SendResult;
import app.net.pool.ConnectionPool;
import com.galrenex.sdk.iot.protocol.inter.model.data.MessageModel;

import java.io.IOException;

public class ConnectInterceptor implements Interceptor {

    SendConfig config;
    ConnectionPool connectionPool;

    public ConnectInterceptor(SendConfig config, ConnectionPool connectionPool) {
        this.config = config;
        this.connectionPool = connectionPool;
    }

    @Override
    public SendResult intercept(Chain chain) throws IOException {
        SendRequest request = chain.request();

        SendResult result = chain.proceed(request);
        // A successful downstream result is returned untouched, and none of the reconnect or send
        // logic runs.
        if (result.isSuccessful()) return result;

        MessageModel message = chain.request().message;

        if (request.isConnectRequired()) {
            // Fast-fail only: with no pairing connection, the request is marked for reconnect,
            // which the retry interceptor checks to run the chain once more.
            if (config.priority() == Priority.PRIORITY_FAST_FAIL) {
                DeviceConnection pairingConnection = chain.pool().getConnection(config.device(), request.key());
                if (pairingConnection == null) {
                    request.needsReconnect = true;
                    return new SendResult(203);
                }
                boolean success = pairingConnection.tryReconnect(false);
                if (!success) {
                    return new SendResult(204);
                }
            }

            // Code 102 means downstream left a message pending. That message replaces the
            // request's own message, both for the handle send and for the later connection send.
            if (result.code() == 102) {
                message = result.pendingMessage();
            }

            ConnectionHandle handle = chain.pool().registry().handleFinder().find(config.device(), request.key());

            // A missing handle and a send returning 101 both end the call here with code 101,
            // before any pooled connection is acquired.
            if (handle == null || handle.send(request.key(), message) == 101) {
                return new SendResult(101);
            }
        }

        DeviceConnection connection;

        try {
            connection = chain.pool().acquire(chain, config.device(), true).connection();
        } catch (Exception e) {
            return new SendResult(201, e);
        }

        try {
            connection.setTimeout(0L);
        } catch (Exception e) {
            return new SendResult(202, e);
        }

        // Requests that need no connection end with code 0 once a connection has been acquired and
        // its timeout set. Any exception from sending becomes code 300.
        try {
            if (request.isConnectRequired()) {
                return connection.sendMessage(message, connectionPool.getTimeout());
            }
            return new SendResult(0);
        } catch (Exception e) {
            return new SendResult(300, e);
        }
    }
}
