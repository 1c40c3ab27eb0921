package com.dalnevik.util;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Parsed JSON object with section and string-list lookups; text that is not a JSON object holds
 * nothing.
 */
public class DataCache {
    private JSONObject data;

    public DataCache(String data) {
        setData(data);
    }

    public DataCache(JSONObject data) {
        this.data = data;
    }

    public void setData(String text) {
        try {
            data = new JSONObject(text);
        } catch (Exception e) {
            data = null;
        }
    }

    /**
     * Null when there is no such object.
     */
    public JSONObject getJSONObject(String key) {
        return data == null ? null : data.optJSONObject(key);
    }

    /**
     * Null when there is no such array; entries are taken as text.
     */
    public List<String> getStringList(String key) {
        JSONArray array = data == null ? null : data.optJSONArray(key);
        if (array == null) {
            return null;
        }
        List<String> list = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            list.add(array.optString(i));
        }
        return list;
    }
}
