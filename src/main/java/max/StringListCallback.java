/*
 * Receives single strings, batches of strings, and start and finish signals.
 */
package max;

public interface StringListCallback {
    void onValue(String value);

    void onValues(String[] values);

    void onStarted();

    void onFinished();
}
