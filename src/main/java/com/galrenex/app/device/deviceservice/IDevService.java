package com.galrenex.app.device.deviceservice;

import java.util.Map;

import request.ProductTslCallback;

/**
 * The device cloud calls that hand back the reply as raw JSON (the cloud's envelope
 * {code, msg, data}): product panels and their translations, business panels, product TSL.
 */
public interface IDevService {
    /** The product panel of params "productKey" (and "appId", "appVersion", "uid"). */
    void queryProductPanelPath(Map<String, String> params, ProductTslCallback callback);

    void getQueryProductPanelLanguage(String productKey, String language, ProductTslCallback callback);

    /** The available version of the business panel params "panelId". */
    void queryAvailablePanelVersionById(Map<String, String> params, ProductTslCallback callback);

    void getAppPanelI18n(String panelId, ProductTslCallback callback);

    void queryProductTSL(String productKey, ProductTslCallback callback);
}
