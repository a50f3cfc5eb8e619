/*
 * A multikey model that Gson fills from JSON through the SerializedName keys; it is read-only to
 * the rows.
 */
package app.ssh.keygen;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/** A multikey: a named set of keys kept in the account's stored multikey list. */
public class MultiKeyItem {

    @SerializedName("id")
    private long id;
    @SerializedName("name")
    private String name;
    @SerializedName("description")
    private String description;
    /**
     * Starts empty, but JSON with "keys": null sets it to null, which getKeysCount counts as 0.
     */
    @SerializedName("keys")
    private List<Long> keys = new ArrayList<>();
    @SerializedName("encrypted_with")
    private Long encryptedWith;

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    /** The name, under the name the rows use. */
    public String getTitle() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public int getKeysCount() {
        return keys == null ? 0 : keys.size();
    }

    public Long getEncryptedWith() {
        return encryptedWith;
    }

    @Override
    public boolean equals(Object o) {
        // Two items are equal when both id and name match; hashCode uses id alone, which stays
        // consistent because equal items share an id.
        return o instanceof MultiKeyItem && ((MultiKeyItem) o).id == id
                && Objects.equals(((MultiKeyItem) o).name, name);
    }

    @Override
    public int hashCode() {
        return Long.hashCode(id);
    }
}
