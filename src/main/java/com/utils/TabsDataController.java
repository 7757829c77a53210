/*
 * Persists the chosen event's tab list as one Gson JSON string under a single preference key and
 * reads it back into TabsInfo objects.
 */
package com.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.model.TabsInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the tabs of the chosen event (saved by SelectEventScreen) in the shared preferences.
 */
public class TabsDataController {

    private static final String PREFS_NAME = "tabs_data";
    private static final String KEY_TABS = "tabs_data";

    public void SaveTabsData(List<TabsInfo> tabsInfos, Context context) {
        SharedPreferences preferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        // Replaces any saved list as a whole. apply writes in the background, but a read made
        // right after still sees the new value in memory.
        editor.putString(KEY_TABS, new Gson().toJson(tabsInfos));
        editor.apply();
    }

    public ArrayList<TabsInfo> getTabsData(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        String json = preferences.getString(KEY_TABS, null);
        ArrayList<TabsInfo> tabsInfos = null;
        if (json != null) {
            tabsInfos = new Gson().fromJson(json, new TypeToken<ArrayList<TabsInfo>>() {
            }.getType());
        }
        // When no list is saved, or a JSON null is stored, this returns an empty list, never null.
        return tabsInfos != null ? tabsInfos : new ArrayList<TabsInfo>();
    }
}
