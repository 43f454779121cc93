package connection;

/** The app's long connection to its devices; MainActivity reconnects it (disconnect, then connect). */
public interface ConnectionService {
    void connect();

    void disconnect();
}
