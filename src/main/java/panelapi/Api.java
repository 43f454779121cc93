package panelapi;

import com.galrenex.app.device.deviceservice.DevService;
import com.galrenex.basic.common.utils.LanguageUtils;

import java.util.HashMap;
import java.util.Map;

import request.ProductTslCallback;

/**
 * Panel calls of the cloud beside IDevService: the panel of device groups (the product panel of
 * the "group" product) and product panel translations.
 */
public final class Api {
    public static final Api Instance = new Api();

    private final DevService service = new DevService();

    private Api() {
    }

    public void requestPanelGroup(String appId, String appVersion, int platform, String uid, ProductTslCallback callback) {
        Map<String, String> params = new HashMap<>();
        params.put("appId", appId);
        params.put("appVersion", appVersion);
        params.put("platform", String.valueOf(platform));
        params.put("whitelist", uid);
        params.put("pk", "group");
        service.queryProductPanelPath(params, callback);
    }

    public void queryPanelLanguage(String pk, ProductTslCallback callback) {
        service.getQueryProductPanelLanguage(pk, LanguageUtils.INSTANCE.getLanguage(), callback);
    }
}
