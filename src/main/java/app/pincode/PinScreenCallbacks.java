/*
 * Lifecycle and outcome hooks for the PIN screen: start, resume, stop, open, load, dialogs,
 * cancel, finish, timeout and close.
 */
package app.pincode;

public interface PinScreenCallbacks {
    void close();

    void onCancel();

    void onDismissDialog();

    void onFinish();

    void onLoad();

    void onOpen();

    void onTimeout();

    void onPinResume();

    void onShowDialog();

    void onPinStart();

    void onPinStop();
}
