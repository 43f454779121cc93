package app.net.message;

import com.galrenex.sdk.iot.protocol.inter.model.data.MessageModel;

/**
 * A message to send under a key; whether it needs a connection, and whether a retry should
 * reconnect first.
 */
public class SendRequest {
    public MessageModel message;
    public boolean needsReconnect;
    public boolean reconnect;
    private final String key;
    private final boolean connectRequired;

    public SendRequest(String key, MessageModel message, boolean connectRequired) {
        this.key = key;
        this.message = message;
        this.connectRequired = connectRequired;
    }

    public boolean isConnectRequired() {
        return connectRequired;
    }

    public String key() {
        return key;
    }

    @Override
    public String toString() {
        return "SendRequest{key=" + key + ", connectRequired=" + connectRequired + "}";
    }
}
