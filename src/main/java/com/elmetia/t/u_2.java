package com.elmetia.t;

/**
 * A list answer: the key of the list in the answer and the class of its elements.
 */
public class u_2 {
    public final String a;
    public final Class<?> b;

    public u_2(String key, Class<?> element) {
        a = key;
        b = element;
    }
}
