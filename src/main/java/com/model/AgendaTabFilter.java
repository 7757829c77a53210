/*
 * Holds three separate string lists under the names days, venues and types. Setters store the
 * caller's list and getters return that same list, so no copy is made and each stays null until
 * set.
 */
package com.model;

import java.util.ArrayList;

public class AgendaTabFilter {

    private ArrayList<String> days;
    private ArrayList<String> venues;
    private ArrayList<String> types;

    public ArrayList<String> getDays() {
        return days;
    }

    public void setDays(ArrayList<String> days) {
        this.days = days;
    }

    public ArrayList<String> getVenues() {
        return venues;
    }

    public void setVenues(ArrayList<String> venues) {
        this.venues = venues;
    }

    public ArrayList<String> getTypes() {
        return types;
    }

    public void setTypes(ArrayList<String> types) {
        this.types = types;
    }
}
