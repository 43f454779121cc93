/*
 * Registers MessageCenterServiceImpl with ServiceFactory when the application starts, through the
 * AppLifecycle hook. The remaining lifecycle callbacks do nothing.
 */
package com.galrenex.business.message.center;

import android.content.Context;

import com.hm.iou.lifecycle.annotation.AppLifecycle;

import lifecycle.ApplicationLifecycle;

/** Registers the message centre under the key MessageCenterManager looks up. */
@AppLifecycle
public class QuecMessageCenterRegister implements ApplicationLifecycle {
    @Override
    public void onCreate(Context context) {
        // The class, not an instance, is registered under this exact key string.
        service.ServiceFactory.getInstance().registerService(
                "QUEC_MESSAGE_CENTERservice", MessageCenterServiceImpl.class
        );
    }

    @Override
    public int getPriority() {
        return 0;
    }

    @Override
    public void onLowMemory() {
    }

    @Override
    public void onTrimMemory(int level) {
    }

    @Override
    public void onTerminate() {
    }
}
