/*
 * Immutable pair of a descrpition string and a placeid, both fixed at construction because the
 * class offers only getters.
 */
package com.model;

public class GooglePlaceDetailHolder {

    private String descrpition;
    private String placeid;

    public GooglePlaceDetailHolder(String descrpition, String placeid) {
        this.descrpition = descrpition;
        this.placeid = placeid;
    }

    public String getDescrpition() {
        return descrpition;
    }

    public String getPlaceid() {
        return placeid;
    }
}
