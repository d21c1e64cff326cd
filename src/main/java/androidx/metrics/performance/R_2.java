/*
 * Re-exports two view IDs from the generated R class under this package's R_2 name.
 */
package androidx.metrics.performance;

public final class R_2 {
    private R_2() {
    }

    public static final class id {
        public static int metricsDelegator = R.id.metricsDelegator;
        public static int metricsStateHolder = R.id.metricsStateHolder;

        private id() {
        }
    }
}
