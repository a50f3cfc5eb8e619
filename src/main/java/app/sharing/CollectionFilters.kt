/*
 * Both overloads return a new list. The sparse-array overload walks indices 0 until size() and
 * filters only the values, which come out in ascending key order.
 */
package app.sharing

import android.util.LongSparseArray

/** The items of a list or of a sparse array that a predicate keeps. */
object CollectionFilters {
    fun <T> filter(items: Iterable<T>, predicate: (T) -> Boolean): List<T> = items.filter(predicate)

    fun <T> filter(items: LongSparseArray<T>, predicate: (T) -> Boolean): List<T> =
        (0 until items.size()).map { items.valueAt(it) }.filter(predicate)
}
