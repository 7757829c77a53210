/*
 * Public fields hold a status code and a list of cdnUrl/value entries.
 */
package com.model;

import java.util.List;

public class ResDocs {

    public Status status;

    public List<Data> data;

    public class Status {
        public int code;
    }

    public class Data {
        public String cdnUrl;

        public String value;
    }
}
