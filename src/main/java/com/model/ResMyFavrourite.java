/*
 * Gson-mapped structure that holds three lists under data: agenda entries, exhibitors and
 * speakers. Each entry type nests its own Location class, and agenda entries also carry a list of
 * delegates. Every leaf value is a String, including times and ids.
 */
package com.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ResMyFavrourite {

    public Data data;

    public class Data {
        public List<AgendaFav> agenda;

        public List<ExhibitorsFav> exhibitors;

        public List<SpeakersFav> speakers;

        public class AgendaFav {
            public String id;

            public String title;

            public String description;

            public String hall;

            public String type;

            public String color;

            /**
             * days, startTime, endTime, alertTime and setBefore are Strings, so any time
             * arithmetic needs parsing by the caller.
             */
            public String days;

            public String startTime;

            public String endTime;

            public String alertTime;

            public String setBefore;

            @SerializedName("delegate")
            public List<Deligate> deligate;

            public class Deligate {
                public String id;

                public String name;

                public String image;

                public String title;

                public Location location;

                /**
                 * This Location holds only country, unlike the other Location classes here, which
                 * hold cityName and countryName.
                 */
                public class Location {
                    public String country;
                }
            }
        }

        public class ExhibitorsFav {
            public String id;

            public String name;

            public String logo;

            public String website;

            public String boothNo;

            public Location location;

            public class Location {
                public String cityName;

                public String countryName;
            }
        }

        public class SpeakersFav {
            public String id;

            public String name;

            public String title;

            public String about;

            public String profilePicture;

            public String facebookProfile;

            public String linkedinProfile;

            public Location location;

            public class Location {
                public String cityName;

                /**
                 * The key countryName is mapped onto the field countryNmae, so code reading this
                 * value must use the field name as spelled.
                 */
                @SerializedName("countryName")
                public String countryNmae;
            }
        }
    }
}
