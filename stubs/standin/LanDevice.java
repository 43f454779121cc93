/*
 * Stand-in for a LAN Wi-Fi device (not the app's code): it answers the project's own TTLV protocol
 * on this machine. UDP: it listens on the discovery port 6606 and answers a discovery request
 * (cmd 28720) with cmd 28721 (1 pk, 2 dk, 3 IP, 4 TCP port), broadcast from its own address to port
 * 6606 of the asking phone's subnet (its own 127.0.0.x is on no interface here: that address's /24
 * "broadcast" is a plain address, which only the socket bound last to 6606 would get).
 * TCP: ping 28727 gets pong 28728; a read (17) gets 18 with the values asked for;
 * a write (19) is stored (and printed), acknowledged with 20 under the same packet id and reported with 21;
 * Wi-Fi (the app's WifiCommands): a new network (0x7101) is joined when it is one of the routers
 * it reaches (router()) and the password fits, reported with 0x7102 under the same packet id
 * (result 0, or the app's error ordinal); the network it is on (0x7105) is answered with 0x7106, a network
 * scan (0x7104) with 0x7104 under the same packet id, listing the routers it reaches.
 * Started by the start command and the tests, it is on the MQTT broker while it runs (MqttDevice);
 * setSilent(true) makes it stop answering over TCP.
 */
package standin;

import com.galrenex.basic.common.utils.ttlv.DecodeTools;
import com.galrenex.basic.common.utils.ttlv.EncodeTools;
import com.galrenex.basic.common.utils.ttlv.model.QuecTtlvCommandModel;
import com.galrenex.basic.common.utils.ttlv.model.TTLVData;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import decoder.DecodeListener;
import network.BroadcastAddressUtils;

public class LanDevice {
    public static final int DISCOVERY_PORT = 6606;
    private final String pk;
    private final String dk;
    private final String host;
    private final Map<Integer, TTLVData<?>> values = new ConcurrentHashMap<>();
    public final List<QuecTtlvCommandModel> received = new CopyOnWriteArrayList<>();
    private final List<Socket> clients = new CopyOnWriteArrayList<>();
    private final Map<String, String> routers = new ConcurrentHashMap<>();
    /** the Wi-Fi network it is on */
    public volatile String ssid;
    private volatile boolean silent;
    private volatile boolean running;
    private DatagramSocket udp;
    private ServerSocket tcp;

    public LanDevice(String pk, String dk, String host) {
        this.pk = pk;
        this.dk = dk;
        this.host = host;
    }

    public void setSilent(boolean silent) {
        this.silent = silent;
    }

    /** A router in its reach, by name and password; the first one is the network it is on. */
    public LanDevice router(String ssid, String pwd) {
        routers.put(ssid, pwd);
        if (this.ssid == null) {
            this.ssid = ssid;
        }
        return this;
    }

    public TTLVData<?> value(int id) {
        return values.get(id);
    }

    public int tcpPort() {
        return tcp.getLocalPort();
    }

    public LanDevice start() throws Exception {
        running = true;
        udp = new DatagramSocket(null);
        udp.setReuseAddress(true);
        udp.bind(new InetSocketAddress(DISCOVERY_PORT));
        tcp = new ServerSocket();
        tcp.bind(new InetSocketAddress(host, 0));
        thread(this::udpLoop);
        thread(this::acceptLoop);
        MqttDevice.online("LAN device " + pk + "_" + dk, pk, dk);
        return this;
    }

    public void stop() {
        running = false;
        MqttDevice.offline(pk, dk);
        try {
            udp.close();
            tcp.close();
            for (Socket s : clients) {
                s.close();
            }
        } catch (Exception ignored) {
        }
    }

    private static void thread(Runnable r) {
        Thread t = new Thread(r, "lan-device");
        t.setDaemon(true);
        t.start();
    }

    private void udpLoop() {
        DecodeTools decoder = new DecodeTools();
        byte[] buf = new byte[2048];
        while (running) {
            try {
                DatagramPacket packet = new DatagramPacket(buf, buf.length);
                udp.receive(packet);
                decoder.decode(Arrays.copyOf(packet.getData(), packet.getLength()), new DecodeListener() {
                    @Override
                    public void onCommand(QuecTtlvCommandModel model) {
                        if (model.getCmd() == 28720) {
                            answerDiscovery(packet.getAddress().getHostAddress());
                        }
                    }
                });
            } catch (Exception e) {
                if (!running) {
                    return;
                }
            }
        }
    }

    private void answerDiscovery(String phone) {
        QuecTtlvCommandModel reply = command(28721, 0, Arrays.asList(
                new TTLVData<>(1, 3, pk), new TTLVData<>(2, 3, dk),
                new TTLVData<>(3, 3, host), new TTLVData<>(4, 2, (long) tcpPort())));
        byte[] data = new EncodeTools().encode(reply, false).getCmdData();
        try (DatagramSocket out = new DatagramSocket(new InetSocketAddress(host, 0))) {
            InetAddress target = InetAddress.getByName(BroadcastAddressUtils.getBroadcastAddress(phone));
            out.send(new DatagramPacket(data, data.length, target, DISCOVERY_PORT));
        } catch (Exception ignored) {
        }
    }

    private void acceptLoop() {
        while (running) {
            try {
                Socket socket = tcp.accept();
                clients.add(socket);
                thread(() -> serve(socket));
            } catch (Exception e) {
                return;
            }
        }
    }

    private void serve(Socket socket) {
        DecodeTools decoder = new DecodeTools();
        EncodeTools encoder = new EncodeTools();
        byte[] buf = new byte[2048];
        try (InputStream in = socket.getInputStream(); OutputStream out = socket.getOutputStream()) {
            int n;
            while ((n = in.read(buf)) > 0) {
                decoder.decode(Arrays.copyOf(buf, n), new DecodeListener() {
                    @Override
                    public void onCommand(QuecTtlvCommandModel model) {
                        received.add(model);
                        if (silent) {
                            return;
                        }
                        for (QuecTtlvCommandModel reply : answer(model)) {
                            try {
                                synchronized (out) {
                                    out.write(encoder.encode(reply, false).getCmdData());
                                    out.flush();
                                }
                            } catch (Exception ignored) {
                            }
                        }
                    }
                });
            }
        } catch (Exception ignored) {
        }
    }

    private List<QuecTtlvCommandModel> answer(QuecTtlvCommandModel model) {
        List<QuecTtlvCommandModel> replies = new ArrayList<>();
        List<TTLVData<?>> payloads = model.getPayloads() == null ? new ArrayList<>() : model.getPayloads();
        switch (model.getCmd()) {
            case 28727:
                replies.add(command(28728, model.getPacketID(), new ArrayList<>()));
                break;
            case 17: {
                List<TTLVData<?>> out = new ArrayList<>();
                for (TTLVData<?> item : payloads) {
                    TTLVData<?> v = values.get(item.getId());
                    if (v != null) {
                        out.add(v);
                    }
                }
                replies.add(command(18, model.getPacketID(), out));
                break;
            }
            case 19:
                for (TTLVData<?> item : payloads) {
                    values.put(item.getId(), item);
                    System.out.println("[LAN device " + pk + "_" + dk + "] over LAN: " + item.getId() + "=" + item.getData());
                }
                replies.add(command(20, model.getPacketID(), new ArrayList<>()));
                replies.add(command(21, 0, new ArrayList<>(payloads)));
                break;
            case 0x7101: {
                String target = text(payloads, 1);
                long result = !routers.containsKey(target) ? WifiPairingDevice.WIFI_AP_NOT_FOUND
                        : !routers.get(target).equals(text(payloads, 2)) ? WifiPairingDevice.WIFI_PASSWORD_ERROR : 0;
                if (result == 0) {
                    ssid = target;
                }
                replies.add(command(0x7102, model.getPacketID(), new ArrayList<>(Arrays.asList(new TTLVData<>(1, 2, result)))));
                break;
            }
            case 0x7104:
                replies.add(command(0x7104, model.getPacketID(), WifiPairingDevice.networks(routers.keySet())));
                break;
            case 0x7105:
                replies.add(command(0x7106, model.getPacketID(), new ArrayList<>(Arrays.asList(
                        new TTLVData<>(1, 3, ssid), new TTLVData<>(2, 2, -50L)))));
                break;
            default:
                break;
        }
        return replies;
    }

    private static String text(List<TTLVData<?>> payloads, int id) {
        for (TTLVData<?> item : payloads) {
            if (item.getId() == id && item.getData() instanceof String) {
                return (String) item.getData();
            }
        }
        return null;
    }

    private static QuecTtlvCommandModel command(int cmd, int packetId, List<TTLVData<?>> payloads) {
        QuecTtlvCommandModel model = new QuecTtlvCommandModel();
        model.setCmd(cmd);
        model.setPacketID(packetId);
        model.setPayloads(payloads);
        return model;
    }
}
