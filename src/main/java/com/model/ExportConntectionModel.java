/*
 * Flat record of one connection's contact details as strings: id, name, email, phone, title,
 * company, designation, city, country, note and source. Each field has a getter and setter that
 * store and return the value unchanged, and each reads null until set.
 */
package com.model;

/**
 * The class name keeps the spelling ExportConntectionModel, which every reference must match.
 */
public class ExportConntectionModel {

    /**
     * The id is a string here, unlike the int ids of the agenda note models.
     */
    private String id;
    private String name;
    private String email;
    private String phone;
    /**
     * title and designation are separate fields, and neither is filled from the other.
     */
    private String title;
    private String company;
    private String designation;
    private String cityName;
    private String countryName;
    private String note;
    private String source;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getCompany() {
        return company;
    }

    public void setCompany(String company) {
        this.company = company;
    }

    public String getDesignation() {
        return designation;
    }

    public void setDesignation(String designation) {
        this.designation = designation;
    }

    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public String getCountryName() {
        return countryName;
    }

    public void setCountryName(String countryName) {
        this.countryName = countryName;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }
}
