/*
 * Maps playback times to byte offsets for seeking, using two parallel arrays that are sorted by
 * time. getSeekPoints does a binary search for the entry at or before the requested time and
 * returns it together with the next entry, so the player can pick between them. If the first entry
 * starts after time zero, the constructor adds a point at time zero and byte zero. The map is
 * seekable only when it was given at least one entry.
 */
package max;

import com.google.android.exoplayer2.extractor.SeekMap;
import com.google.android.exoplayer2.extractor.SeekPoint;
import com.google.android.exoplayer2.util.Assertions;
import com.google.android.exoplayer2.util.Util;

/**
 * Maps seek times to byte positions.
 */
public final class ChunkSeekMap implements SeekMap {

    public final long[] positionsBytes;
    public final long[] timesUs;
    public final boolean hasEntries;
    public final long durationUs;

    public ChunkSeekMap(long[] positionsBytes, long[] timesUs, long durationUs) {
        // The arrays must have the same length. Otherwise checkArgument throws
        // IllegalArgumentException.
        Assertions.checkArgument(positionsBytes.length == timesUs.length);
        int len = timesUs.length;
        // hasEntries is set from the caller's length before any point is added, so two empty
        // arrays stay unseekable.
        hasEntries = len > 0;
        if (hasEntries && timesUs[0] > 0) {
            //prepend a seek point at time zero and position zero
            this.positionsBytes = new long[len + 1];
            this.timesUs = new long[len + 1];
            // In this branch the caller's data is copied one slot to the right. Slot 0 keeps
            // Java's default of 0 in both arrays, which forms the added start point.
            System.arraycopy(positionsBytes, 0, this.positionsBytes, 1, len);
            System.arraycopy(timesUs, 0, this.timesUs, 1, len);
        } else {
            //use positionsBytes and timesUs as is
            this.positionsBytes = positionsBytes;
            // In this branch the caller's arrays are stored without a copy, so later changes the
            // caller makes to them show up in this map.
            this.timesUs = timesUs;
        }
        this.durationUs = durationUs;
    }

    @Override
    public final boolean isSeekable() {
        return hasEntries;
    }

    @Override
    public final long getDurationUs() {
        return durationUs;
    }

    @Override
    public final SeekMap.SeekPoints getSeekPoints(long timeUs) {
        // With no entries, both seek points are SeekPoint.START.
        if (!hasEntries) {
            return new SeekMap.SeekPoints(SeekPoint.START, SeekPoint.START);
        }

        // With inclusive and stayInBounds both true, this returns the last index whose time is
        // less than or equal to timeUs. It returns 0 when timeUs comes before every entry. For
        // example, with times [0, 1000, 2000] and timeUs 1500, the index is 1.
        int index = Util.binarySearchFloor(timesUs, timeUs, true, true);
        SeekPoint seekPoint = new SeekPoint(timesUs[index], positionsBytes[index]);
        // An exact match, or a time at or past the last entry, gives a single point. Continuing
        // the example, 1000 gives (1000, 1000) and 2500 gives (2000, 2000), while 1500 gives
        // (1000, 2000).
        if (timesUs[index] == timeUs || index == timesUs.length - 1) {
            //No secondary point available
            return new SeekMap.SeekPoints(seekPoint, seekPoint);
        } else {
            //return both current and subsequent point
            return new SeekMap.SeekPoints(seekPoint, new SeekPoint(timesUs[index + 1], positionsBytes[index + 1]));
        }
    }
}
