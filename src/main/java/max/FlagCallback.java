/*
 * Single-method callback that receives a string value together with a boolean result.
 */
package max;

public interface FlagCallback {
    void onResult(String flagValue, boolean result);
}
