/*
 * Kotlin function object that maps a pair of Integers to its second element; LockoutTimer uses the
 * shared INSTANCE to turn each pair of its lock-minute sequence into one number.
 */
package app.pincode;

import kotlin.Pair;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

final class FirstValueMapper extends Lambda<Integer> implements Function1<Pair<Integer, Integer>, Integer> {
    public static final FirstValueMapper INSTANCE = new FirstValueMapper();

    FirstValueMapper() {
        super(1);
    }

    public final Integer value(Pair<Integer, Integer> it) {
        Intrinsics.checkNotNullParameter((Object) it, "it");
        return (Integer) it.getSecond();
    }

    @Override
    public Integer invoke(Pair<Integer, Integer> it) {
        return value(it);
    }
}
