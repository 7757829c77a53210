package com.utils;

/**
 * Blank checks for the texts the app gets from the server and from input fields.
 */
public class StringChecker {

    public static boolean isNotBlank(CharSequence value) {
        return !isBlank(value);
    }

    public static boolean isBlank(CharSequence value) {
        // Null, empty and whitespace-only text are blank: " \t" is blank.
        return value == null || value.toString().trim().length() == 0;
    }
}
