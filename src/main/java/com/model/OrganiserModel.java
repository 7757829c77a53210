/*
 * Serializable record of an organiser: name, address, city, country, logo reference and id. All
 * are Strings with plain getters and setters and no validation.
 */
package com.model;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so the serialized form's version id is computed from the class
 * structure and changes when fields are added, removed or retyped.
 */
public class OrganiserModel implements Serializable {

    private String organiserName;
    private String organiseAddress;
    private String city;
    private String country;
    private String logo;
    /**
     * organiser_id is kept as a String; an id that arrives as a number must be converted by the
     * caller before it is set.
     */
    private String organiser_id;

    public String getOrganiserName() {
        return organiserName;
    }

    public void setOrganiserName(String organiserName) {
        this.organiserName = organiserName;
    }

    public String getOrganiseAddress() {
        return organiseAddress;
    }

    public void setOrganiseAddress(String organiseAddress) {
        this.organiseAddress = organiseAddress;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public String getOrganiser_id() {
        return organiser_id;
    }

    public void setOrganiser_id(String organiser_id) {
        this.organiser_id = organiser_id;
    }
}
