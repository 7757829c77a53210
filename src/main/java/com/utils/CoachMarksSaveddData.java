/*
 * Stores a show-or-hide coach-mark flag for each screen as one Gson JSON list under a single
 * preference key. A screen reads the list, clears its own flag and saves the whole list back.
 * While nothing is saved, reading yields a default list in which every screen is set to show.
 */
package com.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.model.CoachMarkScreenData;

import java.util.ArrayList;

/**
 * Keeps in the shared preferences which screens still have to show their first-run coach marks.
 * Until something is saved, every screen that has coach marks shows them.
 */
public class CoachMarksSaveddData {

    private static final String PREFS_NAME = "coach_marks";
    private static final String KEY_SCREENS = "coach_marks";
    /**
     * These are the seven screen names that get a flag when nothing has been saved. Once a list is
     * saved, it replaces this set entirely.
     */
    private static final String[] SCREENS = {"EventDetail", "moreTab", "ChatActivity", "ExhibitorTab",
            "agendaTab", "speakerTab", "visitorTab"};

    public ArrayList<CoachMarkScreenData> getCoachMarkScreenData(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        String json = preferences.getString(KEY_SCREENS, null);
        ArrayList<CoachMarkScreenData> screens = null;
        if (json != null) {
            screens = new Gson().fromJson(json, new TypeToken<ArrayList<CoachMarkScreenData>>() {
            }.getType());
        }
        // This branch also covers a stored JSON "null", which Gson parses to null.
        if (screens == null) {
            screens = new ArrayList<>();
            for (String screenName : SCREENS) {
                CoachMarkScreenData data = new CoachMarkScreenData();
                data.setScreenName(screenName);
                data.setShowCoachMark(true);
                screens.add(data);
            }
        }
        return screens;
    }

    public void saveCoachMarkData(ArrayList<CoachMarkScreenData> coachMarkScreenData, Context context) {
        SharedPreferences preferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        // Writes the whole list over the previous one. apply updates memory at once and writes to
        // disk in the background.
        editor.putString(KEY_SCREENS, new Gson().toJson(coachMarkScreenData));
        editor.apply();
    }
}
