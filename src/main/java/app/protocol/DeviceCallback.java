package app.protocol;

import com.galrenex.sdk.iot.protocol.inter.model.data.MessageModel;

/**
 * Messages a connected device sends of itself.
 */
public interface DeviceCallback {
    void onMessage(MessageModel message);
}
