package command;

import com.galrenex.basic.common.utils.ttlv.model.QuecTtlvCommandModel;

import java.util.ArrayList;

/**
 * The LAN discovery request (cmd 28720) that UdpBroadcastManager broadcasts; devices answer with
 * cmd 28721.
 */
public final class BroadcastCommandFactory {
    public static final int CMD_DISCOVER = 28720;

    private BroadcastCommandFactory() {
    }

    public static QuecTtlvCommandModel create() {
        QuecTtlvCommandModel model = new QuecTtlvCommandModel();
        model.setCmd(CMD_DISCOVER);
        model.setPayloads(new ArrayList<>());
        return model;
    }
}
