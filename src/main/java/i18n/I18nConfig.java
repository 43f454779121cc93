package i18n;

/**
 * The translations of the open panel: the text (JSON), its time stamp, the device id and whether
 * keys are shown instead of text (a debug switch).
 */
public class I18nConfig {
    private final boolean showDebug;
    private final String i18nTime;
    private final String deviceId;
    private final String i18n;

    public I18nConfig(boolean showDebug, String i18nTime, String deviceId, String i18n) {
        this.showDebug = showDebug;
        this.i18nTime = i18nTime;
        this.deviceId = deviceId;
        this.i18n = i18n;
    }

    public boolean isShowDebug() {
        return showDebug;
    }

    public String getI18nTime() {
        return i18nTime;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getI18n() {
        return i18n;
    }
}
