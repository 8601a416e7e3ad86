package com.galratro.core.utils;

import java.util.Map;
import java.util.TreeMap;

public class MapUtil {

    /** A copy ordered by key (natural String order). */
    public static Map<String, Object> sortMapByKey(Map<String, Object> map) {
        // TreeMap orders by String.compareTo, so upper case sorts first ("B" before "a"); a null
        // key throws NullPointerException.
        return new TreeMap<String, Object>(map);
    }
}
