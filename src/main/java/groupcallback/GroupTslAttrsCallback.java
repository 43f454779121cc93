package groupcallback;

import com.galrenex.app.device.bean.QuecProductTSLPropertyModel;

import java.util.List;

/** The TSL properties of a group device's product, with the group's current values. */
public interface GroupTslAttrsCallback {
    void onSuccess(List<QuecProductTSLPropertyModel<?>> data);

    void onError(Throwable e);
}
