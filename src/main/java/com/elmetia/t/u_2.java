/*
 * parse reads the JSONArray under key and builds each element through the element class's public
 * JSONObject constructor.
 */
package com.elmetia.t;

/**
 * A list answer: the key of the list in the answer and the class of its elements.
 */
public class u_2 {
    public final String key;
    public final Class<?> element;

    public u_2(String key, Class<?> element) {
        this.key = key;
        this.element = element;
    }
}
