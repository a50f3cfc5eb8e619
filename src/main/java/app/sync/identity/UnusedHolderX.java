/*
 * Declares an empty abstract class that has no fields or methods.
 */
package app.sync.identity;

public abstract class UnusedHolderX {

}
