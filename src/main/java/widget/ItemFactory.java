package widget;

/** Makes list rows; the session list creates one with its first row. */
public class ItemFactory {
}
