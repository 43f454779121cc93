package app.messagecenter;

import android.content.Context;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.galrenex.basic.common.entity.QuecCallback;
import com.galrenex.basic.common.entity.QuecSimpleCallBack;
import com.galrenex.business.message.center.api.model.MsgStatModel;

import provider.ContextInitializer;

/** The message centre as the app's other modules reach it (registered as QUEC_MESSAGE_CENTERservice). */
public interface MessageCenterService extends ContextInitializer {

    /** The message box: device, smart and system messages. */
    Fragment createFragment(@NonNull Context context, @NonNull Bundle bundle, boolean immersive);

    void release(@NonNull Context context);

    /** The number of unread messages, as an Integer in the result. */
    void fetchStatus(@NonNull Context context, @NonNull QuecSimpleCallBack callBack);

    void fetchMsgStat(@NonNull Context context, @NonNull QuecCallback<MsgStatModel> callBack);

    /** Opens the message centre screen. */
    void setup(@NonNull Context context);
}
