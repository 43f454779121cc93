package group;

import app.network.HttpMethod;

import com.galrenex.app.device.bean.DpsHttpExtraDataBean;
import com.galrenex.app.quecnetwork.v2.QuecNetworkClient;
import com.galrenex.basic.common.entity.QuecCallback;
import com.galrenex.sdk.group.bean.QuecGroupBatchResultBean;
import com.galrenex.sdk.group.bean.QuecGroupBean;
import com.galrenex.sdk.iot.channel.kit.model.QuecIotDataPointsModel;

import java.util.List;

/** The group-device API as the device list uses it: control, info, ungroup and rename of a group device. */
public class DeviceGroupApi extends groupsdk.DeviceGroupApi {
    public static final DeviceGroupApi INSTANCE = new DeviceGroupApi();

    /** Sends data points to every device of the group device. */
    public void sendGroupDps(List<QuecIotDataPointsModel.DataModel> dps, String gdid, DpsHttpExtraDataBean extraData,
                             QuecCallback<Void> callback) {
        QuecNetworkClient.INSTANCE.request(url("sendGroupDps"), HttpMethod.POST, Void.class,
                body("gdid", gdid, "dps", dps, "extraData", extraData), null, callback);
    }

    public void getGroupInfo(String gdid, QuecCallback<QuecGroupBean> callback) {
        searchGroups(gdid, callback);
    }

    public void removeDevices(List<String> gdids, QuecCallback<QuecGroupBatchResultBean> callback) {
        checkDuplicateName(gdids, callback);
    }

    public void renameGroupDevice(String gdid, String name, String fid, String frid, QuecCallback<Void> callback) {
        updateGroupBasicInfo(gdid, name, fid, frid, callback);
    }
}
