/*
 * Mutable holder of four Strings for one notification: title, message, an activity name and an
 * action id, all null until set.
 */
package com.model;

public class NotificationModel {

    private String title;
    private String message;
    /**
     * activity and actionId are stored as raw Strings; this class never resolves or checks them.
     */
    private String activity;
    private String actionId;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getActivity() {
        return activity;
    }

    public void setActivity(String activity) {
        this.activity = activity;
    }

    public String getActionId() {
        return actionId;
    }

    public void setActionId(String actionId) {
        this.actionId = actionId;
    }
}
