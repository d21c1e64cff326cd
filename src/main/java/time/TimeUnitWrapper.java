/*
 * Immutable wrapper around one TimeUnit value.
 */
package time;

import java.util.concurrent.TimeUnit;

public final class TimeUnitWrapper {
    public final TimeUnit timeUnit;

    public TimeUnitWrapper(TimeUnit timeUnit) {
        this.timeUnit = timeUnit;
    }
}
