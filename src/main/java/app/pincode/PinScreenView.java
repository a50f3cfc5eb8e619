/*
 * Lists what a PIN screen view must render or toggle: the keypad, input, submit, progress, hint,
 * error and biometric controls, plus the setup, confirm, entry, error, reset, lockout, timeout and
 * success states. onPatternDetected hands a LockPatternView.PatternListener to the view, so
 * pattern input reports back through that listener.
 */
package app.pincode;

import com.server.auditor.ssh.client.pincode.pattern.widget.LockPatternView;

public interface PinScreenView {
    void clearPinDisplay();

    void dismiss();

    void onBack();

    void onPatternDetected(LockPatternView.PatternListener listener);

    void setBiometricVisible(boolean visible);

    void setErrorVisible(boolean visible);

    void setHintVisible(boolean visible);

    void setInputEnabled(boolean enabled);

    void setKeypadEnabled(boolean enabled);

    void setProgressVisible(boolean visible);

    void setSubmitEnabled(boolean enabled);

    void showAttemptsLeft(int count);

    void showLockout();

    void showMessage(String message);

    void showPatternHint();

    void showPatternSetup();

    void showPinCleared();

    void showPinConfirm();

    void showPinEntry();

    void showPinError();

    void showPinSetup();

    void showReset();

    void showTimeout();

    void showUnlockSuccess();
}
