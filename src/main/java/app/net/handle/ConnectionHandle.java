package app.net.handle;

import com.galrenex.sdk.iot.protocol.inter.model.data.MessageModel;

/**
 * Sends a message to a device outside a pooled connection; answers a SendResult code (101 when
 * it could not be sent).
 */
public interface ConnectionHandle {
    int send(String key, MessageModel message);
}
