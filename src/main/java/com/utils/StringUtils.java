package com.utils;

/**
 * These are not final. Any code can reassign them for the whole app.
 */
public class StringUtils {

    /** base of the v1 speaker/visitor/exhibitor/event calls; "index.php/..." is appended to it */
    public static String API_URL_HEADER_FOR_VISITOR_AND_SPEAKER = "https://api.events.example/";

    /** page size of the paged lists */
    public static int MAX_RESULT = 30;
}
