package com.galrenex.app.websocket.websocket;

/**
 * A message pushed over the app's websocket: cmd_data is JSON whose "data" is itself a JSON
 * string (with "subtype", "productKey", "deviceKey").
 */
public class SuccessEventContent {
    public String cmd;
    public String cmd_data;
}
