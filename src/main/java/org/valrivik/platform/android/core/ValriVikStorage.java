/*
 * Base class for app-wide storages created by GlobalContext.createOrGetStorage, which calls init
 * once before any other method is used. Subclasses keep lists of strings as JSON arrays in a
 * private preferences file.
 */
package org.valrivik.platform.android.core;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Base of the plugin storages: string lists kept in SharedPreferences, one file per storage class
 * and variant.
 */
public class ValriVikStorage {
    protected GlobalContext globalContext;
    private SharedPreferences prefs;

    protected void init(Context context, Bundle extras) {
        globalContext = (GlobalContext) context.getApplicationContext();
        // The file name is the subclass name, an underscore and the variant, so a null variant
        // gives a name ending in _null.
        prefs = globalContext.getSharedPreferences(getClass().getName() + "_" + extras.getString("ARG_VARIANT_KEY"), Context.MODE_PRIVATE);
    }

    /**
     * A new mutable list, or defaultValue when the key holds nothing.
     */
    protected List<String> getStringList(String key, List<String> defaultValue) {
        String json = prefs.getString(key, null);
        if (json == null) {
            // defaultValue is returned as given rather than copied, so a caller may get its own
            // list back.
            return defaultValue;
        }
        try {
            JSONArray array = new JSONArray(json);
            List<String> list = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                list.add(array.getString(i));
            }
            return list;
        } catch (JSONException e) {
            return defaultValue;
        }
    }

    protected void putStringList(String key, List<String> list) {
        // apply() writes in the background; reads through prefs see the new list at once.
        prefs.edit().putString(key, new JSONArray(list).toString()).apply();
    }
}
