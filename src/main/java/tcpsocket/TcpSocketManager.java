/*
 * Keeps several TCP connections, each keyed by a caller-chosen channel id, that exchange TTLV
 * command models encoded and decoded per channel. init must run first. It opens the selector,
 * starts a read loop on a ThreadUtils thread, a single-thread executor for connects and sends, and
 * a 10-second timer that pings connected channels and closes those whose heartbeat check fails.
 * The read-loop thread decodes received bytes: heartbeat replies update the channel's HeartBeat,
 * and other commands go to the TcpSocketCallback. These threads share the channel, codec and
 * heartbeat maps, and closeAll empties them and stops the loop, timer and executor.
 */
package tcpsocket;

import android.os.Build;
import android.util.Base64;

import com.galrenex.basic.common.utils.ByteUtils;
import com.galrenex.basic.common.utils.ThreadUtils;
import com.galrenex.basic.common.utils.ttlv.DecodeTools;
import com.galrenex.basic.common.utils.ttlv.EncodeTools;
import com.galrenex.basic.common.utils.ttlv.TtlvLogUtils;
import com.galrenex.basic.common.utils.ttlv.model.QuecTtlvCommandModel;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.SocketAddress;
import java.nio.ByteBuffer;
import java.nio.channels.SelectionKey;
import java.nio.channels.Selector;
import java.nio.channels.SocketChannel;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import decoder.DecodeListener;
import heartbeat.HeartBeat;
import logging.Logger;
import app.udp.UdpBroadcastManager;

public class TcpSocketManager {
    private static final String TAG = "QuecTcpSocketManager";
    /**
     * Created by startHeartBeatTimer and cancelled and nulled by closeAll; non-null means the
     * heartbeat schedule is running.
     */
    private Timer timer;
    /**
     * A single thread that runs connectSocket and performSend, so connects and sends run one at a
     * time in the order submitted; null until init.
     */
    private ExecutorService executor;
    TimerTask heartBeatTask;
    /**
     * Replaced on each init; selectLoop compares against it to know when to stop, and closeSocket
     * uses it to find a channel's key.
     */
    private volatile Selector selector;
    private static volatile TcpSocketManager instance;
    private TcpSocketCallback callback = null;
    /**
     * The four maps share channel ids as keys: connectSocket adds the codecs, a successful connect
     * adds the channel, sendHeartBeats adds heartbeat entries, and closeSocket removes codecs and
     * channel.
     */
    private final Map<String, SocketChannel> channels = new ConcurrentHashMap<>();
    private final Map<String, EncodeTools> encodeTools = new ConcurrentHashMap<>();
    private final Map<String, DecodeTools> decodeTools = new ConcurrentHashMap<>();
    private final Map<String, HeartBeat> heartBeats = new ConcurrentHashMap<>();
    /**
     * Read-loop flag, read by the loop thread and cleared by closeAll.
     */
    private volatile boolean running = false;
    /**
     * Keeps init from running twice until closeAll resets it.
     */
    private boolean started = false;

    private TcpSocketManager() {
    }

    /**
     * Queues a ping for each connected channel through the executor, so the bytes go out later.
     * The HeartBeat entry is created on the first ping and points at the channel currently stored
     * for that id, which checkHeartBeats then judges.
     */
    private synchronized void sendHeartBeats() {
        if (channels.isEmpty()) {
            return;
        }
        for (Map.Entry<String, SocketChannel> entry : channels.entrySet()) {
            String channelId = entry.getKey();
            SocketChannel socketChannel = entry.getValue();
            if (socketChannel != null && socketChannel.isConnected()) {
                logChannel(channelId, "tcp socket,sendHeartBeat 发送心跳包");
                QuecTtlvCommandModel commandModel = new QuecTtlvCommandModel();
                // heartbeat ping command
                commandModel.setCmd(28727);
                commandModel.setPayloads(new ArrayList<>());
                sendCommand(channelId, commandModel);
                // 记录该通道的心跳状态
                HeartBeat heartBeat = heartBeats.get(channelId);
                if (heartBeat == null) {
                    heartBeat = new HeartBeat(channelId);
                    heartBeats.put(channelId, heartBeat);
                }
                heartBeat.setSocketChannel(socketChannel);
            }
        }
    }

    /**
     * Runs on the executor thread; sendCommand is its only caller.
     */
    private void performSend(String channelId, QuecTtlvCommandModel model) {
        sendData(channelId, model);
    }

    /**
     * Removing the heartbeat first means checkHeartBeats will not report this deliberate close
     * through onConnectionLost.
     */
    public void closeChannel(String channelId) {
        logChannel(channelId, "closeChannel");
        heartBeats.remove(channelId);
        closeSocket(channelId);
    }

    /**
     * Drops the command with a log line when the model, encoder or connected channel is missing.
     * Write errors are caught and logged with the remote address, so nothing reaches the caller.
     */
    private synchronized void sendData(String channelId, QuecTtlvCommandModel model) {
        if (model == null) {
            logChannel(channelId, "model is null!");
            return;
        }
        TtlvLogUtils tools = TtlvLogUtils.INSTANCE;
        logChannel(channelId, "sendData cmd: " + tools.formatCmd(model.getCmd()));
        if (encodeTools.isEmpty()) {
            logChannel(channelId, "encodeToolsMap is null!");
            return;
        }
        EncodeTools encodeTool = encodeTools.get(channelId);
        if (encodeTool == null) {
            logChannel(channelId, "encodeTools is null!");
            return;
        }
        byte[] innerDataBytes = encodeTool.encode(model, true).getCmdData();
        SocketChannel channel = channels.get(channelId);
        if (channel == null || !channel.isConnected()) {
            logChannel(channelId, "socket还未建立成功!");
            return;
        }
        // 28727 is the ping command built by sendHeartBeats; it is logged apart from other
        // traffic.
        boolean isHeartBeat = model.getCmd() == 28727;
        if (isHeartBeat) {
            logChannel(channelId, "发送心跳消息");
        } else {
            logChannel(channelId, "发送wifi通道消息==>cmd: " + tools.formatModel(model));
        }
        String address = null;
        try {
            // SocketChannel.getRemoteAddress exists only from API 24, so on older devices the
            // address in the error log stays null.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                SocketAddress remoteAddress = channel.getRemoteAddress();
                if (remoteAddress != null) {
                    address = remoteAddress.toString();
                }
            }
            writeBytes(channel, innerDataBytes);
        } catch (Exception e) {
            Logger.error(TAG, e);
            logChannel(channelId, "****socket exception**** address= " + address + " ,error: " + e);
        }
    }

    /**
     * Prefixes the channel id: channel "A" with "closeChannel" logs as "[A] closeChannel".
     */
    private void logChannel(String channelId, String msg) {
        logInfo("[" + channelId + "] " + msg);
    }

    /**
     * running is set before the loop starts so its first check passes; the loop thread then
     * captures the current selector.
     */
    private synchronized void startReadLoop() {
        running = true;
        ThreadUtils.execute(this::selectLoop);
    }

    private synchronized void writeBytes(SocketChannel socketChannel, byte[] data) throws Exception {
        if (socketChannel == null) {
            return;
        }
        // The buffer holds 1024 bytes, so a longer encoded command makes put throw
        // BufferOverflowException, which sendData catches and logs.
        ByteBuffer byteBuffer = ByteBuffer.allocate(1024);
        byteBuffer.put(data);
        byteBuffer.flip();
        // A non-blocking write may be partial, so the rest is written until the socket takes no
        // more (its send buffer is full). Success is logged only when the whole buffer was written.
        while (byteBuffer.hasRemaining()) {
            if (socketChannel.write(byteBuffer) == 0) {
                break;
            }
        }
        if (!byteBuffer.hasRemaining()) {
            logInfo("wifi通道发送数据成功 ip: " + socketChannel.socket().getRemoteSocketAddress() + " ,message=" + ByteUtils.bytesToString(data));
        }
    }

    /**
     * Reads everything available on the non-blocking channel into one array, then decodes it. For
     * example, with 1500 bytes waiting, read returns 1024, then 476, then 0, giving a 1500-byte
     * array. The loop ends with readCount 0 (nothing more for now) or -1 (peer closed).
     */
    private synchronized void readFromChannel(String channelId, SocketChannel socketChannel, SelectionKey key) {
        try {
            if (!socketChannel.isConnected()) {
                logChannel(channelId, "not connect");
                return;
            }
            ByteArrayOutputStream byteArrayInputStream = new ByteArrayOutputStream();
            ByteBuffer byteBuffer = ByteBuffer.allocate(1024);
            int readCount;
            while ((readCount = socketChannel.read(byteBuffer)) > 0) {
                byteBuffer.flip();
                byte[] buffer = new byte[readCount];
                byteBuffer.get(buffer, 0, readCount);
                byteBuffer.clear();
                byteArrayInputStream.write(buffer);
            }
            byte[] data = byteArrayInputStream.toByteArray();
            byteArrayInputStream.close();
            // The decoder is absent after closeSocket, a failed connect or closeAll, so the socket
            // is closed rather than left registered.
            DecodeTools decodeTool = decodeTools.get(channelId);
            if (decodeTool == null) {
                logChannel(channelId, "decodeTools is null! close channel");
                closeSocket(channelId);
                return;
            }
            if (data.length == 0) {
                if (readCount < 0) {
                    logChannel(channelId, "end of stream, close channel");
                    // A heartbeat entry with the closed channel makes the next checkHeartBeats report the loss.
                    heartBeats.computeIfAbsent(channelId, HeartBeat::new).setSocketChannel(socketChannel);
                    closeSocket(channelId);
                    return;
                }
                Thread.sleep(300);
            }
            logChannel(channelId, "wifi通道收到数据==》" + "message=" + ByteUtils.bytesToString(data));
            // Decoded commands arrive on the read-loop thread. 28728 is handled as the heartbeat
            // reply and only sets the pong time on the entry sendHeartBeats created; any other
            // command goes to the callback on this same thread.
            decodeTool.decode(data, new DecodeListener() {
                @Override
                public void onCommand(QuecTtlvCommandModel commandModel) {
                    if (commandModel.getCmd() == 28728) {
                        logChannel(channelId, "收到心跳回复");
                        HeartBeat heartBeatModel = heartBeats.get(channelId);
                        if (heartBeatModel != null) {
                            heartBeatModel.setPongTime(System.currentTimeMillis());
                        } else {
                            logChannel(channelId, "error: not found heartBeatModel!");
                        }
                    } else {
                        logChannel(channelId, "收到数据: " + TtlvLogUtils.INSTANCE.formatModel(commandModel));
                        if (callback != null) {
                            callback.onDataReceived(channelId, commandModel);
                        }
                    }
                }

                @Override
                public void onFailed(String msg) {
                }
            });
        } catch (Exception e) {
            Logger.error(TAG, e);
        }
    }

    /**
     * 检查心跳包
     */
    private void checkHeartBeats() {
        // Each HeartBeat decides liveness through isConnect. Failed entries are closed, removed
        // through the iterator (ConcurrentHashMap allows this during iteration) and reported with
        // the map key as channel id.
        if (heartBeats.isEmpty() || heartBeats.entrySet().isEmpty()) {
            return;
        }
        Iterator<Map.Entry<String, HeartBeat>> iterator = heartBeats.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, HeartBeat> entry = iterator.next();
            String serialNo = entry.getKey();
            HeartBeat heartBeatModel = entry.getValue();
            if (heartBeatModel == null) {
                continue;
            }
            if (!heartBeatModel.isConnect()) {
                logChannel(heartBeatModel.getChannelId(), "heartbeat disconnect");
                closeSocket(heartBeatModel.getChannelId());
                iterator.remove();
                if (callback != null) {
                    callback.onConnectionLost(serialNo, "socket 丢失连接");
                }
            }
        }
    }

    /**
     * Starts a timer only when none exists. The first run comes 10 s after init and then every 10
     * s. The check runs right after the pings are queued, so it judges replies to earlier pings.
     */
    private void startHeartBeatTimer() {
        if (timer == null) {
            timer = new Timer();
            if (heartBeatTask == null) {
                heartBeatTask = new TimerTask() {
                    @Override
                    public void run() {
                        try {
                            sendHeartBeats();
                            // 检查心跳包
                            checkHeartBeats();
                        } catch (Exception e) {
                            Logger.error(TAG, e);
                        }
                    }
                };
            }
            timer.schedule(heartBeatTask, 10000, 10000); // 每10秒发送一次心跳
        }
    }

    /**
     * Double-checked locking on the volatile field creates the single manager lazily.
     */
    public static TcpSocketManager getInstance() {
        if (instance == null) {
            synchronized (TcpSocketManager.class) {
                if (instance == null) {
                    instance = new TcpSocketManager();
                }

            }
        }
        return instance;
    }


    private void selectLoop() {
        // A loop whose selector was replaced by closeAll and init ends, so only one loop reads.
        final Selector own = selector;
        while (running && own == selector) {
            SocketChannel socketChannel = null;
            try {
                // The 300 ms timeout lets the loop recheck running and the selector even when no
                // data arrives.
                int clientCount = own.select(300);
                if (clientCount == 0) {
                    continue;
                }
                //得到下面的遍历的元素
                Iterator<SelectionKey> it = own.selectedKeys().iterator();
                while (it.hasNext()) {
                    // The selector never clears its selected-key set by itself, so each key is
                    // removed here or it would be handled again.
                    SelectionKey key = it.next();
                    //移除
                    it.remove();
                    if (!key.isValid() || !key.isReadable()) continue;
                    socketChannel = (SocketChannel) key.channel();
                    String channelId = (String) key.attachment();
                    if (socketChannel == null || !socketChannel.isConnected()) {
                        continue;
                    }
                    logChannel(channelId, "socket loopRead");
                    //循环读取数据
                    channels.put(channelId, socketChannel);
                    // Reads run on this loop thread one channel at a time, and are synchronized
                    // with sends and heartbeat work on the same monitor.
                    readFromChannel(channelId, socketChannel, key);
                }
            } catch (Exception e) {
                // Exceptions, including ClosedSelectorException after closeAll, are logged and the
                // loop rechecks its condition.
                Logger.error(TAG, e);
            }
        }
    }

    /**
     * Cancels the channel's key on the current selector so it is no longer selected, then closes
     * the channel. The finally step removes it from channels even when close throws.
     */
    private void closeSocket(String channelId) {
        try {
            encodeTools.remove(channelId);
            decodeTools.remove(channelId);
            SocketChannel channel = channels.get(channelId);
            if (channel != null) {
                SelectionKey selectionKey = channel.keyFor(selector);
                if (selectionKey != null) {
                    logChannel(channelId, "cancel selector");
                    selectionKey.cancel();
                }
                channel.close();
            }
        } catch (IOException  e) {
            Logger.error(TAG, e);
        } finally {
            channels.remove(channelId);
        }
    }

    private void logInfo(String message) {
        Logger.info(TAG, message);
    }

    /**
     * Runs on the executor. SocketChannel.open with an address connects in blocking mode, and the
     * channel is then switched to non-blocking because registering with a selector requires it.
     * Codecs are put first and removed again if the connect fails or throws.
     */
    private void connectSocket(String channelId, String ip, int port) {
        try {
            logChannel(channelId, "start wifi connect");
            encodeTools.put(channelId, new EncodeTools());
            decodeTools.put(channelId, new DecodeTools());
            SocketChannel socketChannel = SocketChannel.open(new InetSocketAddress(ip, port));
            socketChannel.configureBlocking(false);
            SelectionKey key = socketChannel.register(selector, SelectionKey.OP_READ);
            key.attach(channelId);
            boolean hasConnect = socketChannel.isConnected();
            if (hasConnect) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    String address = socketChannel.getRemoteAddress().toString();
                    logChannel(channelId, "tcp connect,连接成功，对方地址是address=" + address);
                }
                channels.put(channelId, socketChannel);
                Thread.sleep(50);
                // callback is used without a null check, so setListener must be called before a
                // connection succeeds.
                callback.onConnected(channelId);
            } else {
                encodeTools.remove(channelId);
                decodeTools.remove(channelId);
                logChannel(channelId, "socketChannel not connect!");
            }
        } catch (Exception e) {
            encodeTools.remove(channelId);
            decodeTools.remove(channelId);
            Logger.error(TAG, e);
        }
    }

    /**
     * Only the first listener is kept; later calls leave it unchanged.
     */
    public TcpSocketManager setListener(TcpSocketCallback callback) {
        if (this.callback == null) {
            this.callback = callback;
        }
        return instance;
    }

    /**
     * Repeated calls return at once until closeAll clears started. The timer and read loop start
     * only after the selector is open, since the loop captures it when it starts.
     */
    public synchronized TcpSocketManager init() {
        try {
            if (started) {
                return instance;
            }
            started = true;
            executor = Executors.newSingleThreadExecutor();
            selector = Selector.open();
            // 启动心跳定时器
            startHeartBeatTimer();
            startReadLoop();
        } catch (IOException e) {
            Logger.error(TAG, e);
        }
        return instance;
    }

    /**
     * Gives the channel's encoder and decoder the same Base64-decoded key and encryption type. The
     * codecs exist only once connectSocket has started for this id and has not failed; otherwise
     * get returns null and this throws NullPointerException.
     */
    public void updateCodecs(String channelId, String key, String encryptType) {
        byte[] encryptKeyBytes = Base64.decode(key, Base64.DEFAULT);
        // 发送协议
        EncodeTools encodeTool = encodeTools.get(channelId);
        encodeTool.setKey( encryptKeyBytes);
        encodeTool.setEncryptType( encryptType);
        encodeTool.initCipher();
        // 解析协议
        DecodeTools decodeTool = decodeTools.get(channelId);
        decodeTool.setKey( encryptKeyBytes);
        decodeTool.setEncryptType(encryptType);
        decodeTool.initCipher();
    }

    /**
     * Stops everything init started: the UDP broadcast, timer, read loop, channels, executor and
     * selector. The early return for no channels still runs the finally block, so the maps and
     * started are reset in every case. executor.shutdown still runs tasks already queued, and they
     * then find empty maps.
     */
    public void closeAll() {
        logInfo("closeChannelAll");
        try {
            // 关闭udp广播
            UdpBroadcastManager.getInstance().close();
            // timer == null表示还没开启socket，故不用关闭
            if (timer != null) {
                timer.cancel();
                timer = null;
                heartBeatTask = null;
            }
            // 设置running=false，结束selectLoop中的while无限循环
            running = false;
            if (channels == null || channels.isEmpty()) {
                return;
            }
            for (Map.Entry<String, SocketChannel> entry : channels.entrySet()) {
                SocketChannel socketChannel = entry.getValue();
                if (socketChannel == null) {
                    continue;
                }
                socketChannel.close();
            }
        } catch (Exception e) {
            logInfo("停止tcp出错: " + e.getLocalizedMessage());
        } finally {
            started = false;
            heartBeats.clear();
            encodeTools.clear();
            decodeTools.clear();
            channels.clear();
            if (executor != null) {
                executor.shutdown();
            }
            if (selector != null) {
                try {
                    selector.close();
                } catch (IOException e) {
                    Logger.error(TAG, e);
                }
            }
        }
    }



    /**
     * Queues the connect on the executor; init must have run, since executor is null before it.
     */
    public synchronized void connect(String channelId, String ip, int port) {
        executor.execute(() -> connectSocket(channelId, ip, port));
    }

    /**
     * Sends share the single executor with connects, so a command sent right after connect goes
     * out only once that connect has finished.
     */
    public synchronized void sendCommand(String channelId, QuecTtlvCommandModel commandModel) {
        logChannel(channelId, "send cmd: " + TtlvLogUtils.INSTANCE.formatCmd(commandModel.getCmd()));
        executor.execute(() -> performSend(channelId, commandModel));
    }
}
