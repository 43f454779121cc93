package com.galrenex.start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import chip.setuppayload.SetupPayload;
import chip.setuppayload.SetupPayloadParser;
import cloud.CloudStandIn;
import cloud.DeviceEndpoints;
import cloud.FamilyEndpoints;
import cloud.MeEndpoints;
import cloud.OtaEndpoints;
import cloud.PairingEndpoints;
import cloud.PanelEndpoints;

import com.galrenex.sdk.matter.client.MatterDeviceStandIn;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkCapabilities;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import provider.BleClientProvider;
import standin.BleDevice;
import standin.LanDevice;
import standin.PlaceBook;
import standin.WifiPairingDevice;

/**
 * The stand-ins that the start command runs beside the app (see README), started before the launcher, and the
 * setup that the tests share with it: the state of a phone in use, a device's product as the platform knows it,
 * the BLE and LAN device stand-ins.
 */
public final class StandIns {
    private static CloudStandIn cloud;
    private static Process broker;
    private static LanDevice lanDevice;
    /** the network the phone is on: the first of -Drouters */
    private static String phoneSsid;
    /** The suffix of a BLE device in -Dble.devices whose product's channel is BLE alone. */
    private static final String BLE_ONLY = "/ble-only";

    private StandIns() { }

    /**
     * The cloud stand-in on 127.0.0.1 (port -Dcloud.port, else a free one); it sets the setting cloud.baseUrl.
     * The MQTT broker (Debian's mosquitto) on a free port, where the cloud channel connects. The devices that the options name, their products known to the cloud:
     * -Dble.devices (BLE devices that join the routers), -Dlan.device=pk_dk (a LAN device on 127.0.0.2; the
     * phone's LAN address is 127.0.0.1), -Dmatter.device=MT:... (a Matter device with that setup code).
     * -Dfamily=NAME:ROOM,ROOM gives accounts registered from now on family mode with that family;
     * -Dtoken.ttl=SECONDS sets how long access tokens live; -Dcategories.mode=N the operator's manual-add mode (1 flat);
     * -Dota=PK_DK:VERSION,... firmware the operator publishes for those devices. With -Dplace, a place in standin.PlaceBook.
     * Run before the app starts, since its start reads the settings: phone() then sets up the phone.
     */
    static void start() throws IOException {
        cloud = CloudStandIn.start(Integer.getInteger("cloud.port", 0));
        System.out.println("cloud stand-in at " + cloud.baseUrl());
        String ttl = System.getProperty("token.ttl", "");
        if (!ttl.isEmpty()) cloud.accessTtlMillis = Long.parseLong(ttl) * 1000;
        String mode = System.getProperty("categories.mode", "");
        if (!mode.isEmpty()) cloud.operator("categories").getAsJsonObject().addProperty("mode", Integer.parseInt(mode));
        // -Dota=PK_DK:VERSION,...: firmware the operator publishes; a user who binds that device gets a plan to it
        for (String ota : System.getProperty("ota", "").split(",")) {
            if (!ota.contains(":")) continue;
            String device = ota.substring(0, ota.indexOf(':'));
            OtaEndpoints.publish(cloud, device.substring(0, device.indexOf('_')), device.substring(device.indexOf('_') + 1), ota.substring(ota.indexOf(':') + 1));
            System.out.println("firmware published: " + ota);
        }
        String family = System.getProperty("family", "");
        if (family.contains(":")) {
            List<String> rooms = Arrays.asList(family.substring(family.indexOf(':') + 1).split(","));
            FamilyEndpoints.familyForNewAccounts(cloud, family.substring(0, family.indexOf(':')), rooms);
            System.out.println("accounts registered have family mode: " + family);
        }
        startBroker();
        // -Dplace=NAME,ADDRESS,CITY,LATITUDE,LONGITUDE: a place that the map stand-ins' searches know
        String[] place = System.getProperty("place", "").split(",");
        if (place.length == 5) {
            PlaceBook.add(new PlaceBook.Place("start", place[0], place[1], place[2], "", Double.parseDouble(place[3]), Double.parseDouble(place[4])));
        }
        String routers = System.getProperty("routers", "");
        Map<String, String> reach = routers(routers);
        phoneSsid = reach.isEmpty() ? null : reach.keySet().iterator().next();
        Map<String, Integer> channels = new LinkedHashMap<>();
        String ble = System.getProperty("ble.devices", "");
        if (!ble.isEmpty()) {
            for (WifiPairingDevice w : bleDevices(routers, ble)) {
                boolean bleOnly = Arrays.asList(ble.split(",")).contains(w.device.pk + "_" + w.device.mac + BLE_ONLY);
                channels.merge(w.device.pk, bleOnly ? 4 : 1 | 4, (a, b) -> a | b);
                System.out.println("BLE device stand-in " + w.device.pk + "_" + w.device.mac + " (device key " + w.dk + ")");
            }
        }
        String lan = System.getProperty("lan.device", "");
        if (lan.contains("_")) {
            String pk = lan.substring(0, lan.indexOf('_'));
            String dk = lan.substring(lan.indexOf('_') + 1);
            channels.merge(pk, 1 | 2, (a, b) -> a | b);
            lanDevice = lanDevice(pk, dk, "127.0.0.2");
            reach.forEach(lanDevice::router);
            PairingEndpoints.addSerialNumber(cloud, dk, pk, dk);
            label("sn=" + dk + "&v=2", "target/label-" + dk + ".png");
            System.out.println("LAN device stand-in " + lan + " at 127.0.0.2, serial number " + dk + " (label target/label-" + dk + ".png)");
        }
        channels.forEach((pk, bits) -> product(cloud, pk, "Smart Plug", bits));
        // the platform's panel of group devices (the product panel of "group")
        PanelEndpoints.publishProductPanel(cloud, "group", "1.0.0", panelZip(), "{\"en\":{\"title\":\"Group\"}}");
        String matter = System.getProperty("matter.device", "");
        if (!matter.isEmpty()) {
            MatterDeviceStandIn d = matterDevice(matter, routers);
            JsonObject info = new JsonObject();
            info.addProperty("productName", "Matter Plug");
            info.addProperty("logoUrl", "");
            cloud.table("matterProducts").put(d.vendorId + "/" + d.productId, info);
            label(matter, "target/label-matter.png");
            System.out.println("Matter device stand-in " + matter + " (discriminator " + d.discriminator + ", label target/label-matter.png)");
        }
    }

    private static void startBroker() throws IOException {
        int port;
        try (ServerSocket s = new ServerSocket(0)) {
            port = s.getLocalPort();
        }
        try {
            broker = new ProcessBuilder("mosquitto", "-p", String.valueOf(port)).redirectErrorStream(true).start();
        } catch (IOException e) {
            System.out.println("no MQTT broker (mosquitto not installed): the cloud channel stays offline");
            return;
        }
        for (int i = 0; i < 100; i++) {
            try (Socket s = new Socket("127.0.0.1", port)) {
                System.setProperty("cloud.mqttUrl", "tcp://127.0.0.1:" + port);
                System.out.println("MQTT broker at " + System.getProperty("cloud.mqttUrl"));
                return;
            } catch (IOException e) {
                try {
                    Thread.sleep(50);
                } catch (InterruptedException ie) {
                    return;
                }
            }
        }
    }

    /** The routers of "SSID:PASSWORD,SSID:PASSWORD", in that order. */
    private static Map<String, String> routers(String spec) {
        Map<String, String> routers = new LinkedHashMap<>();
        for (String r : spec.isEmpty() ? new String[0] : spec.split(",")) {
            routers.put(r.substring(0, r.indexOf(':')), r.substring(r.indexOf(':') + 1));
        }
        return routers;
    }

    /** The phone in use (see phoneInUse), on the first of -Drouters; once the app is there. */
    static void phone() {
        phoneInUse(phoneSsid);
    }

    /**
     * The state of a phone in use: the permissions that the app asks for granted, Bluetooth and location on,
     * on Wi-Fi (the network [ssid]; null: one it does not know the name of).
     */
    public static void phoneInUse(String ssid) {
        Application app = RuntimeEnvironment.getApplication();
        try {
            shadowOf(app).grantPermissions(app.getPackageManager()
                    .getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions);
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
        BluetoothAdapter.getDefaultAdapter().enable();
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setLocationEnabled(true);
        onWifi(ssid);
    }

    /** The phone is on the Wi-Fi network [ssid] (null: one it does not know the name of); the LAN channel needs it. */
    public static void onWifi(String ssid) {
        Application app = RuntimeEnvironment.getApplication();
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        NetworkCapabilities wifi = ShadowNetworkCapabilities.newInstance();
        shadowOf(wifi).addTransportType(NetworkCapabilities.TRANSPORT_WIFI);
        shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), wifi);
        WifiManager wm = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        wm.setWifiEnabled(true);
        if (ssid != null) {
            WifiInfo info = ShadowWifiInfo.newInstance();
            shadowOf(info).setSSID(ssid);
            shadowOf(wm).setConnectionInfo(info);
        }
    }

    /**
     * A device's product as its maker publishes it on the platform: its name, the category "Sockets", binding to
     * one account (binding mode 2; mode 1, multi-bind, is left out of scenes and automations), its
     * channels (capability bits: 1 cloud, 2 LAN Wi-Fi, 4 BLE), a thing model with a switch (BOOL "power", id 1, its
     * values named On and Off, which the device list offers as its quick switch) and a number (INT "brightness", id 2, 0-100 %), reset
     * guidance, a panel bundle and a logo (a solid square, served at /files/PK.png).
     */
    public static void product(CloudStandIn cloud, String pk, String name, int channels) {
        java.awt.image.BufferedImage logo = new java.awt.image.BufferedImage(48, 48, java.awt.image.BufferedImage.TYPE_INT_RGB);
        for (int i = 0; i < 48 * 48; i++) logo.setRGB(i % 48, i / 48, 0x2E7D32);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        try {
            javax.imageio.ImageIO.write(logo, "png", png);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        cloud.files.put("/files/" + pk + ".png", png.toByteArray());
        JsonObject p = PairingEndpoints.addProduct(cloud, pk, name, cloud.baseUrl() + "/files/" + pk + ".png", 2);
        p.addProperty("category", "Sockets");
        p.addProperty("capabilitiesBitmask", channels);
        p.add("quickOperationSettings", JsonParser.parseString("{\"quickSwitch\":[{\"id\":1,\"code\":\"power\",\"name\":\"Power\","
                + "\"dataType\":\"BOOL\",\"value\":false,\"specs\":[{\"value\":\"true\",\"name\":\"On\",\"dataType\":\"BOOL\"},"
                + "{\"value\":\"false\",\"name\":\"Off\",\"dataType\":\"BOOL\"}]}]}"));
        DeviceEndpoints.product(cloud, pk, JsonParser.parseString("[{\"id\":1,\"code\":\"power\",\"name\":\"Power\","
                + "\"dataType\":\"BOOL\",\"subType\":\"RW\",\"specs\":[{\"value\":\"true\",\"name\":\"On\",\"dataType\":\"BOOL\"},"
                + "{\"value\":\"false\",\"name\":\"Off\",\"dataType\":\"BOOL\"}]},{\"id\":2,"
                + "\"code\":\"brightness\",\"name\":\"Brightness\",\"dataType\":\"INT\",\"subType\":\"RW\",\"specs\":[{\"min\":\"0\","
                + "\"max\":\"100\",\"step\":\"1\",\"unit\":\"%\"}]}]").getAsJsonArray());
        cloud.table("guidance").put(pk, JsonParser.parseString("{\"guidanceDetailVOS\":[{\"title\":\"Reset the plug\","
                + "\"content\":\"Hold its button for five seconds, until its light blinks fast.\"}]}").getAsJsonObject());
        try {
            PanelEndpoints.publishProductPanel(cloud, pk, "1.0.0", panelZip(), "{\"en\":{\"title\":\"" + name + "\"}}");
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** A panel bundle zip, as a product's developer uploads it (its JavaScript is not run here). */
    public static byte[] panelZip() throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(out)) {
            zip.putNextEntry(new ZipEntry("index.android.bundle"));
            zip.write("AppRegistry.registerComponent('QuecRNAPP', () => Panel);".getBytes(StandardCharsets.UTF_8));
            zip.closeEntry();
        }
        return out.toByteArray();
    }

    /**
     * BLE devices ("pk_MAC,pk_MAC"), each given Wi-Fi over BLE (WifiPairingDevice) and in reach of the routers
     * ("SSID:PASSWORD,..."), except one given as pk_MAC/ble-only, which reaches none; the phone's radio sees them.
     */
    public static List<WifiPairingDevice> bleDevices(String routers, String devices) {
        List<WifiPairingDevice> list = new ArrayList<>();
        List<BleDevice> radio = new ArrayList<>();
        for (String d : devices.split(",")) {
            boolean bleOnly = d.endsWith(BLE_ONLY);
            String mac = d.substring(d.indexOf('_') + 1, d.length() - (bleOnly ? BLE_ONLY.length() : 0));
            BleDevice device = new BleDevice("QUEC_BLE", mac, d.substring(0, d.indexOf('_')));
            WifiPairingDevice w = WifiPairingDevice.install(device);
            for (Map.Entry<String, String> r : routers(bleOnly ? "" : routers).entrySet()) {
                w.router(r.getKey(), r.getValue());
            }
            list.add(w);
            radio.add(device);
        }
        BleClientProvider.getInstance().setBleClient(BleDevice.client(radio.toArray(new BleDevice[0])));
        return list;
    }

    /** A LAN device stand-in at [host]; the phone's LAN address is this machine's. */
    public static LanDevice lanDevice(String pk, String dk, String host) throws IOException {
        System.setProperty("quec.lan.ip", "127.0.0.1");
        try {
            return new LanDevice(pk, dk, host).start();
        } catch (Exception e) {
            throw new IOException(e);
        }
    }

    /** A Matter device with this setup code (MT:...), in reach of the first of the routers ("SSID:PASSWORD,..."). */
    public static MatterDeviceStandIn matterDevice(String code, String routers) throws IOException {
        SetupPayload p;
        try {
            p = new SetupPayloadParser().parseQrCode(code);
        } catch (SetupPayloadParser.SetupPayloadException e) {
            throw new IOException(e);
        }
        Map.Entry<String, String> router = routers(routers).entrySet().iterator().next();
        MatterDeviceStandIn d = new MatterDeviceStandIn(p.discriminator, p.setupPinCode, p.vendorId, p.productId,
                router.getKey(), router.getValue(), false);
        MatterDeviceStandIn.add(d);
        return d;
    }

    /** A device's label: the QR code of [text], saved as a PNG at [path] (the scan screen reads it from the album). */
    public static void label(String text, String path) throws IOException {
        BitMatrix m;
        try {
            m = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 300, 300);
        } catch (com.google.zxing.WriterException e) {
            throw new IOException(e);
        }
        // the JDK's image writer: the labels are printed before the app (and Android's graphics) starts
        java.awt.image.BufferedImage b = new java.awt.image.BufferedImage(m.getWidth(), m.getHeight(), java.awt.image.BufferedImage.TYPE_INT_RGB);
        for (int i = 0; i < m.getWidth() * m.getHeight(); i++) {
            b.setRGB(i % m.getWidth(), i / m.getWidth(), m.get(i % m.getWidth(), i / m.getWidth()) ? 0x000000 : 0xFFFFFF);
        }
        javax.imageio.ImageIO.write(b, "png", new java.io.File(path));
    }

    /** The digits of the last message that the cloud stand-in sent to the account (its verification code). */
    static String lastCode(String account) {
        return cloud.lastMessageTo(account).replaceAll("\\D", "");
    }

    /** "device=TEXT" (or smart=, system=): the cloud sends each account that message, for its message centre. */
    static void message(String spec) {
        int type = Arrays.asList("device", "smart", "system").indexOf(spec.substring(0, spec.indexOf('='))) + 1;
        String text = spec.substring(spec.indexOf('=') + 1);
        for (String uid : cloud.table("users").keySet()) {
            MeEndpoints.addMessage(cloud, uid, type, text, text, System.currentTimeMillis());
        }
    }

    static void stop() {
        if (cloud != null) cloud.stop();
        if (broker != null) broker.destroy();
        if (lanDevice != null) lanDevice.stop();
        MatterDeviceStandIn.clear();
    }
}
