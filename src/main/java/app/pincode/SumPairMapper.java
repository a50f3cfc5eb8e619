/*
 * Kotlin function object that steps a pair (a, b) to (b, a + b). Starting from (1, 1), it gives
 * (1, 2), (2, 3), (3, 5) and so on, the pairs LockoutTimer reads its lock minutes from.
 */
package app.pincode;

import kotlin.Pair;
import kotlin.TuplesKt;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

final class SumPairMapper extends Lambda<Pair<Integer, Integer>> implements Function1<Pair<Integer, Integer>, Pair<Integer, Integer>> {
    public static final SumPairMapper INSTANCE = new SumPairMapper();

    SumPairMapper() {
        super(1);
    }

    public final Pair<Integer, Integer> next(Pair<Integer, Integer> it) {
        Intrinsics.checkNotNullParameter((Object) it, "it");
        return TuplesKt.to(it.getSecond(), Integer.valueOf(((Number) it.getFirst()).intValue() + ((Number) it.getSecond()).intValue()));
    }

    @Override
    public Pair<Integer, Integer> invoke(Pair<Integer, Integer> it) {
        return next(it);
    }
}
