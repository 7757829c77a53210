/*
 * Carries three strings named badge id, QR code and bar code; the badge id can only be written,
 * while both code strings can be written and read.
 */
package com.model;

public class BadgeModel {

    private String badge_id;
    private String qr_code;
    private String bar_code;

    public void setBadge_id(String badge_id) {
        this.badge_id = badge_id;
    }

    public String getQr_code() {
        return qr_code;
    }

    public void setQr_code(String qr_code) {
        this.qr_code = qr_code;
    }

    public String getBar_code() {
        return bar_code;
    }

    public void setBar_code(String bar_code) {
        this.bar_code = bar_code;
    }
}
