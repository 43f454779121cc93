package com.galrenex.business.quecMain.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.galrenex.oem.config.utils.NetworkUtil;

import storage.KeyValueStore;

/**
 * Keeps the stored online state ("isOnline") in step with the phone's connectivity.
 */
public class NetConnectReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        KeyValueStore.getInstance().put("isOnline", NetworkUtil.isOnline(context));
    }
}
