package ota;

/** The OTA state of one device, as the OTA upgrade listener reports it. */
public interface OtaUpgradeState {
    String getProductKey();

    String getDeviceKey();

    int getUpgradeStatus();

    int getUserConfirmStatus();
}
