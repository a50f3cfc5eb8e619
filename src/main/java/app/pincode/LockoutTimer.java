/*
 * Tracks failed unlock attempts and the lockout that follows them. recordFailure raises the
 * failure count, stamps the lock start with SystemClock.elapsedRealtime(), and writes both to
 * KeyValueStorage as UTF-8 decimal text; restore reads them back in a new process. The lock ends
 * at lockedAt plus a number of minutes derived from the count, and isLocked, getRemainingSeconds
 * and getLockDuration all work from that end time. Both values are static, so all instances share
 * them.
 */
package app.pincode;

import android.os.SystemClock;

import kotlin.TuplesKt;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.sequences.SequencesKt;
import kotlin.text.Charsets;
import parsing.NumberParser;
import storage.KeyValueStorage;

public final class LockoutTimer implements LockoutState {
    private final KeyValueStorage storage;
    private static int failCount = 0;
    private static long lockedAt = 0L;

    public static final Companion Companion = new Companion((DefaultConstructorMarker) null);

    public LockoutTimer(KeyValueStorage keyValueStorage) {
        Intrinsics.checkNotNullParameter((Object) keyValueStorage, "keyValueStorage");
        this.storage = keyValueStorage;
    }

    public static final int getFailCount() {
        return failCount;
    }

    public static final long getLockedAt() {
        return lockedAt;
    }

    @Override
    public boolean isLocked() {
        return SystemClock.elapsedRealtime() < Companion.getLockEnd(Companion);
    }

    @Override
    public long getRemainingSeconds() {
        long now = SystemClock.elapsedRealtime();
        // Converts milliseconds to seconds by integer division, so 59999 ms left reads as 59; once
        // the lock has passed, the result is zero or negative.
        return ((Companion.getLockEnd(Companion)) - now) / ((long) 1000);
    }

    @Override
    public long getLockDuration() {
        // Equals the lock length alone: for failCount 2 that is 2 × 60000 = 120000 ms, whatever
        // lockedAt is.
        return (Companion.getLockEnd(Companion)) - lockedAt;
    }

    @Override
    public void recordFailure() {
        int count = failCount + 1;
        failCount = count;
        this.storage.put("6C6F636B5F74696D655F6D756C7469706C6965725F6B6579", String.valueOf(count).getBytes(Charsets.UTF_8));
        lockedAt = SystemClock.elapsedRealtime();
        this.storage.put("6C6F636B65645F74696D655F6B6579", String.valueOf(lockedAt).getBytes(Charsets.UTF_8));
    }

    @Override
    public void reset() {
        failCount = 0;
        this.storage.put("6C6F636B5F74696D655F6D756C7469706C6965725F6B6579", String.valueOf(0).getBytes(Charsets.UTF_8));
        lockedAt = 0;
        this.storage.put("6C6F636B65645F74696D655F6B6579", "0".getBytes(Charsets.UTF_8));
    }

    public void restore() {
        // A missing entry yields the default text "0", so a fresh install starts with no failures
        // and no lock.
        failCount = Integer.parseInt(new String(this.storage.get("6C6F636B5F74696D655F6D756C7469706C6965725F6B6579", "0".getBytes(Charsets.UTF_8)), Charsets.UTF_8));
        lockedAt = NumberParser.parseLong(new String(this.storage.get("6C6F636B65645F74696D655F6B6579", "0".getBytes(Charsets.UTF_8)), Charsets.UTF_8), 0L);
        long now = SystemClock.elapsedRealtime();
        // A lock time later than the current uptime means the device was rebooted since it was stored.
        if (failCount > 0 && lockedAt > now) {
            // With lockedAt cleared, the lock ends that many minutes after boot; for example, 3
            // failures lock until 180000 ms of uptime. failCount is kept.
            lockedAt = 0;
            this.storage.put("6C6F636B65645F74696D655F6B6579", "0".getBytes(Charsets.UTF_8));
        }
    }

    public static final class Companion {
        private Companion() {
        }

        public /* synthetic */ Companion(DefaultConstructorMarker marker) {
            this();
        }

        // Lock minutes grow along the Fibonacci sequence 1, 2, 3, 5, 8, ... with the failure count.
        private final int calcLockMinutes(int count) {
            if (count <= 0) {
                return 0;
            }
            // generateSequence starts at (1, 1) and SumPairMapper steps it, FirstValueMapper takes
            // each pair's second value, and elementAt(count - 1) picks one; for example, count 4
            // reaches (3, 5) and gives 5 minutes.
            return ((Number) SequencesKt.elementAt(SequencesKt.map(SequencesKt.generateSequence(TuplesKt.to(1, 1), SumPairMapper.INSTANCE), FirstValueMapper.INSTANCE), count - 1)).intValue();
        }

        public static final long getLockEnd(Companion companion) {
            return companion.computeLockEnd();
        }

        private final long computeLockEnd() {
            return LockoutTimer.getLockedAt() + ((long) calcLockMinutes(LockoutTimer.getFailCount())) * 60000;
        }
    }
}
