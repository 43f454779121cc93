package events;

import java.io.Serializable;

/**
 * Base of the app's device events posted on the EventBus.
 */
public class BaseEvent implements Serializable {
}
