/*
 * Keeps one ConnectionPool per protocol name in a process-wide singleton, creating each pool on
 * first request with room for 10 idle connections and a 60-minute keep-alive.
 */
package session;

import app.device.connection.DeviceConnection;
import app.protocol.ProtocolType;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

public class ConnectionPoolRegistry {
    private static final ConnectionPoolRegistry INSTANCE = new ConnectionPoolRegistry();
    private ConcurrentHashMap<String, ConnectionPool> pools = new ConcurrentHashMap();

    private ConnectionPoolRegistry() {
    }

    public static ConnectionPool getPool(ProtocolType protocol) {
        // The plain get serves the usual case; computeIfAbsent makes concurrent first calls share
        // one pool.
        ConnectionPool pool = getInstance().pools.get(protocol.toString());
        if (pool == null) {
            pool = getInstance().pools.computeIfAbsent(protocol.toString(),
                    key -> new ConnectionPool(10, 60, TimeUnit.MINUTES));
        }
        return pool;
    }

    public static ConnectionPoolRegistry getInstance() {
        return INSTANCE;
    }

    /**
     * getPool is static, so this fills the shared instance's map rather than this new object's.
     */
    public ConnectionPoolRegistry(DeviceConnection.ConnectionRegistry registry) {
        this();
        for (ProtocolType type : registry.getSupportedProtocols()) {
            getPool(type);
        }
    }
}
