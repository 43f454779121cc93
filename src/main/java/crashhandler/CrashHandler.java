/*
 * Hands crash-handler setup to a service that ServiceFactory looks up by name, behind a lazily
 * created singleton. initCrashHandler fetches that service on first use, caches it in a static
 * field and passes the Application on. init does nothing.
 */
package crashhandler;

import android.app.Application;
import android.content.Context;

import androidx.annotation.NonNull;

import service.ServiceFactory;

public class CrashHandler implements CrashHandlerApi {

    private static volatile CrashHandlerApi service;
    private static volatile CrashHandler instance;

    private CrashHandler(){}

    /**
     * The lookup and caching run under the class lock, so concurrent first calls fetch the service
     * only once.
     */
    private static CrashHandlerApi getService(Context context) {
        synchronized (CrashHandler.class) {
            if (service == null) {
                service = (CrashHandlerApi) ServiceFactory.getInstance().getService(context, "QUEC_CRASH_HANDLER_CRASH_SERVICE");
            }
            return service;
        }
    }


    public static CrashHandler getInstance(){
        if (instance == null){
            synchronized (CrashHandler.class){
                if (instance == null){
                    instance = new CrashHandler();
                }
            }
        }
        return instance;
    }

    @Override
    public void init(@NonNull Context context) {

    }

    @Override
    public void initCrashHandler(Application app) {
        getService(app).initCrashHandler(app);
    }

}
