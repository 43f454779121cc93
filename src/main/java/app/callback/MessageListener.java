/*
 * Declares the callback that receives a topic string with its message object.
 */
package app.callback;

import com.galrenex.sdk.iot.channel.kit.chanel.bean.N2wm9ALq07;

public interface MessageListener {
    void onMessage(String topic, N2wm9ALq07 message);
}
