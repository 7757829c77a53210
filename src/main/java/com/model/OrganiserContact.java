/*
 * Mutable contact card for one organiser person: name, email, contact number, designation and
 * profile picture. Each is a String that stays null until its setter runs.
 */
package com.model;

public class OrganiserContact {

    private String name;
    private String email;
    /**
     * contactNmbr is a String, so leading zeros, plus signs and spaces survive as given, and no
     * format is checked.
     */
    private String contactNmbr;
    private String designation;
    private String profilePicture;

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

    public String getContactNmbr() {
        return contactNmbr;
    }

    public void setContactNmbr(String contactNmbr) {
        this.contactNmbr = contactNmbr;
    }

    public String getDesignation() {
        return designation;
    }

    public void setDesignation(String designation) {
        this.designation = designation;
    }

    public String getProfilePicture() {
        return profilePicture;
    }

    public void setProfilePicture(String profilePicture) {
        this.profilePicture = profilePicture;
    }
}
