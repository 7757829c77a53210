/*
 * Describes the JSON body of an event detail response as plain public fields, each bound to its
 * JSON key by Gson's @SerializedName. The outer object holds a status block and a data block. Data
 * groups the event's basic facts, venue, counters, feedback, opening hours, categories, past
 * editions, organizer, visitors, floor plans and session schedule, each as its own nested class or
 * as a list of one. No logic runs here: callers read the fields directly after parsing, so any
 * field can be null when its key is absent, or 0 for the int fields.
 */
package com.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class ResModelEventDetailNew {

    @SerializedName("status")
	public Status status;

    @SerializedName("data")
    public Data data;

    public class Status{
        /**
         * Held as an int, so a response without a "code" key reads as 0 rather than null.
         */
        @SerializedName("code")
		public int code;
    }

    public class Data{
        @SerializedName("basic")
        public Basic basic;

        @SerializedName("location")
        public  Location location;

        @SerializedName("stats")
        public Stats stats;

        @SerializedName("feedback")
        public Feedback feedback;

        /**
         * Each entry carries the same four keys as a Schedule entry, but without session details.
         */
        @SerializedName("timing")
        public List<Timing> timing;

		@SerializedName("category")
		public List<CategoryEvent> category;

		@SerializedName("pastEditions")
		public List<PastEditions> pastEditions;

		@SerializedName("organizer")
		public Organizer organizer;

		@SerializedName("visitors")
		public List<VisitorsList> visitors;

		@SerializedName("floorPlan")
		public List<FloorPlan> floorPlan;

		@SerializedName("schedule")
		public List<Schedule> schedule;

		/**
		 * This top-level twitterId is separate from Basic.twitterId; each is filled only from the
		 * key at its own nesting level.
		 */
		@SerializedName("twitterId")
		public String twitterId;
		@SerializedName("twitterHashtags")
		public String twitterHashtags;



		public class Basic{
            @SerializedName("id")
    		public String id;

            @SerializedName("name")
    		public String name;

            @SerializedName("status")
    		public String status;

            @SerializedName("description")
    		public String description;

            @SerializedName("shortName")
            public String shortName;

    		@SerializedName("url")
    		public String url;

    		@SerializedName("website")
    		public String website;

    		@SerializedName("facebookId")
            public String facebookId;

			@SerializedName("twitterId")
			public String twitterId;

    		@SerializedName("punchLine")
            public String punchLine;

    		@SerializedName("logo")
            public String logo;

			@SerializedName("type")
			public String type;

    		@SerializedName("eventEdition")
            public String eventEdition;

    		/**
    		 * Dates stay as raw strings; no date parsing happens in this class.
    		 */
    		@SerializedName("startDate")
            public String startDate;

    		@SerializedName("endDate")
            public String endDate;

			@SerializedName("badgeEnabled")
			public String badgeEnabled;

			@SerializedName("wrapper")
			public String wrapper;

			@SerializedName("wrapper_two_by_one")
			public String wrapper_two_by_one;

			@SerializedName("pricing")
			public String pricing;

			/**
			 * Declared as ArrayList rather than List, so the parsed JSON array lands in that
			 * concrete type.
			 */
			@SerializedName("highlights")
			public ArrayList<String> highlights;
        }


        public class Location{
			@SerializedName("cityName")
			public String cityName;
			@SerializedName("countryName")
			public String countryName;
    		@SerializedName("venueId")
    		public String venueId;

    		@SerializedName("venueName")
    		public String venueName;

    		@SerializedName("venueAddress")
    		public String venueAddress;

    		/**
    		 * The coordinate pair arrives as a single string and is not split here.
    		 */
    		@SerializedName("geoCoordinate")
    		public String geoCoordinate;

			@SerializedName("mapImage")
			public String mapImage;

			/**
			 * A list of smaller venues under the main venue; their id and venueId are ints, unlike
			 * the string venueId above.
			 */
			@SerializedName("subVenues")
			public List<Subvenue> subVenues;

			public class Subvenue{
				@SerializedName("id")
				public int id;

				@SerializedName("name")
				public String name;

				@SerializedName("venueId")
				public int venueId;

			}
        }

        public class Stats{
			/**
			 * The counters are kept as strings, not numbers, so callers must parse them before
			 * doing arithmetic.
			 */
			@SerializedName("followers")
            public String followers;

			/**
			 * The plain count "visitors" and the object "visitor" are separate keys; either one,
			 * both or neither may be present.
			 */
			@SerializedName("visitors")
			public String visitors;

			@SerializedName("visitor")
			public Visitor visitor;

			@SerializedName("exhibitors")
			public String exhibitors;
			@SerializedName("exhibitor")
			public ExhibitorsCount exhibitor;

            @SerializedName("media")
    		public String media;

			@SerializedName("reviews")
			public String reviews;
			@SerializedName("speakers")
			public String speakers;
			@SerializedName("speaker")
			public Speaker speaker;

			@SerializedName("atLocation")
			public String atLocation;

			@SerializedName("area")
			public Area area;

    		@SerializedName("rating")
    		public String rating;
    		
			@SerializedName("userAction")
            public String userAction;

			/**
			 * An int, so a missing key reads as 0, the same as an explicit 0.
			 */
			@SerializedName("userCheckInStatus")
			public int userCheckInStatus;

			@SerializedName("userRegistrationId")
			public String userRegistrationId;


			/**
			 * These four wrappers each hold a single total, read from "total_count" or
			 * "total_area" inside their own JSON object.
			 */
			public class Visitor{
				@SerializedName("total_count")
				public String total_count;
			}
			public class Speaker{
				@SerializedName("total_count")
				public String total_count;
			}
			public class Area{
				@SerializedName("total_area")
				public String total_area;
			}
			public class ExhibitorsCount{
				@SerializedName("total_count")
				public String total_count;
			}
    	}


    	public class Feedback{
			@SerializedName("userFeedback")
            public List<UserFeedback>  userFeedback;

			public class UserFeedback{
				@SerializedName("feedback")
				public String feedback;
				@SerializedName("rating")
				public String rating;
			}
        }
		public class Timing{
			
			@SerializedName("days")
			public String days;
			@SerializedName("type")
			public String type;
			/**
			 * The key is "Start_time" with a capital S, while "end_time" is lowercase; key
			 * matching is case-sensitive, so changing either string stops that field from filling.
			 */
			@SerializedName("Start_time")
			public String Start_time;
			@SerializedName("end_time")
			public String end_time;

    	}
		public class CategoryEvent{

			/**
			 * The category id is an int, unlike the string ids of Basic and Organizer.
			 */
			@SerializedName("id")
			public int id;
			@SerializedName("name")
			public String name;
			@SerializedName("shortName")
			public String shortName;
			@SerializedName("icon")
			public String icon;
		}

		public class PastEditions{
			@SerializedName("startDate")
			public String startDate;

			@SerializedName("endDate")
			public String endDate;

			@SerializedName("exhibitorsTotal")
			public String exhibitorsTotal;
			@SerializedName("visitorsTotal")
			public String visitorsTotal;
		}
		public class Organizer{
			@SerializedName("id")
			public String id;

			@SerializedName("name")
			public String name;

			@SerializedName("logo")
			public String logo;


			@SerializedName("address")
			public String address;
			@SerializedName("cityName")
			public String cityName;
			@SerializedName("countryName")
			public String countryName;
		}
		public class VisitorsList{
			@SerializedName("id")
			public String   id;
			@SerializedName("profilePicture")
			public String   profilePicture;
		}
		public class FloorPlan{
			@SerializedName("id")
			public String id;
			@SerializedName("title")
			public String title;
			@SerializedName("url")
			public String url;
			@SerializedName("created")
			public String created;
		}
		/**
		 * Repeats Timing's four keys and adds the session's title, hall, colour, id, description,
		 * tab, follow state and delegates.
		 */
		public class Schedule{
			@SerializedName("days")
			public String days;
			@SerializedName("type")
			public String type;
			@SerializedName("Start_time")
			public String Start_time;
			@SerializedName("end_time")
			public String end_time;
			@SerializedName("title")
			public String title;
			@SerializedName("hall")
			public String hall;

			@SerializedName("color")
			public String color;

			@SerializedName("id")
			public String id;
			@SerializedName("description")
			public String description;
			@SerializedName("tab")
			public String tab;
			@SerializedName("follow")
			public Follow follow;
			/**
			 * Holds the follow and alert settings for one session, all kept as strings.
			 */
			public class Follow{
				@SerializedName("rating")
				public String rating;
				@SerializedName("status")
				public String status;
				@SerializedName("setBefore")
				public String  setBefore;
				@SerializedName("alertTime")
				public String  alertTime;
			}

			/**
			 * Declared after the Follow class; where a field sits in the class body does not
			 * affect how its key is matched.
			 */
			@SerializedName("delegate")
			public List<Delegate> delegate;
			public class Delegate{
				@SerializedName("id")
				public String id;
				@SerializedName("name")
				public String name;
				@SerializedName("image")
				public String image;
				@SerializedName("about")
				public String about;
				@SerializedName("location")
				public LocationDeligate location;
				/**
				 * Uses "country" and "city" keys, unlike the "cityName" and "countryName" keys
				 * used elsewhere in this response.
				 */
				public class LocationDeligate{
					@SerializedName("country")
					public String  country;
					@SerializedName("city")
					public String city;
				}
				@SerializedName("facebook")
				public String facebook;
				@SerializedName("linkedIn")
				public String linkedIn;
				@SerializedName("website")
				public String website;
				@SerializedName("title")
				public String title;
			}
		}
    }
}
