/*
 * Keeps one PIN as the UTF-8 bytes of KeyHasher.getSHA256 text and persists it in KeyValueStorage
 * under the subclass's key. Typed digits collect in inputBuffer up to getPinLength(). hashInput
 * makes them the new PIN, matchesPin checks them against the current one, and savePin writes the
 * current PIN out. initialize must run first: the byte fields are filled only there, and every
 * reader throws while they are null.
 */
package app.pincode;

import java.util.Arrays;

import crypto.KeyHasher;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.Charsets;
import kotlin.text.StringsKt;
import storage.KeyValueStorage;

public abstract class PinStore implements PinOperations {
    private final KeyValueStorage storage;
    private final StringBuilder inputBuffer = new StringBuilder();
    private byte[] defaultPin;
    private byte[] emptyPin;
    /**
     * Holds one of four values: a hash of entered digits, the stored value, the default tag or the
     * empty marker. The comparisons below tell these apart.
     */
    private byte[] pin;
    /**
     * Plain flags for callers: initialize sets pinSet from storage and clears the other two, and
     * no other method here reads them.
     */
    private boolean pinSet;
    private boolean setupMode;
    private boolean locked;

    public abstract byte[] getDefaultPinBytes();

    public abstract byte[] getEmptyPinBytes();

    public abstract String getStorageKey();

    public PinStore(KeyValueStorage keyValueStorage) {
        Intrinsics.checkNotNullParameter((Object) keyValueStorage, "keyValueStorage");
        this.storage = keyValueStorage;
    }

    @Override
    public boolean getPinSet() {
        return this.pinSet;
    }

    @Override
    public void setPinSet(boolean pinSet) {
        this.pinSet = pinSet;
    }

    @Override
    public boolean getSetupMode() {
        return this.setupMode;
    }

    public void setSetupMode(boolean setupMode) {
        this.setupMode = setupMode;
    }

    @Override
    public boolean getLocked() {
        return this.locked;
    }

    @Override
    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    public void initialize() {
        this.defaultPin = getDefaultPinBytes();
        this.emptyPin = getEmptyPinBytes();
        KeyValueStorage keyValueStorage = this.storage;
        String storageKey = getStorageKey();
        byte[] defaultPinBytes = this.defaultPin;
        byte[] emptyPinBytes = null;
        if (defaultPinBytes == null) {
            Intrinsics.throwUninitializedPropertyAccessException("defaultPin");
            defaultPinBytes = null;
        }
        // With nothing stored, the default bytes come back, and they count as a set PIN unless
        // they equal the empty marker.
        this.pin = keyValueStorage.get(storageKey, defaultPinBytes);
        byte[] storedPin = this.pin;
        if (storedPin == null) {
            Intrinsics.throwUninitializedPropertyAccessException("pin");
            storedPin = null;
        }
        byte[] currentEmptyPin = this.emptyPin;
        if (currentEmptyPin == null) {
            Intrinsics.throwUninitializedPropertyAccessException("emptyPin");
        } else {
            emptyPinBytes = currentEmptyPin;
        }
        setPinSet(!Arrays.equals(storedPin, emptyPinBytes));
        setSetupMode(false);
        setLocked(false);
    }

    @Override
    public void clearInput() {
        StringsKt.clear(this.inputBuffer);
    }

    @Override
    public boolean appendDigit(int digit) {
        // Rejects negative digits and refuses input once the buffer holds getPinLength()
        // characters, so a fifth digit on a Pin4Store returns false.
        if (digit < 0 || this.inputBuffer.length() >= getPinLength()) {
            return false;
        }
        this.inputBuffer.append(String.valueOf(digit));
        return true;
    }

    @Override
    public boolean removeLastDigit() {
        if (this.inputBuffer.length() <= 0) {
            return false;
        }
        StringBuilder stringBuilder = this.inputBuffer;
        stringBuilder.deleteCharAt(stringBuilder.length() - 1);
        return true;
    }

    @Override
    public boolean isInputComplete() {
        return this.inputBuffer.length() == getPinLength();
    }

    @Override
    public int getInputLength() {
        return this.inputBuffer.length();
    }

    @Override
    public void hashInput() {
        // The buffer is cleared after hashing, so the typed digits do not linger; the new PIN
        // lives only in memory until savePin.
        String keyHashed = KeyHasher.getSHA256(this.inputBuffer.toString());
        Intrinsics.checkNotNullExpressionValue(keyHashed, "getSHA256(...)");
        byte[] bytes = keyHashed.getBytes(Charsets.UTF_8);
        Intrinsics.checkNotNullExpressionValue(bytes, "getBytes(...)");
        this.pin = bytes;
        StringsKt.clear(this.inputBuffer);
    }

    @Override
    public boolean matchesPin() {
        // Hashes the buffer the same way hashInput does, but leaves the buffer as it is; the
        // caller clears it with clearInput.
        String keyHashed = KeyHasher.getSHA256(this.inputBuffer.toString());
        Intrinsics.checkNotNullExpressionValue(keyHashed, "getSHA256(...)");
        byte[] inputHash = keyHashed.getBytes(Charsets.UTF_8);
        Intrinsics.checkNotNullExpressionValue(inputHash, "getBytes(...)");
        byte[] currentPin = this.pin;
        if (currentPin == null) {
            Intrinsics.throwUninitializedPropertyAccessException("pin");
            currentPin = null;
        }
        return Arrays.equals(inputHash, currentPin);
    }

    @Override
    public boolean isPinEmpty() {
        byte[] currentPin = this.pin;
        byte[] emptyPinBytes = null;
        if (currentPin == null) {
            Intrinsics.throwUninitializedPropertyAccessException("pin");
            currentPin = null;
        }
        byte[] currentEmptyPin = this.emptyPin;
        if (currentEmptyPin == null) {
            Intrinsics.throwUninitializedPropertyAccessException("emptyPin");
        } else {
            emptyPinBytes = currentEmptyPin;
        }
        return Arrays.equals(currentPin, emptyPinBytes);
    }

    @Override
    public boolean hasCustomPin() {
        byte[] currentPin = this.pin;
        byte[] defaultPinBytes = null;
        if (currentPin == null) {
            Intrinsics.throwUninitializedPropertyAccessException("pin");
            currentPin = null;
        }
        byte[] currentDefaultPin = this.defaultPin;
        if (currentDefaultPin == null) {
            Intrinsics.throwUninitializedPropertyAccessException("defaultPin");
        } else {
            defaultPinBytes = currentDefaultPin;
        }
        // Also true when the PIN is the empty marker: only the default tag counts as not custom.
        return !Arrays.equals(currentPin, defaultPinBytes);
    }

    @Override
    public void resetPin() {
        byte[] currentEmptyPin = this.emptyPin;
        if (currentEmptyPin == null) {
            Intrinsics.throwUninitializedPropertyAccessException("emptyPin");
            currentEmptyPin = null;
        }
        // Only the in-memory PIN changes; call savePin to make the disabled state survive a
        // restart.
        this.pin = currentEmptyPin;
    }

    @Override
    public void savePin() {
        KeyValueStorage keyValueStorage = this.storage;
        String storageKey = getStorageKey();
        byte[] currentPin = this.pin;
        if (currentPin == null) {
            Intrinsics.throwUninitializedPropertyAccessException("pin");
            currentPin = null;
        }
        // When the storage is Base64PreferenceStorage, the key is hashed and the bytes are
        // Base64-encoded before they reach the preferences.
        keyValueStorage.put(storageKey, currentPin);
    }
}
