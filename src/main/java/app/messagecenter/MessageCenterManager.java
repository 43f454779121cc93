/*
 * Forwards every message-center call to a MessageCenterService that is looked up through
 * ServiceFactory and cached in a static field. Each method resolves the service with the caller's
 * context. When no service is found, it does nothing, or returns null for createFragment. A null
 * lookup result is not cached, so the next call retries. The manager itself is a lazily created
 * singleton, and initService runs setup on it.
 */
package app.messagecenter;

import android.content.Context;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.galrenex.basic.common.entity.QuecCallback;
import com.galrenex.basic.common.entity.QuecSimpleCallBack;
import com.galrenex.business.message.center.api.model.MsgStatModel;

import service.ServiceFactory;

public class MessageCenterManager implements MessageCenterService {
    private static MessageCenterManager instance;
    private static MessageCenterService service;

    private static MessageCenterService getService(Context context) {
        // Lookup and assignment happen under the class lock, so concurrent first calls store the
        // service only once.
        synchronized (MessageCenterManager.class) {
            if (service == null) {
                service = (MessageCenterService) ServiceFactory.getInstance().getService(context, "QUEC_MESSAGE_CENTERservice");
            }
            return service;
        }
    }

    public static void initService(Context context) {
        // setup only reaches a service that was found, so a missing service leaves initialisation
        // silently skipped.
        getInstance().setup(context);
    }

    public static MessageCenterManager getInstance() {
        synchronized (MessageCenterManager.class) {
            if (instance == null) {
                instance = new MessageCenterManager();
            }
            return instance;
        }
    }

    @Override
    public Fragment createFragment(@NonNull Context context, @NonNull Bundle bundle, boolean immersive) {
        if (getService(context) != null) {
            // getService is called twice here, but after a successful lookup the second call
            // returns the cached field.
            return getService(context).createFragment(context, bundle, immersive);
        }
        return null;
    }

    @Override
    public void release(@NonNull Context context) {
        if (getService(context) != null) {
            getService(context).release(context);
        }
    }

    @Override
    public void fetchStatus(@NonNull Context context, @NonNull QuecSimpleCallBack callBack) {
        if (getService(context) != null) {
            getService(context).fetchStatus(context, callBack);
        }
    }

    @Override
    public void fetchMsgStat(@NonNull Context context, @NonNull QuecCallback<MsgStatModel> callBack) {
        if (getService(context) != null) {
            getService(context).fetchMsgStat(context, callBack);
        }
    }

    @Override
    public void init(@NonNull Context context) {
        if (getService(context) != null) {
            getService(context).init(context);
        }
    }

    @Override
    public void setup(@NonNull Context context) {
        if (getService(context) != null) {
            getService(context).setup(context);
        }
    }

}
