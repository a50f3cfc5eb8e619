package db;

/** A row of the app's database, whatever its table; the database models implement it. */
public interface DBItem {
}
