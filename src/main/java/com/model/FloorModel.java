/*
 * Serializable pair of a hall name and a hall image reference, both Strings that stay null until
 * their setters are called.
 */
package com.model;

import java.io.Serializable;

public class FloorModel implements Serializable {

    private String hallName;
    private String hallImage;

    public String getHallName() {
        return hallName;
    }

    public void setHallName(String hallName) {
        this.hallName = hallName;
    }

    public String getHallImage() {
        return hallImage;
    }

    public void setHallImage(String hallImage) {
        this.hallImage = hallImage;
    }
}
