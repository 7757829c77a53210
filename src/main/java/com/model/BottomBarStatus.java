/*
 * Holds a single boolean flag, false until setExhibitorStatus is called.
 */
package com.model;

public class BottomBarStatus {

    private boolean exhibitorStatus;

    public void setExhibitorStatus(boolean exhibitorStatus) {
        this.exhibitorStatus = exhibitorStatus;
    }
}
