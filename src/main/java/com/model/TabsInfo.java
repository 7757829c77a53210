/*
 * Mutable description of one configurable tab: its id, name, type, value, sequence and publish
 * flag, all held as Strings.
 */
package com.model;

public class TabsInfo {

    private String tabId;
    private String tabName;
    private String type;
    private String value;
    /**
     * If tabs are sorted on this String directly, the order is textual, so 10 comes before 2;
     * parse it to a number first for numeric order.
     */
    private String tabSeq;
    private String publish;

    public String getTabId() {
        return tabId;
    }

    public void setTabId(String tabId) {
        this.tabId = tabId;
    }

    public String getTabName() {
        return tabName;
    }

    public void setTabName(String tabName) {
        this.tabName = tabName;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public void setTabSeq(String tabSeq) {
        this.tabSeq = tabSeq;
    }

    public void setPublish(String publish) {
        this.publish = publish;
    }
}
