package network;

import java.net.InetAddress;
import java.net.InterfaceAddress;
import java.net.NetworkInterface;

/**
 * The broadcast address of the subnet an IPv4 address is on, from its interface's broadcast
 * address or prefix length (192.168.1.7/24 gives 192.168.1.255).
 */
public final class BroadcastAddressUtils {
    private BroadcastAddressUtils() {
    }

    public static String getBroadcastAddress(String ip) {
        if (ip == null) {
            return "255.255.255.255";
        }
        try {
            InetAddress address = InetAddress.getByName(ip);
            NetworkInterface nif = NetworkInterface.getByInetAddress(address);
            if (nif != null) {
                for (InterfaceAddress ia : nif.getInterfaceAddresses()) {
                    if (!ia.getAddress().equals(address)) {
                        continue;
                    }
                    if (ia.getBroadcast() != null) {
                        return ia.getBroadcast().getHostAddress();
                    }
                    return fromPrefix(address.getAddress(), ia.getNetworkPrefixLength());
                }
            }
            // Reached when no interface holds the address or no interface address matched, so a
            // /24 subnet is assumed.
            return fromPrefix(address.getAddress(), 24);
        } catch (Exception e) {
            return "255.255.255.255";
        }
    }

    private static String fromPrefix(byte[] ip, int prefix) {
        int value = ((ip[0] & 0xFF) << 24) | ((ip[1] & 0xFF) << 16) | ((ip[2] & 0xFF) << 8) | (ip[3] & 0xFF);
        int broadcast = value | (prefix >= 32 ? 0 : -1 >>> prefix);
        return (broadcast >>> 24 & 0xFF) + "." + (broadcast >>> 16 & 0xFF) + "." + (broadcast >>> 8 & 0xFF) + "." + (broadcast & 0xFF);
    }
}
