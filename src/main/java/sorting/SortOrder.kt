/*
 * SortController stores these constant names as preference text, so they must not change.
 */
package sorting

/** How a host list is ordered: newest change first, or by title. */
enum class SortOrder {
    ByDate,
    ByName
}
