/*
 * Pairs a document name with its URL string, both stored as given and null until set.
 */
package com.model;

public class DocsModel {

    private String name;
    private String url;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
