/*
 * Describes a user's connections response as public fields mapped to JSON keys by Gson's
 * @SerializedName. Data carries the user's linked social ids, the paged friends list, a status
 * string and private notes about contacts. The top-level class and PrivateNotes implement
 * Serializable, so they can be put into an Intent or a Bundle. No logic runs here, and any field
 * can be null when its key is absent.
 */
package com.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ResMyConnection implements Serializable{

    @SerializedName("data")
    public Data data;

    public class Data{
        @SerializedName("basic_info")
        public BasicInfo basic_info;
        
        @SerializedName("connections")
        public Connection connections;

        @SerializedName("status")
        public String status;

        /**
         * Notes the user keeps about contacts; each entry holds the contact's details alongside
         * the notes.
         */
        @SerializedName("privateNotesUser")
        public List<PrivateNotes> privateNotesUser;

        public class PrivateNotes implements Serializable{
            @SerializedName("id")
            public String id;

            @SerializedName("connectionId")
            public String connectionId;

            /**
             * The JSON key is "note" but the field is named notes, and it holds a list of strings
             * rather than a single text.
             */
            @SerializedName("note")
            public ArrayList<String> notes;

            @SerializedName("company")
            public String company;

            @SerializedName("cityName")
            public String cityName;

            @SerializedName("countryName")
            public String countryName;

            @SerializedName("designation")
            public String designation;

            @SerializedName("name")
            public String name;

            @SerializedName("title")
            public String title;

            @SerializedName("profilePicture")
            public String profilePicture;

            @SerializedName("phone")
            public String phone;

            @SerializedName("emailId")
            public String emailId;

            @SerializedName("source")
            public String source;


        }


        //----------------For Connections-----------------//
        public class Connection{
            /**
             * Friends wraps a single page of contacts together with the token for the next page.
             */
            @SerializedName("friends")
            public Friends friends;

            public class Friends{
                /**
                 * Kept as a string; these classes do not check whether another page exists or
                 * fetch it.
                 */
                @SerializedName("next_page")
                public String next_page;

                @SerializedName("detail")
                public List<Detail> detail;

                public class Detail{
                    @SerializedName("name")
                    public String name;

                    @SerializedName("email")
                    public String email;

                    @SerializedName("company")
                    public String company;

                    @SerializedName("designation")
                    public String designation;

                    @SerializedName("profile_picture")
                    public String profile_picture;

                    @SerializedName("id")
                    public String id;

                    @SerializedName("connect_id")
                    public String connect_id;

                    @SerializedName("title")
                    public String title;

                    @SerializedName("city")
                    public String city;

                    @SerializedName("phone")
                    public String phone;

                    @SerializedName("country")
                    public String country;

                    @SerializedName("source")
                    public String source;

                    @SerializedName("last_message")
                    public  String last_message ;

                    @SerializedName("last_message_date")
                    public  String last_message_date ;

                    /**
                     * The unseen message count arrives as a string, so callers must parse it
                     * before comparing it with numbers.
                     */
                    @SerializedName("unseen_message")
                    public String unseen_message;

                    /**
                     * Filled from the JSON key "isAppContact", so code that reads isOrganiser gets
                     * that key's value; an absent key gives 0.
                     */
                    @SerializedName("isAppContact")
                    public int isOrganiser;
                }
            }
        }
        //----------------FOr Basic-----------------//
        public class BasicInfo {
            /**
             * Linked account ids, plus a numberValid flag kept as a string.
             */
            @SerializedName("facebookid")
            public String   facebookid;

            @SerializedName("linkedinid")
            public String   linkedinid;

            @SerializedName("numberValid")
            public String numberValid;

        }


    }
}
