package utils;

import com.galrenex.business.scene.device.list.api.bean.QuecSelecteDeviceModel;
import com.galrenex.sdk.scene.bean.QuecMetaDataModel;

import java.util.ArrayList;
import java.util.List;

/**
 * Devices of the scene editor.
 */
public class SceneListUtil {

    /**
     * The devices already in the scene (with their actions), then each picked device that is not
     * among them yet.
     */
    public static List<QuecMetaDataModel> mergeDeviceMetaList(List<QuecSelecteDeviceModel> selected, List<QuecMetaDataModel> current) {
        List<QuecMetaDataModel> merged = new ArrayList<>();
        if (current != null) {
            merged.addAll(current);
        }
        for (QuecSelecteDeviceModel device : selected) {
            boolean present = false;
            for (QuecMetaDataModel meta : merged) {
                if (device.getDk() != null && device.getDk().equals(meta.getDeviceKey())
                        && device.getPk() != null && device.getPk().equals(meta.getProductKey())) {
                    present = true;
                    break;
                }
            }
            if (!present) {
                QuecMetaDataModel meta = new QuecMetaDataModel();
                meta.setDeviceType(device.getDeviceType());
                meta.setDeviceKey(device.getDk());
                meta.setProductKey(device.getPk());
                meta.setDeviceName(device.getName());
                meta.setLogoImage(device.getImageLogo());
                merged.add(meta);
            }
        }
        return merged;
    }

    /**
     * True when there is at least one device and every device has an action set.
     */
    public static boolean hasAllDeviceAttrs(List<QuecMetaDataModel> devices) {
        if (devices == null || devices.isEmpty()) {
            return false;
        }
        for (QuecMetaDataModel meta : devices) {
            if (meta.getActionList() == null || meta.getActionList().isEmpty()) {
                return false;
            }
        }
        return true;
    }
}
