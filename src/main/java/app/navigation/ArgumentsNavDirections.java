/*
 * Lets the Directions classes here return an action id together with a prepared bundle.
 * getArguments returns that same bundle object, so later changes to it are seen by navigation.
 */
package app.navigation;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.navigation.NavDirections;

/**
 * An action together with the arguments it carries to its destination.
 */
final class ArgumentsNavDirections implements NavDirections {
  private final int actionId;
  private final Bundle arguments;

  ArgumentsNavDirections(int actionId, @NonNull Bundle arguments) {
    this.actionId = actionId;
    this.arguments = arguments;
  }

  @Override
  public int getActionId() {
    return actionId;
  }

  @NonNull
  @Override
  public Bundle getArguments() {
    return arguments;
  }
}
