/*
 * Receives per-channel TCP events: decoded commands, a finished connection, and a lost connection
 * with its reason.
 */
package tcpsocket;

import com.galrenex.basic.common.utils.ttlv.model.QuecTtlvCommandModel;

public interface TcpSocketCallback {
    void onDataReceived(String channelId, QuecTtlvCommandModel model);
    void onConnected(String channelId);
    void onConnectionLost(String channelId,String errorMessage);
}
