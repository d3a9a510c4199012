/*
 * AddToList and GetData must run on the same thread, in that order, while one request is being
 * built; GetData both reads and clears the list. Keys come out in the order they were added.
 */
package com.dorbeza.socialfan.helper;

import android.util.Base64;

import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Collects the fields of one request and packs them into the single "data" POST field. The list
 * belongs to the calling thread, because Volley builds requests on several threads at once.
 */
public class PostEncryption {

    private static final ThreadLocal<Map<String, String>> fields = new ThreadLocal<Map<String, String>>() {
        @Override
        protected Map<String, String> initialValue() {
            // A LinkedHashMap keeps insertion order. Adding the same key twice keeps its first
            // position but the last value.
            return new LinkedHashMap<>();
        }
    };

    public static void AddToList(String key, String value) {
        fields.get().put(key, value);
    }

    /**
     * Returns the fields added on this thread as one JSON object, Base64-encoded, and empties the
     * list.
     */
    public static String GetData() {
        JSONObject data = new JSONObject(fields.get());
        // Removing the map means the next AddToList starts from a fresh empty map, so fields never
        // carry over into another request. With nothing added, the packed object is "{}".
        fields.remove();
        // NO_WRAP keeps the Base64 text on a single line with no line breaks.
        return Base64.encodeToString(data.toString().getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }
}
