/*
 * Receiver contract with callbacks for subscription, each item, an error and completion.
 */
package reactive.stream;

public interface Subscriber<T> {
    void onSubscribe(Subscription s);
    void onNext(T t);
    void onError(Throwable t);
    void onComplete();
}
