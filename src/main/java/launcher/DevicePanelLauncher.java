package launcher;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;

import com.galrenex.business.device.panel.api.entity.QuecDevicePanelInfo;
import com.galrenex.business.panel.ui.QuecRNActivity;
import com.galrenex.business.panel.ui.QuecRNFragment;

import org.greenrobot.eventbus.EventBus;

import java.io.Serializable;

import i18n.I18nConfig;

/**
 * The front of the device panel: opens a panel screen for a device or business panel, makes the
 * panel fragment for the home tab, keeps the device the panel shows and its translations, and
 * posts events to the open panel.
 */
public class DevicePanelLauncher {
    public static final String KEY_MODE = "device_panel_mode";
    public static final String KEY_INFO = "device_panel_info";
    /** Mode 2: the bundle is chosen by the panel model of the device's product (or the panel id). */
    public static final int MODE_BY_PANEL_MODEL = 2;

    /** Turns a panel info into a remote or local one (a development bundle); null keeps mode 2. */
    public interface PanelInfoResolver {
        Serializable resolve(Context context, QuecDevicePanelInfo info);
    }

    private static final DevicePanelLauncher INSTANCE = new DevicePanelLauncher();

    private PanelInfoResolver panelInfoResolver;
    private I18nConfig i18nConfig;
    private String currentDevice;

    public static DevicePanelLauncher getInstance() {
        return INSTANCE;
    }

    /** Opens the panel screen for the info (mode 2). */
    public void openPanel(Context context, QuecDevicePanelInfo info) {
        Intent intent = new Intent(context, QuecRNActivity.class);
        intent.putExtra(KEY_MODE, MODE_BY_PANEL_MODEL);
        intent.putExtra(KEY_INFO, info);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /** Opens the product panel of a device given as JSON. */
    public void openPanel(Context context, String deviceJson) {
        QuecDevicePanelInfo info = new QuecDevicePanelInfo();
        info.setDevice(deviceJson);
        openPanel(context, info);
    }

    /** The panel fragment for the arguments (device_panel_mode, device_panel_info). */
    public Fragment createPanelFragment(Activity activity, Bundle args) {
        return QuecRNFragment.Companion.create(activity, args == null ? new Bundle() : args);
    }

    public PanelInfoResolver getPanelInfoResolver() {
        return panelInfoResolver;
    }

    public void setPanelInfoResolver(PanelInfoResolver resolver) {
        this.panelInfoResolver = resolver;
    }

    /** Posts an event to the open panel and its listeners. */
    public void post(Context context, Object event) {
        EventBus.getDefault().post(event);
    }

    public void setI18nConfig(Context context, I18nConfig config) {
        this.i18nConfig = config;
    }

    public I18nConfig getI18nConfig() {
        return i18nConfig;
    }

    public void setCurrentDevice(String deviceJson) {
        this.currentDevice = deviceJson;
    }

    public String getCurrentDevice() {
        return currentDevice;
    }

    public void clearCurrentDevice() {
        currentDevice = null;
    }

    /** Forgets the device if it is the one the panel shows. */
    public void removeDeviceInfo(String deviceJson) {
        if (TextUtils.equals(deviceJson, currentDevice)) {
            currentDevice = null;
        }
    }
}
