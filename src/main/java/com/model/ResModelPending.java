/*
 * Gson-mapped structure, four levels deep, that leads to a list of pending sender details: data,
 * then connections, then pending, then sender, then detail.
 */
package com.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ResModelPending {

    public Data data;

    public class Data {
        public String status;

        @SerializedName("connections")
        public Connection connection;

        public class Connection {
            public Pending pending;

            public class Pending {
                public Sender sender;

                public class Sender {
                    public List<Detail> detail;

                    public class Detail {
                        public String connect_id;

                        public String name;

                        public String title;

                        public String profile_picture;

                        public String last_message;

                        public String last_message_date;
                    }
                }
            }
        }
    }
}
