/*
 * Public-field structure of sponsor entries. Each has a title, a logo and a nested company holding
 * a name, logo, website and city/country location.
 */
package com.model;

import java.util.List;

public class ResSponsors {

    public Status status;

    public List<Data> data;

    public class Status {
        /**
         * code is a String here, whereas ResDocs declares its status code as an int.
         */
        public String code;
    }

    public class Data {
        public String title;

        public String logo;

        public Company company;

        public class Company {
            public String name;

            public String logo;

            public String website;

            public Location location;

            public class Location {
                public String cityName;

                public String countryName;
            }
        }
    }
}
