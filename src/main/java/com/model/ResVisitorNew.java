/*
 * Public-field structure for a list of visitors, plus a String status code. Each visitor has a
 * user id, name, title, picture, nested location, check-in fields, connection status and
 * connection id.
 */
package com.model;

import java.util.List;

public class ResVisitorNew {

    public Status status;

    public List<Data> data;

    public class Status {
        public String code;
    }

    public class Data {
        public String userId;

        public String name;

        public String title;

        public String profilePicture;

        public Location location;

        /**
         * checkIn and atLocation are Strings rather than booleans, so callers compare them as
         * text.
         */
        public String checkIn;

        public String checkInTime;

        public String atLocation;

        public String connectStatus;

        public String connectionId;

        public class Location {
            public String cityName;

            public String countryName;
        }
    }
}
