package app.net.message;

import com.galrenex.sdk.iot.protocol.inter.model.data.MessageModel;

/**
 * The outcome of a send: code 0 is success; others say why it failed (101 no handle, 102 the
 * message is pending, 201 no connection, 202 not prepared, 203/204 not reconnected, 300 the send
 * threw), with the exception when there was one.
 */
public class SendResult {
    private final int code;
    private final Exception error;
    private MessageModel pendingMessage;

    public SendResult(int code) {
        this(code, null);
    }

    public SendResult(int code, Exception error) {
        this.code = code;
        this.error = error;
    }

    public boolean isSuccessful() {
        return code == 0;
    }

    public int code() {
        return code;
    }

    public Exception error() {
        return error;
    }

    public MessageModel pendingMessage() {
        return pendingMessage;
    }

    public SendResult setPendingMessage(MessageModel message) {
        this.pendingMessage = message;
        return this;
    }
}
