package app.response;

import com.galrenex.sdk.iot.protocol.inter.model.data.MessageModel;

/**
 * The device's answer to a message sent over a connection.
 */
public interface ResponseCallback {
    void onResponse(MessageModel response);
}
