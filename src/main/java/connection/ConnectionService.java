package connection;

/**
 * The app's long connection to the cloud.
 */
public interface ConnectionService {

    void connect();

    void disconnect();
}
