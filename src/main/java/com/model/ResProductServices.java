/*
 * Public-field structure: an integer status code and a dataList of name/id String pairs.
 */
package com.model;

import java.util.List;

public class ResProductServices {

    public Status status;

    public List<Data> dataList;

    public class Status {
        public int code;
    }

    public class Data {
        public String name;

        public String id;
    }
}
