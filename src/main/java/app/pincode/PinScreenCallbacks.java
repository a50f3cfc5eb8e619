package app.pincode;

public interface PinScreenCallbacks {
    void close();

    void onCancel();

    void onDismissDialog();

    void onFinish();

    void onLoad();

    void onOpen();

    void onPause();

    void onResume();

    void onShowDialog();

    void onStart();

    void onStop();
}
