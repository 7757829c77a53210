/*
 * Pairs a screen name with a boolean saying whether its coach mark should show; the flag is false
 * until set.
 */
package com.model;

public class CoachMarkScreenData {

    private String screenName;
    private boolean showCoachMark;

    public String getScreenName() {
        return screenName;
    }

    public void setScreenName(String screenName) {
        this.screenName = screenName;
    }

    public boolean isShowCoachMark() {
        return showCoachMark;
    }

    public void setShowCoachMark(boolean showCoachMark) {
        this.showCoachMark = showCoachMark;
    }
}
