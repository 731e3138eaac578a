/*
 * Takes an OpenTelemetry observable double up-down counter and ignores it.
 */
package max;

import io.opentelemetry.api.metrics.ObservableDoubleUpDownCounter;

public final class DoubleUpDownCounterSink {
    public static void register(ObservableDoubleUpDownCounter counter) {
        // No-op.
    }
}
