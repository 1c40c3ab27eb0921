package com.common.sdk.base.util;

import org.json.JSONObject;

import java.util.Map;

public class ParamsEncoder {

    /**
     * The map as JSON object text; a null map gives "".
     */
    public static String encode(Map<String, String> params) {
        return params == null ? "" : new JSONObject(params).toString();
    }
}
