package common;

/** A request started through app.ext.RequestEngine; cancel stops it and its callback. */
public interface RequestHandle {

    void cancel();

    boolean isCancelled();
}
