/*
 * Public-field structure for a page of speakers. data holds stats with a nextPage value and a list
 * of speakers. Each speaker carries profile links, a location, a following flag and its own agenda
 * sessions.
 */
package com.model;

import java.util.List;

public class ResourceModelSpeaker {

    public Data data;

    public class Data {
        public Stats stats;

        public List<Speaker> speakers;

        public class Stats {
            /**
             * nextPage is a String, and this class does not interpret it.
             */
            public String nextPage;
        }

        public class Speaker {
            public String ID;

            public String name;

            public String title;

            public String about;

            public String profilePicture;

            public String website;

            public String facebookProfile;

            public String linkedinProfile;

            public Location location;

            /**
             * isFollowing is a primitive boolean, so it reads false unless set.
             */
            public boolean isFollowing;

            public List<Session> agenda;

            public class Location {
                public String cityName;

                public String countryName;
            }

            public class Session {
                public String id;

                public String title;

                public String description;

                public String type;

                public String hall;

                public String color;

                public String startTime;

                public String endTime;
            }
        }
    }
}
