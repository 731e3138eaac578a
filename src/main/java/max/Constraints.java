/*
 * Describes the conditions that a piece of background work waits for: network type, battery,
 * charging, idle state, storage, and content-URI triggers with their delays. Instances start
 * empty, come from a Builder that supplies only triggers, or copy another instance. They compare
 * and hash by all of these fields.
 */
package max;

import android.os.Build;

import androidx.work.ContentUriTriggers;
import androidx.work.NetworkType;

public final class Constraints {
    /**
     * Built from an empty Builder, so every condition is off and the trigger list is empty.
     */
    public static final Constraints DEFAULT_CONSTRAINTS = new Constraints(new Builder());
    public boolean batteryNotLow = false;
    public boolean charging = false;
    public ContentUriTriggers contentUriTriggers = new ContentUriTriggers();
    public boolean deviceIdle;
    public NetworkType requiredNetworkType = NetworkType.NOT_REQUIRED;
    public long triggerContentUpdateDelay = -1;
    public long triggerMaxContentDelay = -1;

    public Constraints() {
    }

    public final boolean hasContentUriTriggers() {
        // True only when at least one content-URI trigger is present.
        return this.contentUriTriggers.size() > 0;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        // Requires the exact class; null gives false.
        if (obj != null && Constraints.class == obj.getClass()) {
            Constraints constraints = (Constraints) obj;
            // Every flag and both delays must match before the network type and the triggers are
            // compared.
            if (this.batteryNotLow != constraints.batteryNotLow || this.charging != constraints.charging || this.deviceIdle != constraints.deviceIdle || this.storageNotLow != constraints.storageNotLow || this.triggerContentUpdateDelay != constraints.triggerContentUpdateDelay || this.triggerMaxContentDelay != constraints.triggerMaxContentDelay) {
                return false;
            }
            if (this.requiredNetworkType != constraints.requiredNetworkType) {
                return false;
            }
            return this.contentUriTriggers.equals(constraints.contentUriTriggers);
        }
        return false;
    }

    @Override
    public final int hashCode() {
        int hashCode = ((((this.requiredNetworkType.hashCode() * 31 + (this.batteryNotLow ? 1 : 0)) * 31 + (this.charging ? 1 : 0)) * 31 + (this.deviceIdle ? 1 : 0)) * 31 + (this.storageNotLow ? 1 : 0)) * 31;
        long contentUpdateDelay = this.triggerContentUpdateDelay;
        // With the default delay of -1 the fold gives 0: -1 XOR (-1 >>> 32) leaves all ones in the
        // high half and zeros in the low half, and the int cast keeps only the low half.
        int combined = (hashCode + ((int) (contentUpdateDelay ^ (contentUpdateDelay >>> 32)))) * 31;
        long maxContentDelay = this.triggerMaxContentDelay;
        return this.contentUriTriggers.hashCode() + ((combined + ((int) (maxContentDelay ^ (maxContentDelay >>> 32)))) * 31);
    }

    public Constraints(Builder builder) {
        this.requiredNetworkType = NetworkType.NOT_REQUIRED;
        this.triggerContentUpdateDelay = -1;
        this.triggerMaxContentDelay = -1;
        this.contentUriTriggers = new ContentUriTriggers();
        this.batteryNotLow = false;
        this.charging = false;
        this.requiredNetworkType = NetworkType.NOT_REQUIRED;
        this.deviceIdle = false;
        this.storageNotLow = false;
        // Below API 24 the builder's triggers are ignored and the fresh empty set stays.
        if (Build.VERSION.SDK_INT >= 24) {
            this.contentUriTriggers = builder.contentUriTriggers;
            this.triggerContentUpdateDelay = -1;
            this.triggerMaxContentDelay = -1;
        }
    }

    public Constraints(Constraints constraints) {
        this.requiredNetworkType = NetworkType.NOT_REQUIRED;
        this.triggerContentUpdateDelay = -1;
        this.triggerMaxContentDelay = -1;
        this.contentUriTriggers = new ContentUriTriggers();
        this.batteryNotLow = constraints.batteryNotLow;
        this.charging = constraints.charging;
        this.requiredNetworkType = constraints.requiredNetworkType;
        this.deviceIdle = constraints.deviceIdle;
        this.storageNotLow = constraints.storageNotLow;
        // The triggers object is shared with the source, not copied, and both delays stay at -1.
        this.contentUriTriggers = constraints.contentUriTriggers;
    }

    public static final class Builder {

        public ContentUriTriggers contentUriTriggers = new ContentUriTriggers();
    }

    /**
     * Has no initializer, so it is false unless a constructor sets it.
     */
    public boolean storageNotLow;
}
