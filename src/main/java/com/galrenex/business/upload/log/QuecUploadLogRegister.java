/*
 * At application start, registers the log-upload and crash service classes in ServiceFactory under
 * their string keys and sets up the crash handler with the Application.
 */
package com.galrenex.business.upload.log;

import android.app.Application;
import android.content.Context;

import com.hm.iou.lifecycle.annotation.AppLifecycle;

import crashhandler.CrashHandler;
import crashhandler.CrashHandlerService;
import lifecycle.ApplicationLifecycle;

/** Registers the log-upload and crash services under the keys LogUploader and CrashHandler look up. */
@AppLifecycle
public class QuecUploadLogRegister implements ApplicationLifecycle {
    @Override
    public void onCreate(Context context) {
        service.ServiceFactory.getInstance().registerService(
                "QUEC_UPLOAD_LOG_UPLOAD_SERVICE", UploadLogServiceImpl.class
        );
        service.ServiceFactory.getInstance().registerService(
                "QUEC_CRASH_HANDLER_CRASH_SERVICE", CrashHandlerService.class
        );
        // getApplicationContext is cast to Application, the type initCrashHandler takes.
        CrashHandler.getInstance().initCrashHandler((Application) context.getApplicationContext());
    }

    @Override
    public int getPriority() {
        return 0;
    }

    /**
     * The memory and terminate callbacks do nothing.
     */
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
