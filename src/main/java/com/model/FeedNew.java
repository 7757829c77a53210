/*
 * Serializable mutable record of one feed post for display: author name and picture, text,
 * optional image, source, creation date, and like and comment counters. Numeric fields default to
 * 0 and String fields to null until set.
 */
package com.model;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so the JVM computes one from the class shape, and adding,
 * removing or retyping fields changes the serialized form's version id.
 */
public class FeedNew implements Serializable {

    private int id;
    private String userName;
    private String comment;
    /**
     * likes and comments are plain ints set by the caller; nothing here increments them or keeps
     * them in step with any list.
     */
    private int likes;
    private String source;
    private int comments;
    private String createdDate;
    private String profilePic;
    private String image;
    /**
     * userLike is an int rather than a boolean, so whatever numeric code the caller passes is kept
     * as is; it reads 0 until set.
     */
    private int userLike;
    private String userID;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public int getLikes() {
        return likes;
    }

    public void setLikes(int likes) {
        this.likes = likes;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public int getComments() {
        return comments;
    }

    public void setComments(int comments) {
        this.comments = comments;
    }

    public String getCreatedDate() {
        return createdDate;
    }

    public void setCreatedDate(String createdDate) {
        this.createdDate = createdDate;
    }

    public String getProfilePic() {
        return profilePic;
    }

    public void setProfilePic(String profilePic) {
        this.profilePic = profilePic;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public int getUserLike() {
        return userLike;
    }

    public void setUserLike(int userLike) {
        this.userLike = userLike;
    }

    public void setUserID(String userID) {
        this.userID = userID;
    }
}
