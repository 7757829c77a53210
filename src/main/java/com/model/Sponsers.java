/*
 * Mutable card for one sponsor entry: title, content, picture reference, city, country and
 * website. All are Strings with no validation, so any setter accepts null or empty text.
 */
package com.model;

public class Sponsers {

    private String title;
    private String content;
    /**
     * pic_url and website are stored as given; this class adds no scheme and does not check their
     * form.
     */
    private String pic_url;
    private String city;
    private String country;
    private String website;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getPic_url() {
        return pic_url;
    }

    public void setPic_url(String pic_url) {
        this.pic_url = pic_url;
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
}
