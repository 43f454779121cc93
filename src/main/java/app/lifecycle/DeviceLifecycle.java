package app.lifecycle;

import condition.ConnectCondition;

/**
 * A device connection's part in its pool: told when the pool's connect condition changes.
 */
public interface DeviceLifecycle {
    void onPoolEvent(ConnectCondition condition, boolean isPoolEvent);
}
