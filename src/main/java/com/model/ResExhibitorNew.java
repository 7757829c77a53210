/*
 * Public-field structure that holds a list of exhibitor entries, each with a nested location.
 */
package com.model;

import java.util.List;

public class ResExhibitorNew {

    public List<Data> data;

    /**
     * Data and Location are non-static inner classes, so each instance is tied to an instance of
     * its enclosing class.
     */
    public class Data {
        public String id;

        public String name;

        public String logo;

        public String website;

        public String boothNo;

        public String products;

        public Location location;

        public String connectStatus;

        public class Location {
            public String cityName;

            public String countryName;
        }
    }
}
