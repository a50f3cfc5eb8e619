package sorting;

/** How a list is sorted. */
public enum SortOrder {
    ByDate, ByName
}
