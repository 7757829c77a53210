/*
 * Holds one exhibitor's id, name, booth number, place, website, logo, products and status as
 * strings, plus a showMore flag. Every value is stored as given, with no checks.
 */
package com.model;

public class ExhibitorModel {

    private String exbId;
    private String name;
    /**
     * The booth number is text, so values with letters can be kept and any sorting by it is
     * textual.
     */
    private String boothNmbr;
    private String city;
    private String country;
    private String website;
    private String logo;
    /**
     * Products are one string rather than a list, so splitting them into items is left to the
     * caller.
     */
    private String products;
    private String exhibitor_status;
    /**
     * Defaults to false and is separate from the data fields; only setShowMore changes it.
     */
    private boolean showMore;

    public String getExbId() {
        return exbId;
    }

    public void setExbId(String exbId) {
        this.exbId = exbId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getBoothNmbr() {
        return boothNmbr;
    }

    public void setBoothNmbr(String boothNmbr) {
        this.boothNmbr = boothNmbr;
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

    public String getWebsite() {
        return website;
    }

    public void setWebsite(String website) {
        this.website = website;
    }

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public String getProducts() {
        return products;
    }

    public void setProducts(String products) {
        this.products = products;
    }

    public String getExhibitor_status() {
        return exhibitor_status;
    }

    public void setExhibitor_status(String exhibitor_status) {
        this.exhibitor_status = exhibitor_status;
    }

    public boolean isShowMore() {
        return showMore;
    }

    public void setShowMore(boolean showMore) {
        this.showMore = showMore;
    }
}
