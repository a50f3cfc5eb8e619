/*
 * Gson turns the stored text into MultiKeyItem objects, and the result is always a non-null list,
 * even for unreadable input.
 */
package com.server.auditor.ssh.client.database.adapters;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.ssh.keygen.MultiKeyItem;

/** Reads the account's multikey list, which is stored as a JSON array rather than a table. */
public class MultiKeyDBAdapter {

    private final Gson gson = new Gson();

    /** The multikeys of a stored JSON array; none for text that is not one. */
    public List<MultiKeyItem> getItemsForBaseAdapter(String json) {
        try {
            MultiKeyItem[] items = gson.fromJson(json, MultiKeyItem[].class);
            // Gson gives null for null or empty text, which yields an empty list; copying into an
            // ArrayList lets callers add or remove items, which Arrays.asList alone would not
            // allow.
            return items == null ? new ArrayList<>() : new ArrayList<>(Arrays.asList(items));
        } catch (JsonParseException e) {
            return new ArrayList<>();
        }
    }
}
