/*
 * Plain mutable holder for one comment on a feed post. It pairs the comment text with its author's
 * display name and picture. Every field starts null until its setter runs.
 */
package com.model;

public class FeedComment {

    private String comment;
    /**
     * The date is kept as a String exactly as set, so no parsing or formatting happens here.
     */
    private String date;
    private String profilePicture;
    private String userName;
    /**
     * id, feedId and userID are stored as Strings with no format check, and each setter simply
     * overwrites the previous value.
     */
    private String id;
    private String feedId;
    private String userID;

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getProfilePicture() {
        return profilePicture;
    }

    public void setProfilePicture(String profilePicture) {
        this.profilePicture = profilePicture;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setFeedId(String feedId) {
        this.feedId = feedId;
    }

    public void setUserID(String userID) {
        this.userID = userID;
    }
}
