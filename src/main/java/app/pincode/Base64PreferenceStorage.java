/*
 * Stores byte arrays in SharedPreferences behind the KeyValueStorage API. Every key is first
 * replaced by KeyHasher.getSHA256(key), and every value is written as a Base64 string with no line
 * breaks. get reverses this path and returns the caller's default when an entry is missing, empty
 * or not valid Base64. Writes go through apply(), so the in-memory preferences change at once and
 * the disk write happens later.
 */
package app.pincode;

import android.util.Base64;

import crypto.KeyHasher;
import kotlin.jvm.internal.Intrinsics;
import android.content.SharedPreferences;
import storage.KeyValueStorage;

public final class Base64PreferenceStorage extends KeyValueStorage {

    private final SharedPreferences repository;

    public Base64PreferenceStorage(SharedPreferences keyValueRepository) {
        Intrinsics.checkNotNullParameter((Object) keyValueRepository, "keyValueRepository");
        this.repository = keyValueRepository;
    }

    @Override
    public SharedPreferences getRepository() {
        return this.repository;
    }

    @Override
    public void clear() {
        // Empties the whole preferences file, including entries this class did not write.
        getRepository().edit().clear().apply();
    }

    @Override
    public byte[] get(String key, byte[] defaultValue) {
        Intrinsics.checkNotNullParameter((Object) key, "key");
        Intrinsics.checkNotNullParameter((Object) defaultValue, "defaultValue");
        String keyHashed = KeyHasher.getSHA256(key);
        // The "" default makes an absent key behave like an empty stored string: both give
        // defaultValue.
        String str = getRepository().getString(keyHashed, "");
        if (str != null) {
            if (str.length() != 0) {
                // Stored text that is not valid Base64 makes Base64.decode throw, and the catch
                // returns defaultValue instead of failing.
                try {
                    return decodeBase64(str);
                } catch (Throwable th) {
                    return defaultValue;
                }
            }
        }
        return defaultValue;
    }

    @Override
    public void remove(String key) {
        Intrinsics.checkNotNullParameter((Object) key, "key");
        String keyHashed = KeyHasher.getSHA256(key);
        getRepository().edit().remove(keyHashed).apply();
    }

    @Override
    public void put(String key, byte[] value) {
        Intrinsics.checkNotNullParameter((Object) key, "key");
        Intrinsics.checkNotNullParameter((Object) value, "value");
        String keyHashed = KeyHasher.getSHA256(key);
        getRepository().edit().putString(keyHashed, encodeBase64(value)).apply();
    }

    @Override
    public void putUnsupported(String key, byte[] value) {
        Intrinsics.checkNotNullParameter((Object) key, "key");
        Intrinsics.checkNotNullParameter((Object) value, "value");
        // Always throws after the null checks, so callers must use put.
        throw new IllegalStateException("do not use this function");
    }

    private final byte[] decodeBase64(String value) {
        // Flag 2 is Base64.NO_WRAP, the same flag encodeBase64 uses, so a value round-trips
        // unchanged.
        byte[] decode = Base64.decode(value, 2);
        Intrinsics.checkNotNullExpressionValue(decode, "decode(...)");
        return decode;
    }

    private final String encodeBase64(byte[] value) {
        String encodeToString = Base64.encodeToString(value, 2);
        Intrinsics.checkNotNullExpressionValue(encodeToString, "encodeToString(...)");
        return encodeToString;
    }
}
