/*
 * Contract for crash-handler setup, on top of the ContextInitializer init step.
 */
package crashhandler;

import android.app.Application;

import provider.ContextInitializer;

public interface CrashHandlerApi extends ContextInitializer {
    void initCrashHandler(Application app);
}
