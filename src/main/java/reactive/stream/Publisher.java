/*
 * Publisher contract: accepts a Subscriber for items of T or a supertype.
 */
package reactive.stream;

public interface Publisher<T> {
    void subscribe(Subscriber<? super T> s);
}
