package android.support.g.e.v;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The SDK's preferences. O000000o(Context) gives the one instance, built from the application
 * context on the first call; puts take String, Boolean, Integer or Long values.
 */
public class O00000Oo_2 {

    private static O00000Oo_2 instance;
    private final SharedPreferences prefs;

    private O00000Oo_2(Context context) {
        prefs = context.getSharedPreferences("common_sdk_prefs", Context.MODE_PRIVATE);
    }

    public static synchronized O00000Oo_2 O000000o(Context context) {
        if (instance == null) {
            instance = new O00000Oo_2(context.getApplicationContext());
        }
        return instance;
    }

    public String O00000Oo(String key, String defValue) {
        return prefs.getString(key, defValue);
    }

    public void O000000o(String key, Object value) {
        SharedPreferences.Editor editor = prefs.edit();
        if (value instanceof String) {
            editor.putString(key, (String) value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        }
        editor.apply();
    }

    public boolean O000000o(String key) {
        return prefs.contains(key);
    }

    public boolean O000000o(String key, boolean defValue) {
        return prefs.getBoolean(key, defValue);
    }

    public long O000000o(String key, long defValue) {
        return prefs.getLong(key, defValue);
    }

    public int O000000o(String key, int defValue) {
        return prefs.getInt(key, defValue);
    }
}
