package com.renvenix.prompt.constants;

public class CommonUtils {

    /**
     * False for null, "" and "null" (what "" + a null Integer gives).
     */
    public static boolean isTextAvailable(String text) {
        return text != null && !text.isEmpty() && !text.equals("null");
    }

    public static String isTextAvailableWithReturnData(String text, String fallback) {
        return isTextAvailable(text) ? text : fallback;
    }
}
