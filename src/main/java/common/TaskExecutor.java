package common;

/** Runs the requests of app.ext.RequestEngine off the caller's thread. */
public interface TaskExecutor {
    void execute(Runnable task);
}
