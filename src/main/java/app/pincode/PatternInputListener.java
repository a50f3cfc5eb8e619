/*
 * Declares what a pattern-lock input exposes: clearing, confirming, setting and comparing a
 * pattern, toggling visibility and enablement, and querying input, completion and error state.
 */
package app.pincode;

import java.util.List;

public interface PatternInputListener {
    void clearPattern();

    void confirmPattern();

    boolean hasPatternInput();

    boolean isPatternComplete();

    boolean isPatternError();

    boolean isPatternInProgress();

    boolean isPatternSet();

    boolean matchesPattern(List<Integer> pattern);

    void setPattern(List<Integer> pattern);

    void setPatternEnabled(boolean enabled);

    void setPatternVisible(boolean visible);
}
