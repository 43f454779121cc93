package heartbeat;

import java.nio.channels.SocketChannel;

/**
 * Heartbeat state of one TCP channel: the link counts as alive while a pong came within the last
 * three ping periods (TcpSocketManager pings every 10 s).
 */
public class HeartBeat {
    private static final long TIMEOUT_MS = 30_000L;
    private final String channelId;
    private SocketChannel socketChannel;
    private volatile long pongTime = System.currentTimeMillis();

    public HeartBeat(String channelId) {
        this.channelId = channelId;
    }

    public void setSocketChannel(SocketChannel socketChannel) {
        this.socketChannel = socketChannel;
    }

    public void setPongTime(long pongTime) {
        this.pongTime = pongTime;
    }

    public boolean isConnect() {
        return socketChannel != null && socketChannel.isConnected()
                && System.currentTimeMillis() - pongTime < TIMEOUT_MS;
    }

    public String getChannelId() {
        return channelId;
    }
}
