/*
 * An abstract class with no members; it can only be extended or used as a type.
 */
package app.navigation;

public abstract class TeamPresenceNavigationBase {
}
