package wHGCBCqSHW;

import org.greenrobot.eventbus.EventBus;

/** The app's event poster: hands events to the one EventBus. */
public final class BLeJdnify9 {
    private static final BLeJdnify9 INSTANCE = new BLeJdnify9();

    private BLeJdnify9() {
    }

    public static BLeJdnify9 BLeJdnify9() {
        return INSTANCE;
    }

    public void ftL2Lcaimk(Object event) {
        EventBus.getDefault().post(event);
    }
}
