/*
 * Specialises PinStore for four-digit PINs. It supplies a fixed byte tag, which PinStore reads
 * back when nothing is stored under getStorageKey(). It also supplies an empty-PIN marker made
 * from the UTF-8 bytes of KeyHasher.getSHA256 of a fixed text, and PinStore compares the current
 * PIN against both. Its storage key and marker text differ from Pin6Store's, so both lengths can
 * share one KeyValueStorage.
 */
package app.pincode;

import crypto.KeyHasher;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.Charsets;
import storage.KeyValueStorage;

public final class Pin4Store extends PinStore {
    private static final byte[] tag = new byte[]{(byte) -3, (byte) -4, (byte) -5, (byte) -1};

    public static final Companion Companion = new Companion((DefaultConstructorMarker) null);

    @Override
    public int getPinLength() {
        return 4;
    }

    public Pin4Store(KeyValueStorage keyValueStorage) {
        super(keyValueStorage);
        Intrinsics.checkNotNullParameter((Object) keyValueStorage, "keyValueStorage");
    }

    @Override
    public byte[] getDefaultPinBytes() {
        return tag;
    }

    @Override
    public byte[] getEmptyPinBytes() {
        // Recomputed on every call; PinStore reads it once in initialize and keeps that copy.
        String keyHashed = KeyHasher.getSHA256("disabled_pin_code");
        Intrinsics.checkNotNullExpressionValue(keyHashed, "getSHA256(...)");
        byte[] bytes = keyHashed.getBytes(Charsets.UTF_8);
        Intrinsics.checkNotNullExpressionValue(bytes, "getBytes(...)");
        return bytes;
    }

    @Override
    public String getStorageKey() {
        return "70696E5F73637265656E5F696E74656E745F636F6465";
    }

    public static final class Companion {
        private Companion() {
        }

        public /* synthetic */ Companion(DefaultConstructorMarker marker) {
            this();
        }
    }
}
