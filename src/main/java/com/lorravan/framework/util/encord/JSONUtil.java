package com.lorravan.framework.util.encord;

import org.json.JSONArray;

/**
 * Helpers for org.json types.
 */
public class JSONUtil {

    /**
     * Removes the item at index (an index out of range changes nothing) and returns the same array.
     */
    public static JSONArray removeIndexByJSONArray(JSONArray array, int index) {
        // Items after index move down by one.
        array.remove(index);
        return array;
    }
}
