package decoder;

import com.galrenex.basic.common.utils.ttlv.model.QuecTtlvCommandModel;

/**
 * Receives what DecodeTools.decode reassembles. The UDP side overrides onSuccess/onFail, the TCP
 * side onCommand/onFailed; each pair forwards to the other by default.
 */
public interface DecodeListener {
    default void onSuccess(QuecTtlvCommandModel model) {
        onCommand(model);
    }

    default void onFail(String msg) {
        onFailed(msg);
    }

    default void onCommand(QuecTtlvCommandModel model) {
    }

    default void onFailed(String msg) {
    }
}
