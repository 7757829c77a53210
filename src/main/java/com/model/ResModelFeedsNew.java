/*
 * Public-field structure for a page of feed posts: a status code and a list of DataFeed entries.
 * Each entry has ids, text, a media list, counters and a nested user action.
 */
package com.model;

import java.util.List;

public class ResModelFeedsNew {

    public Status status;

    public List<DataFeed> data;

    public class Status {
        public int code;
    }

    public class DataFeed {
        public int id;

        public String userId;

        public String userName;

        public String profilePicture;

        public String comment;

        public List<String> media;

        public int likes;

        public int comments;

        public String source;

        public String created;

        public UserAction userAction;

        public class UserAction {
            /**
             * Userlike keeps its capitalised name as declared; it is an int and reads 0 when
             * absent.
             */
            public int Userlike;
        }
    }
}
