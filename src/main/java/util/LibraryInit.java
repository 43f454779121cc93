package util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import app.ext.ExtFacade;

/** Sets up what app.ext.ExtFacade hands out before the application is stored: the task executor. */
public final class LibraryInit {

    private LibraryInit() {
    }

    public static void prepare() {
        if (ExtFacade.getExecutor() == null) {
            final ExecutorService pool = Executors.newCachedThreadPool();
            ExtFacade.State.setExecutor(pool::execute);
        }
    }
}
