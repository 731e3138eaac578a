/*
 * Adapts a poll timeout that starts at 600000 ms and stays between a floor of 300000 ms and a cap
 * of 890000 ms. decreasePollTimeout steps it down by 10000 ms and stamps the current time.
 * increasePollTimeout steps it up by 30000 ms, but only once more than an hour has passed since
 * that stamp. Reaching either limit logs and sends an analytics event once, until a step in the
 * other direction re-arms it. PollConfig and Analytics are resolved lazily through the factories
 * from Koin's global context.
 */
package max;

import java.util.Objects;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.LazyThreadSafetyMode;

import org.koin.core.Koin;
import org.koin.core.component.KoinComponent;
import org.koin.core.context.GlobalContext;

public final class CometPollController implements KoinComponent {
    public static final Logger LOG = new Logger(CometPollController.class);
    /**
     * Set only by decreasePollTimeout and starting at 0, so the first increasePollTimeout call
     * always passes the one-hour check.
     */
    public long lastPollTimeMillis;
    /**
     * Re-armed only when increasePollTimeout actually lengthens the timeout, so the minimum-limit
     * event is sent once per stretch at the floor.
     */
    public boolean minLimitLogged;
    /**
     * Re-armed by every decreasePollTimeout call, so the maximum-limit event is sent once per
     * stretch at the cap.
     */
    public boolean maxLimitLogged;
    /**
     * Sum of decrements since the last increase call or reset; three decrements in a row reach
     * 30000.
     */
    public long accumulatedPollTime;
    public long pollTimeoutMillis;
    public final Lazy pollConfigLazy;
    public final Lazy analyticsLazy;

    public CometPollController() {
        // SYNCHRONIZED resolves each dependency once, on the first getValue, even when threads
        // race; both factories look the type up through this controller.
        pollConfigLazy = LazyKt.lazy(LazyThreadSafetyMode.SYNCHRONIZED, new PollConfigFactory(this));
        analyticsLazy = LazyKt.lazy(LazyThreadSafetyMode.SYNCHRONIZED, new AnalyticsFactory(this));
        // The same 600000 is the value that decreasePollTimeout resets to.
        pollTimeoutMillis = 600_000;
    }

    public final PollConfig getPollConfig() {
        return (PollConfig) pollConfigLazy.getValue();
    }

    // Lengthens the timeout once no shortening happened for an hour, capped at 890000 ms
    public final void increasePollTimeout() {
        // Any increase call ends a run of decrements, even when the hour has not yet passed.
        accumulatedPollTime = 0;
        getPollConfig();
        long currentTime = System.currentTimeMillis();
        // With a last decrease at time T, a call at T + 3600001 ms lengthens the timeout, while a
        // call at T + 3600000 ms leaves it unchanged.
        if (currentTime > lastPollTimeMillis + 3_600_000) {
            pollTimeoutMillis += 30_000;
            minLimitLogged = false;
            // For example 860000 becomes 890000 and stays, while 890000 would become 920000 and is
            // clamped back to 890000.
            if (pollTimeoutMillis > 890_000) {
                pollTimeoutMillis = 890_000;
                if (!maxLimitLogged) {
                    maxLimitLogged = true;
                    LOG.log("Limit poll timeout to maximum 890000 ms", 4);
                    ((Analytics) analyticsLazy.getValue()).trackWithProperties("Event - COMET timeout hit limit", "Limit", "Max", "COMET timeout value", pollTimeoutMillis);
                }
            } else {
                Objects.requireNonNull(LOG);
            }
        } else {
            Logger logger = LOG;
            getPollConfig();
            System.currentTimeMillis();
            Objects.requireNonNull(logger);
        }
    }

    // Shortens the timeout, floored at 300000 ms
    public final void decreasePollTimeout() {
        accumulatedPollTime += 10_000;
        pollTimeoutMillis -= 10_000;
        // For example 310000 drops to 300000 and is kept, while 300000 would drop to 290000 and is
        // raised back to 300000.
        if (pollTimeoutMillis < 300_000) {
            pollTimeoutMillis = 300_000;
            if (!minLimitLogged) {
                minLimitLogged = true;
                LOG.log("Limit poll timeout to minimum 300000 ms", 4);
                ((Analytics) analyticsLazy.getValue()).trackWithProperties("Event - COMET timeout hit limit", "Limit", "Min", "COMET timeout value", pollTimeoutMillis);
            }
        } else if (accumulatedPollTime >= 30_000 && pollTimeoutMillis >= 600_000) {
            LOG.log("Reset to initial poll time 600000 ms", 4);
            pollTimeoutMillis = 600_000;
            accumulatedPollTime = 0;
        } else {
            Objects.requireNonNull(LOG);
        }
        getPollConfig();
        // Stamping here restarts the one-hour wait before increasePollTimeout can lengthen the
        // timeout again.
        lastPollTimeMillis = System.currentTimeMillis();
        maxLimitLogged = false;
    }

    @Override
    public final Koin getKoin() {
        // This class is a KoinComponent but not a KoinScopeComponent, so both factories resolve
        // from the root scope of this global Koin.
        return GlobalContext.INSTANCE.get();
    }
}
