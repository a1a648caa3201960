/*
 * Keeps a per-variant list of recently viewed persons in two parts: an ordered id list, newest
 * first, stored under HISTORY_LIST_KEY through the base class's string-list helpers, and an
 * id-to-name map stored as the entries of a SharedPreferences file named after the variant. Each
 * change reads the whole map, edits it and rewrites the file, and getHistory joins the two parts
 * in list order.
 */
package org.valrivik.plugin.directory.android;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.javatuples.Pair;
import org.valrivik.platform.android.core.ValriVikStorage;

@Deprecated
public class DirectoryMainStorage extends ValriVikStorage {

    private static final String HISTORY_LIST_KEY = "HISTORY_LIST_KEY";
    private SharedPreferences prefs;

    @Override
    protected void init(Context context, Bundle extras) {
        super.init(context, extras);
        String variant = extras.getString("ARG_VARIANT_KEY");
        // The variant extra becomes part of the file name, so each variant keeps its own history;
        // extras must not be null.
        String historyMapKey = "HISTORY_MAP_KEY_" + variant;
        prefs = globalContext.getSharedPreferences(historyMapKey, Context.MODE_PRIVATE);
    }

    public void addToHistory(String id, String name) {
        List<String> ids = getStringList(HISTORY_LIST_KEY, new ArrayList<>());
        // The cast relies on updateHistoryMap writing only string values to this file.
        Map<String, String> map = (Map<String, String>) prefs.getAll();
        // Removing the id before inserting it at the front moves a repeat visit to the top without
        // creating a duplicate; for example, 10 ids plus a new one make 11, and the oldest is
        // evicted from both the list and the map.
        ids.remove(id);
        ids.add(0, id);
        if (ids.size() > 10) {
            map.remove(ids.get(ids.size() - 1));
            ids.remove(ids.size() - 1);
        }
        putStringList(HISTORY_LIST_KEY, ids);
        map.put(id, name);
        updateHistoryMap(map);
    }

    public void removeFromHistory(String id) {
        Map<String, String> map = (Map<String, String>) prefs.getAll();
        map.remove(id);
        updateHistoryMap(map);
        List<String> ids = getStringList(HISTORY_LIST_KEY, new ArrayList<>());
        ids.remove(id);
        putStringList(HISTORY_LIST_KEY, ids);
    }

    public void clearHistory() {
        SharedPreferences.Editor editor = prefs.edit();
        editor.clear();
        editor.apply();
        putStringList(HISTORY_LIST_KEY, new ArrayList<>());
    }

    public List<Pair<String, String>> getHistory() {
        Map<String, String> map = (Map<String, String>) prefs.getAll();
        List<String> ids = getStringList(HISTORY_LIST_KEY, new ArrayList<>());
        List<Pair<String, String>> results = new ArrayList<>();
        for (String id : ids) {
            // An id with no stored name yields a pair whose name is null.
            results.add(new Pair<>(id, map.get(id)));
        }
        return results;
    }


    /**
     * Clears the file and writes every entry back in one apply, so keys dropped from the map
     * disappear from storage.
     */
    private void updateHistoryMap(Map<String, String> map) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.clear();
        for (Map.Entry<String, String> entry : map.entrySet()) {
            editor.putString(entry.getKey(), entry.getValue());
        }
        editor.apply();
    }

}
