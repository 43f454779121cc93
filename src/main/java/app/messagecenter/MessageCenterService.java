/*
 * Declares what a message-centre module supplies to its host: a page fragment, setup and release
 * against a Context, and two fetches whose results come back through callbacks rather than return
 * values.
 */
package app.messagecenter;

import android.content.Context;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.galrenex.basic.common.entity.QuecCallback;
import com.galrenex.basic.common.entity.QuecSimpleCallBack;
import com.galrenex.business.message.center.api.model.MsgStatModel;

/**
 * The message centre: its page, the unread count (an Integer) and the message statistics.
 */
public interface MessageCenterService {

    Fragment createFragment(@NonNull Context context, @NonNull Bundle bundle, boolean immersive);

    void release(@NonNull Context context);

    /**
     * Reports through the untyped simple callback, unlike fetchMsgStat.
     */
    void fetchStatus(@NonNull Context context, @NonNull QuecSimpleCallBack callBack);

    void fetchMsgStat(@NonNull Context context, @NonNull QuecCallback<MsgStatModel> callBack);

    void init(@NonNull Context context);

    void setup(@NonNull Context context);
}
