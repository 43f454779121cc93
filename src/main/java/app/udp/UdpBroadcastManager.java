/*
 * Discovers devices on the local network by broadcasting an encoded command every 3 seconds to
 * port 6606 and listening on that same port. startBroadcast encodes the command and schedules a
 * Timer task that hands each send to a worker thread. attach registers a DeviceCallback and starts
 * a receive loop on another thread. Datagrams from other hosts go to a per-sender DecodeTools,
 * whose listener passes matching responses to DeviceResponseHandler. close stops the timer,
 * signals the loop and resets state so attach and startBroadcast can run again.
 */
package app.udp;

import android.content.Context;

import com.galrenex.basic.common.entity.QuecDeviceModel;
import com.galrenex.basic.common.utils.ByteUtils;
import com.galrenex.basic.common.utils.ThreadUtils;
import com.galrenex.basic.common.utils.ttlv.DecodeTools;
import com.galrenex.basic.common.utils.ttlv.TtlvEncoder;
import com.galrenex.basic.common.utils.ttlv.model.QuecTtlvCommandModel;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.SocketException;
import java.util.Arrays;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ConcurrentHashMap;

import command.BroadcastCommandFactory;
import decoder.DecodeListener;
import device.DeviceResponseHandler;
import logging.Logger;
import network.BroadcastAddressUtils;
import network.NetworkUtils;

/**
 * UDP广播管理器
 */
public class UdpBroadcastManager {
    private static volatile UdpBroadcastManager instance;

    /**
     * 本地UDP广播端口
     */
    private final static int UDP_BROADCAST_PORT = 6606;

    private static final String TAG = "QuecUdpSocketManager";
    private Context context;
    private DatagramSocket socket = null;
    private volatile boolean running  = false;
    private volatile Object  loopToken = null; // 当前接收循环的标识
    private DeviceCallback callback = null;
    /**
     * Set by startBroadcast and cleared by close, so repeated starts do not add duplicate timer
     * tasks.
     */
    private boolean started = false;
    /**
     * Holds one decoder per sender IP, so bytes from different devices never share a DecodeTools;
     * this class never removes entries.
     */
    private ConcurrentHashMap<String, DecodeTools> decoders = new ConcurrentHashMap<>();
    private Timer               timer; // 广播发送计时器

    DecodeListener decodeListener = new DecodeListener() {
        @Override
        public void onFail(String msg) {
            log("onFail--:" + msg);
        }

        @Override
        public void onSuccess(QuecTtlvCommandModel model) {
            // Only models whose command equals 28721 reach DeviceResponseHandler, and others are
            // dropped. callback is read at call time and may be null after close.
            if (model.getCmd() == 28721) {
                DeviceResponseHandler.handle(model, callback);
            }
        }
    };

    public UdpBroadcastManager() {
        try {
            // SO_REUSEADDR only takes effect when set before the socket is bound.
            socket = new DatagramSocket(null);
            socket.setReuseAddress(true);
            // Binding to the port the broadcasts target lets one socket both send and receive on
            // it.
            socket.bind(new InetSocketAddress(UDP_BROADCAST_PORT));
            log("UdpBroadcast构造方法初始化，实例化DatagramSocket");
        } catch (SocketException e) {
            Logger.warn(TAG, "实例化DatagramSocket异常");
            Logger.error(TAG, e);
        }
    }


    /**
     * socket发送udp消息
     *
     * @param msg    消息内容
     * @param socket socket接口实例
     */
    private void sendPacket(byte[] msg, DatagramSocket socket) {

        try {
            // The broadcast address is recomputed from the current local IP on each send, so a
            // network change is picked up by the next tick.
            String sendIp = BroadcastAddressUtils.getBroadcastAddress(NetworkUtils.getLocalIpAddress(context));
            InetAddress local = InetAddress.getByName(sendIp);
            // 定义要发送的数据内容
            byte[] data = msg;
            // 定义用来发送数据的 DatagramPacket 实例
            DatagramPacket datagram = new DatagramPacket(data, data.length, local, UDP_BROADCAST_PORT);
            // 发送广播的数据输出报文
            if (socket != null) {
                socket.send(datagram);//发送广播

            }
            log("udp发送广播，ip=" + sendIp + " ,data: " + ByteUtils.bytesToString(data));
        } catch (IOException e) {
            log("udp send msg exception: " + e.getMessage());
        }
    }

    /**
     * 接收udp消息，有数据，立即解析
     */
    private void receiveLoop() {
        // Captures the token of the startReceiving call that launched this loop; a later call
        // replaces loopToken, which makes this loop exit.
        final Object token = loopToken;
        try {
            Thread.sleep(100);
        } catch (InterruptedException e) {
            Logger.error(TAG, e);
        }
        byte[] data = new byte[2048];
        DatagramPacket packet = new DatagramPacket(data, data.length);
        // socket.receive blocks, so after close or a restart the loop only notices the change once
        // the next datagram arrives.
        while (running && token == loopToken) {
            try {
                if (socket == null) {
                    return;
                }
                //接收
                socket.receive(packet);
                if (token != loopToken) {
                    return;
                }
                String remoteIp = packet.getAddress().getHostAddress();
                int remotePort = packet.getPort();
                String localIp = NetworkUtils.getLocalIpAddress(context);
                // Skips packets from this device's own IP, which include its own broadcasts
                // looping back on the shared port.
                if (remoteIp != null && !remoteIp.equals(localIp)) {
                    // Trims the 2048-byte buffer to the datagram's length; for example, a 40-byte
                    // reply gives a 40-byte array.
                    byte[] bytes = Arrays.copyOfRange(packet.getData(), 0, packet.getLength());
                    ByteUtils.bytesToString(bytes);
                    DecodeTools decodeTool = decoders.get(remoteIp);
                    if(decodeTool != null){
                        decodeTool.decode(bytes, decodeListener);
                    }else {
                        decodeTool = new DecodeTools();
                        decoders.put(remoteIp, decodeTool);
                        decodeTool.decode(bytes, decodeListener);
                    }
                }
            } catch (Exception e) {
                Logger.warn(TAG, "收到服务端udp广播响应error: " + e.getMessage());
            }
        }
    }

    /**
     * 异步udp发消息
     *
     * @param socket socket实例
     * @param data   发送的消息
     */
    private void sendAsync(final DatagramSocket socket, final byte[] data) {
        // Hands the send to ThreadUtils.execute so the Timer thread does not do the network send
        // itself.
        ThreadUtils.execute(() -> sendPacket(data, socket));
    }

    private void log(String msg) {
        Logger.info(TAG, msg);
    }

    /**
     * 发送广播
     */
    private void sendBroadcastBytes(byte[] data) {
        sendAsync(socket, data);
    }

    public static UdpBroadcastManager getInstance() {
        if (instance == null) {
            synchronized (UdpBroadcastManager.class) {
                if (instance == null) {
                    instance = new UdpBroadcastManager();
                }
            }
        }
        return instance;
    }

    /**
     * 停止udp广播消息
     */
    public void stopSendBroadcast(){
        log("stopSendBroadcast");
        if (timer == null) {
            return;
        }
        timer.cancel();
        // A cancelled Timer cannot schedule again, so it is dropped and scheduleBroadcast creates
        // a new one.
        timer = null;
    }

    public UdpBroadcastManager attach(DeviceCallback callback) {
        // Only the first callback is kept until close clears it, so attach never starts a second
        // receive loop.
        if (this.callback == null) {
            this.callback = callback;
            startReceiving();
        }
        return instance;
    }

    public void startReceiving() {
        // A fresh token is set before running, so any older loop sees the mismatch and exits.
        loopToken = new Object();
        running = true;
        ThreadUtils.execute(this::receiveLoop);
    }

    public void close() {
        log("close");
        stopSendBroadcast();
        // The socket stays open, so a later attach can start receiving on it again.
        running = false;
        started = false;
        callback = null;
    }


    /**
     * 启动一个线程定时发送
     * byte[] msg:发送内容
     */
    public void scheduleBroadcast(byte[] msg) {
        BroadcastTask broadcastTask = new BroadcastTask(msg);
        if (timer == null) {
            timer = new Timer();
        }
        // Sends immediately and then every 3000 ms; each call adds another task to the same Timer.
        timer.schedule(broadcastTask, 0, 3000L);
    }

    /**
     * 定时（间隔3秒）发送请求
     */
    class BroadcastTask extends TimerTask {
        byte[] data;

        BroadcastTask(byte[] data) {
            this.data = data;
        }

        @Override
        public void run() {
            try {
                sendBroadcastBytes(data);
            } catch (Exception e) {
                log("发送udp出现了异常: " + e.getMessage());
            }
        }
    }

    public UdpBroadcastManager startBroadcast(Context context, Set<QuecDeviceModel> deviceModels) {
        // Context is updated even when already started, because sendPacket and receiveLoop read it
        // to find the local IP.
        this.context = context;
        if(started){
            return instance;
        }
        started = true;
        log("startSendBroadcast");
        QuecTtlvCommandModel commandModel = BroadcastCommandFactory.create();
        byte[] data = TtlvEncoder.getInstance().encode(commandModel).getCmdData();
        if (null != data) {
            scheduleBroadcast(data);
        }
        return instance;
    }
}
