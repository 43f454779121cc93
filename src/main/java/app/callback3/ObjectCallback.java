/*
 * Single-method callback that accepts any Object and returns nothing.
 */
package app.callback3;

public interface ObjectCallback {
    void accept(Object obj);
}
