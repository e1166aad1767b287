/*
 * Builds a channel from a capacity and an overflow code, filling in defaults selected by a bit
 * mask.
 */
package app.util;

import app.channels.BufferChannel;
import app.channels.ChannelDefaults;
import app.channels.OverflowChannel;

public abstract class ChannelFactory {
    // Bits of defaultsMask mark arguments that take their default value.
    public static BufferChannel create$default(int capacity, int overflow, int defaultsMask) {
        // Bit 1 sets capacity to 0 and bit 2 sets overflow to 1; for example, mask 3 yields
        // BufferChannel(0).
        if ((defaultsMask & 1) != 0) {
            capacity = 0;
        }
        if ((defaultsMask & 2) != 0) {
            overflow = 1;
        }
        if (capacity != -2) {
            if (capacity != -1) {
                if (capacity != 0) {
                    if (capacity != Integer.MAX_VALUE) {
                        // For example, capacity 5 gives BufferChannel(5) with overflow 1, or
                        // OverflowChannel(5, 3) with overflow 3.
                        return overflow == 1 ? new BufferChannel(capacity) : new OverflowChannel(capacity, overflow);
                    }
                    return new BufferChannel(Integer.MAX_VALUE);
                }
                // With any overflow code other than 1, capacity 0 becomes an OverflowChannel of
                // capacity 1.
                return overflow == 1 ? new BufferChannel(0) : new OverflowChannel(1, overflow);
            }
            if (overflow != 1) {
                throw new IllegalArgumentException("CONFLATED capacity cannot be used with non-default onBufferOverflow");
            }
            return new OverflowChannel(1, 2);
        }
        if (overflow != 1) {
            return new OverflowChannel(1, overflow);
        }
        // Capacity -2 with overflow 1 takes ChannelDefaults.defaultCapacity.
        return new BufferChannel(ChannelDefaults.defaultCapacity);
    }
}
