package condition;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import app.lifecycle.DeviceLifecycle;

/**
 * Whether the sessions of a pool may connect now (for example, the radio they use is on). A
 * change of state is told to every session added; a connect attempt that ends is counted.
 */
public class ConnectCondition {
    private final List<DeviceLifecycle> listeners = new CopyOnWriteArrayList<>();
    private volatile int state;
    private volatile boolean met;
    private volatile int finishedConnects;

    public int getState() {
        return state;
    }

    public boolean isMet() {
        return met;
    }

    /** The condition holds (met) or not, with the state that made it so. */
    public void setState(int state, boolean met) {
        this.state = state;
        this.met = met;
        for (DeviceLifecycle listener : listeners) {
            listener.onPoolEvent(this, true);
        }
    }

    public void onConnectFinished() {
        finishedConnects++;
    }

    public int getFinishedConnects() {
        return finishedConnects;
    }

    public void addListener(DeviceLifecycle listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }
}
