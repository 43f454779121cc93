package provider;

import android.content.Context;

/**
 * A service that ServiceFactory hands the Context once, right after it creates the service.
 */
public interface ContextInitializer {
    void init(Context context);
}
