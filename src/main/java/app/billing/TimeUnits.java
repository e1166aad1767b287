/*
 * Days as a ChronoUnit; ReportManager.flushPending passes it to its expiry check.
 */
package app.billing;

import java.time.temporal.ChronoUnit;

public abstract class TimeUnits {
    public static final ChronoUnit timeUnit = ChronoUnit.DAYS;
}
