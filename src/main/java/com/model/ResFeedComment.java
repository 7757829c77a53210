/*
 * Public-field structure wrapping one data object. That object carries a status code, a likes list
 * of untyped Objects and a list of comments.
 */
package com.model;

import java.util.List;

public class ResFeedComment {

    public Data data;

    public class Data {
        public Status status;

        /**
         * likes is typed List<Object>, so its elements have no fixed shape here.
         */
        public List<Object> likes;

        public List<Comments> comments;

        public class Status {
            public int code;
        }

        public class Comments {
            public String id;

            public String feedId;

            public String userId;

            public String userName;

            public String profilePicture;

            public String comment;

            public String created;
        }
    }
}
