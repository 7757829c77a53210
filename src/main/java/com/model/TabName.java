/*
 * Mutable holder of nine tab labels: agenda, visitor, exhibitor, speaker, floorPan, map,
 * organiser, sponsors and badge. Each label is a String with a plain getter and setter and stays
 * null until set.
 */
package com.model;

public class TabName {

    /**
     * The fields are independent: nothing here orders the tabs or checks that a label is present,
     * so a caller that needs a fixed order must apply it itself.
     */
    private String agendaTab;
    private String visitorTab;
    private String exhibitorTab;
    private String speakerTab;
    private String floorPanTab;
    private String mapTab;
    private String organiserTab;
    private String sponsorsTab;
    /**
     * badgeTab is the last of the nine labels. There is no map or list, so adding a tab means
     * adding a field plus a matching getter and setter.
     */
    private String badgeTab;

    public String getAgendaTab() {
        return agendaTab;
    }

    public void setAgendaTab(String agendaTab) {
        this.agendaTab = agendaTab;
    }

    public String getVisitorTab() {
        return visitorTab;
    }

    public void setVisitorTab(String visitorTab) {
        this.visitorTab = visitorTab;
    }

    public String getExhibitorTab() {
        return exhibitorTab;
    }

    public void setExhibitorTab(String exhibitorTab) {
        this.exhibitorTab = exhibitorTab;
    }

    public String getSpeakerTab() {
        return speakerTab;
    }

    public void setSpeakerTab(String speakerTab) {
        this.speakerTab = speakerTab;
    }

    public String getFloorPanTab() {
        return floorPanTab;
    }

    public void setFloorPanTab(String floorPanTab) {
        this.floorPanTab = floorPanTab;
    }

    public String getMapTab() {
        return mapTab;
    }

    public void setMapTab(String mapTab) {
        this.mapTab = mapTab;
    }

    public String getOrganiserTab() {
        return organiserTab;
    }

    public void setOrganiserTab(String organiserTab) {
        this.organiserTab = organiserTab;
    }

    public String getSponsorsTab() {
        return sponsorsTab;
    }

    public void setSponsorsTab(String sponsorsTab) {
        this.sponsorsTab = sponsorsTab;
    }

    public String getBadgeTab() {
        return badgeTab;
    }

    public void setBadgeTab(String badgeTab) {
        this.badgeTab = badgeTab;
    }
}
