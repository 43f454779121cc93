/*
 * Callback that accepts two strings, a status and a description.
 */
package app.listener2;

public interface StringPairCallback {
    void accept(String status,String desc);
}
