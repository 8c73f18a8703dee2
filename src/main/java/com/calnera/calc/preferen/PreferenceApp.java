/*
 * Wraps one private SharedPreferences file behind a process-wide singleton. newInstance always
 * replaces the shared instance with one built from the given Context, while getInstance builds one
 * from MainApplication's context only if none exists yet. Reads delegate to the typed
 * SharedPreferences getters, and putValue writes a single key synchronously. The nested
 * preferenKey class groups the key string constants.
 */
package com.calnera.calc.preferen;

import android.content.Context;
import android.content.SharedPreferences;

import com.calnera.calc.MainApplication;

public class PreferenceApp {
    private static final String NAME = "referenapp";
    private static PreferenceApp mInstance;
    private final SharedPreferences preferences;

    private PreferenceApp(Context context) {
        preferences = context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public static PreferenceApp newInstance(Context context) {
        mInstance = new PreferenceApp(context);
        return mInstance;
    }

    public static PreferenceApp getInstance() {
        if (mInstance == null) {
            mInstance = new PreferenceApp(MainApplication.getInstance().getContext());
        }
        return mInstance;
    }

    public SharedPreferences getPreferences() {
        return preferences;
    }

    private SharedPreferences.Editor edit() {
        return preferences.edit();
    }

    /**
     * Returns the raw stored object from the getAll snapshot, or null when the key is absent, so
     * the caller must cast it to the type it was saved with.
     */
    public Object getValue(String key) {
        return preferences.getAll().get(key);
    }

    public boolean getBoolean(String key, boolean defvalue) {
        return preferences.getBoolean(key, defvalue);
    }

    public String getString(String key, String defvalue) {
        return preferences.getString(key, defvalue);
    }

    public String getString(String key) {
        return getString(key, "");
    }

    /**
     * The default is a boxed Long that is unboxed for getLong, so passing null throws
     * NullPointerException.
     */
    public long getLong(String key, Long defvalue) {
        return preferences.getLong(key, defvalue);
    }

    public int getInteger(String key, int defvalue) {
        return preferences.getInt(key, defvalue);
    }

    public float getFloat(String key, float defvalue) {
        return preferences.getFloat(key, defvalue);
    }

    public void putValue(String key, Object obj) {
        SharedPreferences.Editor e = edit();
        // A null value deletes the key; a type other than Boolean, String, Float, Integer or Long
        // puts nothing, though commit still runs.
        if (obj == null) e.remove(key);
        else if (obj instanceof Boolean) {
            e.putBoolean(key, (Boolean) obj);
        } else if (obj instanceof String) {
            e.putString(key, String.valueOf(obj));
        } else if (obj instanceof Float) {
            e.putFloat(key, (Float) obj);
        } else if (obj instanceof Integer) {
            e.putInt(key, (Integer) obj);
        } else if (obj instanceof Long) {
            e.putLong(key, (Long) obj);
        }
        // commit writes synchronously and blocks the calling thread until the write finishes.
        e.commit();
    }

    /**
     * Namespace of preference key strings, reached as PreferenceApp.preferenKey plus the constant
     * name.
     */
    public class preferenKey {
        public static final String IS_DARK_THEME = "isdarktheme";
        public static final String SOUND_VL = "soundvl";
        public static final String SAVE_STATE_SOUND = "savestatesound";
        public static final String SAVESTATEDEG = "savestatedeg";
        public static final String SAVE_CURRENCY = "save_currency";
        public static final String LAST_UPDTAE_CURRENCY = "lastupdatecurrency";
        public static final String IS_SAVE_WORKING2 = "issaveworking2";
        public static final String SAVE_WORKING2 = "save_working2";
        public static final String SAVE_M = "savem";
        public static final String DECIMALS_NUMBERS = "decimals_numbers";
        public static final String SIGNIFICAND = "significand";
        public static final String CLICK_RATE = "click_rate_app";
        public static final String DECIMALS_SECPARATOR = "decimals_secparator";
        public static final String THOUSAND_SEPARATOR = "thousand_secparator";
    }

}
